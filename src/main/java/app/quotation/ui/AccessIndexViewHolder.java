/*
 * Binds one row of the access index list, styling it by its distance from the position the
 * AccessIndexAdapter reports as selected. The selected row shows the indicator and uses larger
 * bold text. The rows just before and after it get their own backgrounds, and all other rows get
 * the normal background. Text colors come from whether selection is enabled on the adapter. Every
 * bind reads the adapter's current state, so the adapter must rebind the rows when the selection
 * moves.
 */
package app.quotation.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.velrovex.base.util.ResourceUtils;
import com.velrovex.inquiry.quotation.bean.CECAccessOeBean;
import com.velrovex.inquiry.quotation.bean.CECBaseAccessIndexBean;

import org.jetbrains.annotations.NotNull;

import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;

import app.uikit.recycler.BaseViewHolder2;

public class AccessIndexViewHolder extends BaseViewHolder2<CECBaseAccessIndexBean> {

    public View indicatorView;
    public View rootView;
    public AppCompatTextView partNameText;
    public AccessIndexAdapter selection;
    public View backgroundView;

    public AccessIndexViewHolder(final View itemView, final AccessIndexAdapter selection) {
        super(itemView);
        rootView = itemView;
        this.selection = selection;
        this.indicatorView = itemView.findViewById(IdRes.accessIndexIndicator);
        partNameText = itemView.findViewById(IdRes.accessIndexPartName);
        backgroundView = itemView.findViewById(IdRes.accessIndexBackground);
    }

    @Override public void bind(final CECBaseAccessIndexBean data, final int position, final int itemViewType) {
        // Data that is not a CECAccessOeBean leaves the recycled view exactly as its previous
        // binding left it.
        if (!(data instanceof CECAccessOeBean)) {
            return;
        }
        CECAccessOeBean oe = (CECAccessOeBean) data;
        // For example, with position 4 selected, row 4 is highlighted, rows 3 and 5 get the
        // previous and next backgrounds, and every other row is normal. With position 0 selected,
        // only row 1 gets an adjacent background.
        if (position == selection.getSelectedPosition()) {
            backgroundView.setBackgroundResource(DrawableRes.accessIndexSelectedBackground);
            indicatorView.setVisibility(View.VISIBLE);
            partNameText.setTextColor(getSelectedTextColor());
            partNameText.setTextSize(13);
            partNameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (position == selection.getSelectedPosition() - 1) {
            backgroundView.setBackgroundResource(DrawableRes.accessIndexPreviousBackground);
            // resetTextStyle undoes the indicator, the 13 sp size and the bold style that a
            // recycled, once-selected view may still carry.
            resetTextStyle();
            partNameText.setTextColor(getAdjacentTextColor());
        } else if (position == selection.getSelectedPosition() + 1) {
            backgroundView.setBackgroundResource(DrawableRes.accessIndexNextBackground);
            resetTextStyle();
            partNameText.setTextColor(getAdjacentTextColor());
        } else {
            backgroundView.setBackgroundResource(DrawableRes.accessIndexNormalBackground);
            resetTextStyle();
            partNameText.setTextColor(getAdjacentTextColor());
        }
        this.rootView.setBackgroundResource(ColorRes.accessIndexItemBackground);
        partNameText.setText(oe.getPartName());
        // The accessibility label is the item description string followed by the position, so row
        // 3 ends in "3".
        partNameText.setContentDescription(rootView.getContext().getString(ResIds.accessIndexItemDescription) + position);
    }

    /**
     * When selection is enabled, this gives the same alternate color as getAdjacentTextColor. The
     * dedicated selected color is used only when selection is disabled.
     */
    @ColorInt public final int getSelectedTextColor() {
        if (selection.isSelectionEnabled()) {
            return ResourceUtils.getColorById(ColorRes.accessIndexAlternateText);
        } else {
            return ResourceUtils.getColorById(ColorRes.accessIndexSelectedText);
        }
    }

    @ColorInt public final int getAdjacentTextColor() {
        if (selection.isSelectionEnabled()) {
            return ResourceUtils.getColorById(ColorRes.accessIndexAlternateText);
        }
        return ResourceUtils.getColorById(ColorRes.accessIndexNormalText);
    }

    /**
     * Hides the indicator and goes back to 12 sp normal text, the unselected look.
     */
    public final void resetTextStyle() {
        indicatorView.setVisibility(View.GONE);
        partNameText.setTextSize(12);
        partNameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override public void bindWithPayload(@NotNull final CECBaseAccessIndexBean data, @NotNull final Bundle payload, final int position, final int itemViewType) {

    }
}
