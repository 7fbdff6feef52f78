/*
 * Data holder for a periodic reward rule with its progress, completion and receive flags, and a
 * list of RuleItem steps. Both classes implement DiffItem. Only some fields have getters, and only
 * RuleItem lets callers change values, through its value and preValue setters. The DiffItem
 * methods of both classes return null, so neither supplies an identity or a change payload.
 */
package app.inquiry11;

import android.os.Bundle;

import diff.DiffItem;

import java.util.List;

public class RewardTask implements DiffItem {

    private String ruleId;

    private String period;
    private String ruleType;
    private String ruleCode;

    private String ruleName;

    private int currentProgress;

    private boolean isComplete;
    private boolean isReceive;

    private List<RuleItem> ruleItems;

    private long periodEndDate;
    private String periodEndDateFormat;
    private long curDate;

    public RewardTask() {
    }

    public long getCurDate() {
        return curDate;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public long getPeriodEndDate() {
        return periodEndDate;
    }

    public String getPeriodEndDateFormat() {
        return periodEndDateFormat;
    }

    public List<RuleItem> getRuleItems() {
        return ruleItems;
    }

    /**
     * One step of a rule, holding its current value, a previous value, a receive state and a
     * reward value kept as a string.
     */
    public static class RuleItem implements DiffItem {

        private String ruleId;
        private String ruleItemId;
        private int value;
        private int preValue;

        private String type;

        private String receiveState;
        private String rewardValue;

        public RuleItem() {
        }

        public int getPreValue() {
            return preValue;
        }

        public String getReceiveState() {
            return receiveState;
        }

        public String getRewardValue() {
            return rewardValue;
        }

        public String getRuleId() {
            return ruleId;
        }

        public int getValue() {
            return value;
        }

        public void setPreValue(int preValue) {
            this.preValue = preValue;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Returns null for any argument, so this item never reports a change payload.
         */
        @Override
        public Bundle getChangePayload(DiffItem diffParam) {
            return null;
        }

        @Override
        public String getItemSameId() {
            return null;
        }
    }

    @Override
    public Bundle getChangePayload(DiffItem diffParam) {
        return null;
    }

    @Override
    public String getItemSameId() {
        return null;
    }
}
