/*
 * Holds one order-cancel reason parsed from JSON, including its nested sub-reasons and two UI
 * flags: whether it is selected and whether its children are expanded. It implements DiffItem so
 * list diffing can work on it. getItemSameId and hashCode identify an item by cancelReasonId.
 * equals decides whether contents match, and getChangePayload collects the differing fields into a
 * Bundle.
 */
package com.velrovex.order.cancel.bean;

import android.os.Bundle;
import android.text.TextUtils;

import com.velrovex.base.bean.ICECBaseBean;

import diff.DiffItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CECOrderCancelReason implements DiffItem, ICECBaseBean {

    private String cancelReasonId;

    private String description;

    private String sequenceId;

    private boolean isSelected;

    private boolean isShowChildren;

    /**
     * Gson fills this from the JSON key "nextLevelReasons", and it stays null when that key is
     * absent, so callers must handle a null list as well as an empty one.
     */
    @SerializedName("nextLevelReasons")
    private List<CECOrderCancelReason> children;

    /**
     * Two reasons are equal only when id and description match and both are selected, so two
     * unselected copies with the same text compare unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (this == obj)
            return true;

        if (!(obj instanceof CECOrderCancelReason))
            return false;

        CECOrderCancelReason cancelReason = (CECOrderCancelReason) obj;

        return TextUtils.equals(getCancelReasonId(), cancelReason.getCancelReasonId())
                && TextUtils.equals(getDescription(), cancelReason.getDescription())
                && isSelected() && cancelReason.isSelected();
    }

    /**
     * Returns null for a null or foreign item, and an empty Bundle when nothing differs. Every
     * value put into the Bundle is read from this receiver, not from newItem.
     */
    @Override
    public Bundle getChangePayload(DiffItem newItem) {
        if (newItem == null)
            return null;

        if (!(newItem instanceof CECOrderCancelReason))
            return null;

        Bundle bundle = new Bundle();

        CECOrderCancelReason cancelReason = (CECOrderCancelReason) newItem;

        if (!TextUtils.equals(getDescription(), cancelReason.getDescription())) {
            bundle.putString("description", getDescription());
        }

        // The key is written whenever either side is unselected. For example, both true writes
        // nothing, while this=false and new=true writes isSelected=false.
        if (!isSelected() || !cancelReason.isSelected) {
            bundle.putBoolean("isSelected", isSelected());
        }

        // Follows the same rule as isSelected: the flag is omitted only when both sides show their
        // children.
        if (!isShowChildren() || !cancelReason.isShowChildren) {
            bundle.putBoolean("isShowChildren", isShowChildren());
        }

        return bundle;
    }

    /**
     * A null or empty id falls back to identity hashing; otherwise the id string's hash is used.
     */
    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(getCancelReasonId()))
            return super.hashCode();

        return getCancelReasonId().hashCode();
    }

    public String getCancelReasonId() {
        return cancelReasonId;
    }

    public List<CECOrderCancelReason> getChildren() {
        return children;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getItemSameId() {
        return getCancelReasonId();
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isShowChildren() {
        return isShowChildren;
    }

    public void setCancelReasonId(String cancelReasonId) {
        this.cancelReasonId = cancelReasonId;
    }

    public void setChildren(List<CECOrderCancelReason> children) {
        this.children = children;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setShowChildren(boolean showChildren) {
        isShowChildren = showChildren;
    }
}
