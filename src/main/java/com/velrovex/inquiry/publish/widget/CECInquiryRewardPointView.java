/*
 * Shows the reward progress for an inquiry. Only the first RewardTask in the given list is used,
 * and the whole reward block is hidden when there is no task, the first is null, or it has no rule
 * items. If the period ends within a day, a CECCountDownView counts down and reports its end
 * through CountDownEndListener; otherwise the formatted end date is shown. The rule thresholds,
 * with 0 in front and the current progress inserted where it falls strictly between thresholds, go
 * to ScoreAdapter in ascending order, each carrying the value of the item before it.
 */
package com.velrovex.inquiry.publish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import app.inquiry11.RewardTask;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

import inquiry.merge.ScoreAdapter;

/**
 * 创建询价单 - 积分点
 */
public class CECInquiryRewardPointView extends ConstraintLayout {
    public LinearLayout countDownContainer;
    public CECCountDownView countDownView;
    public AppCompatTextView endTimeText;
    public Context context;
    public ViewGroup rewardContainer;
    public ViewGroup contentContainer;
    public CECRecyclerView pointsRecyclerView;
    public ScoreAdapter pointsAdapter;
    public AppCompatTextView orderCountText;
    public AppCompatTextView titleText;
    public CountDownEndListener countDownEndListener;

    public CECInquiryRewardPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        // A null context fails here with a NullPointerException rather than later during
        // inflation.
        Objects.requireNonNull(context, "context is null within CECStandardScanVinBar");
        this.context = context;
        // Child views are looked up in onFinishInflate, so setRewardPointData works only after
        // inflation has finished.
        inflate(context, ResourceIdsPrimary.viewInquiryRewardPoint, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentContainer = findViewById(IdRes.layoutContent);
        orderCountText = findViewById(IdRes.tvOrderCount);
        countDownContainer = findViewById(IdRes.layoutCountDown);
        rewardContainer = findViewById(IdRes.layoutReward);
        titleText = findViewById(IdRes.tvRewardTitle);

        endTimeText = findViewById(IdRes.tvEndTime);
        countDownView = findViewById(IdRes.countDownView);


        pointsRecyclerView = findViewById(IdRes.rvPoints);
        // Horizontal list for the score points.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pointsRecyclerView.setLayoutManager(linearLayoutManager);
        pointsAdapter = new ScoreAdapter();
        pointsRecyclerView.setAdapter(pointsAdapter);
    }

    public void setRewardPointData(List<RewardTask> rewardTask) {
        if (StringUtils3.isEmptyList(rewardTask)) {
            rewardContainer.setVisibility(GONE);
            return;
        }
        // Only the first task is read; later tasks in the list are ignored.
        final RewardTask rewardInfo = rewardTask.get(0);
        if (rewardInfo == null) {
            rewardContainer.setVisibility(GONE);
            return;
        }

        final List<RewardTask.RuleItem> items = rewardInfo.getRuleItems();
        if (StringUtils3.isEmptyList(items)) {
            rewardContainer.setVisibility(GONE);
            return;
        }
        rewardContainer.setVisibility(VISIBLE);

        //设置限时时间/活动结束，1天以内显示倒计时，1天以外显示活动结束
        //结束时间 - 当前时间 <= 1天时显示倒计时
        long interval = rewardInfo.getPeriodEndDate() - rewardInfo.getCurDate();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, so a period ending exactly one day after the
        // current date still shows the countdown.
        if (interval <= 24 * 60 * 60 * 1000) {
            endTimeText.setVisibility(GONE);
            countDownContainer.setVisibility(VISIBLE);
            countDownView.start2(interval);
            // When the countdown ends, the outer listener is told first and then the timer is
            // cancelled.
            countDownView.setFinishListener(new CECCountDownView.OnCountdownFinishListener() {
                @Override
                public void onCountdownFinished() {
                    if (countDownEndListener != null) {
                        countDownEndListener.onCountDownEnd();
                    }
                    if (countDownView != null) {
                        countDownView.cancelTimer();
                    }
                }
            });
        } else {

            endTimeText.setVisibility(VISIBLE);
            countDownContainer.setVisibility(GONE);
            // Beyond one day, the formatted end date is shown followed by the end suffix.
            endTimeText.setText(rewardInfo.getPeriodEndDateFormat() + "结束");
        }

        contentContainer.setVisibility(VISIBLE);
        // The current progress is shown followed by the order-count suffix.
        orderCountText.setText(rewardInfo.getCurrentProgress() + "单");


        // A zero-value item is put first so the axis starts at 0.
        RewardTask.RuleItem item = new RewardTask.RuleItem();
        item.setValue(0);
        items.add(0, item);


        // The maximum passed to the adapter is the value of the last rule item, read before any
        // progress item is added.
        pointsAdapter.setScores(rewardInfo.getCurrentProgress(), items.get(items.size() - 1).getValue());
        // currentIndex becomes the index of the first threshold above the progress, unless a
        // threshold equal to the progress comes first. Example: thresholds 0, 5, 10 with progress
        // 7 give index 2; progress 5 or 0 stops on an equal value and leaves -1; progress 12 finds
        // nothing and leaves -1.
        int currentIndex = -1;

        for (int i = 0; i < items.size(); i++) {
            if (rewardInfo.getCurrentProgress() == items.get(i).getValue()) {
                break;
            }

            if (rewardInfo.getCurrentProgress() < items.get(i).getValue()) {
                currentIndex = i;
                break;
            }

        }
        if (currentIndex != -1) {
            // Progress strictly between thresholds adds its own point; with progress 7 the sorted
            // list becomes 0, 5, 7, 10.
            if (rewardInfo.getCurrentProgress() > 0) {
                RewardTask.RuleItem currentItem = new RewardTask.RuleItem();
                currentItem.setValue(rewardInfo.getCurrentProgress());
                items.add(currentItem);
            }
            //重新排列一下大小
            Collections.sort(items, new Comparator<RewardTask.RuleItem>() {
                @Override
                public int compare(RewardTask.RuleItem o1, RewardTask.RuleItem o2) {
                    // Ascending order by value, so the added progress point lands between its
                    // neighbours.
                    return o1.getValue() - o2.getValue();
                }
            });


        }
        // Each item gets the value of the item before it, and the first gets 0; for 0, 5, 7, 10
        // that is 0, 0, 5, 7.
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                items.get(i).setPreValue(0);
            } else {
                items.get(i).setPreValue(items.get(i - 1).getValue());
            }
        }

        pointsAdapter.setItems(items);
        // Brings the list back to its start after new items are set.
        pointsRecyclerView.scrollToPosition(0);
    }

    public void setCountDownEndListener(CountDownEndListener countDownEndListener) {
        this.countDownEndListener = countDownEndListener;
    }

    public interface CountDownEndListener {
        void onCountDownEnd();
    }
}
