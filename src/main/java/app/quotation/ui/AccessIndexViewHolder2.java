/*
 * Binds one CECAccessNeedBean row of the access index and styles it by its distance from the
 * adapter's selected position. The selected row gets a visible indicator and a bold, 16sp name.
 * The rows just above and below get their own backgrounds, and every other row gets the default
 * one. The bean's OeSpecsDes code chooses a relation badge. The color and background helpers
 * switch on the adapter's selectionEnabled flag. Each branch writes every view it touches, because
 * a holder is reused for different positions.
 */
package app.quotation.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.resids.AppResources;
import app.uikit.recycler.BaseViewHolder2;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.inquiry.quotation.bean.CECAccessNeedBean;
import com.velrovex.inquiry.quotation.bean.CECBaseAccessIndexBean;

public class AccessIndexViewHolder2 extends BaseViewHolder2<CECBaseAccessIndexBean> {

    /**
     * This is the live adapter, not a copy. Each bind reads its current selected position and
     * selection flag.
     */
    public AccessIndexAdapter adapter;

    public View rootView;

    public View currentIndicator;
    public AppCompatTextView indexText;
    public AppCompatTextView nameText;
    public View indexBackground;
    public View itemBackground;
    public View relationContainer;
    public AppCompatTextView relationText;
    public AppCompatTextView relationLabel;
    public TextView statusLabel;

    public AccessIndexViewHolder2(View itemView, AccessIndexAdapter adapter) {
        super(itemView);
        this.rootView = itemView;
        this.adapter = adapter;

        currentIndicator = itemView.findViewById(AppResources.IdRes.current_indicator);
        indexText = itemView.findViewById(AppResources.IdRes.index_text);
        nameText = itemView.findViewById(AppResources.IdRes.name_text);
        indexBackground = itemView.findViewById(AppResources.IdRes.index_background);
        relationContainer = itemView.findViewById(AppResources.IdRes.relation_container);
        relationText = itemView.findViewById(AppResources.IdRes.relation_text);
        relationLabel = itemView.findViewById(AppResources.IdRes.relation_label);
        statusLabel = itemView.findViewById(AppResources.IdRes.status_label);
        itemBackground = itemView.findViewById(AppResources.IdRes.item_background);

    }

    @Override
    public void bind(CECBaseAccessIndexBean item, int position, int num) {
        // Other bean types return before any view changes, so the row keeps whatever it showed
        // last.
        if (!(item instanceof CECAccessNeedBean)) {
            return;
        }

        CECAccessNeedBean need = (CECAccessNeedBean) item;

        // Both views are hidden on every bind. The index text is still set to the 1-based
        // position, so position 0 gets "1".
        indexText.setVisibility(View.GONE);
        statusLabel.setVisibility(View.GONE);

        indexText.setText(String.valueOf(position + 1));

        // Exactly one branch runs. With selected position 3, row 3 is the selected row, row 2 the
        // previous, row 4 the next, and all other rows are default. With selected position 0 there
        // is no previous row.
        if (position == adapter.getSelectedPosition()) {
            // 中间
            itemBackground.setBackgroundResource(AppResources.DrawableRes.bg_index_selected);
            currentIndicator.setVisibility(View.VISIBLE);
            indexText.setTextColor(getSelectedTextColor());
            indexText.setBackgroundResource(getSelectedBackgroundRes());
            indexText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            nameText.setTextColor(getSelectedTextColor());
            // resetNormalStyle puts the size back to 14 in the other branches. That keeps a reused
            // holder from staying large or bold.
            nameText.setTextSize(16.0f);
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (position == adapter.getSelectedPosition() - 1) {
            // 上一个
            itemBackground.setBackgroundResource(AppResources.DrawableRes.bg_index_previous);
            resetNormalStyle();
            // The name color is set after resetNormalStyle because that method does not touch it.
            nameText.setTextColor(getNameTextColor(need));
        } else if (position == adapter.getSelectedPosition() + 1) {
            // 下一个
            itemBackground.setBackgroundResource(AppResources.DrawableRes.bg_index_next);
            resetNormalStyle();
            nameText.setTextColor(getNameTextColor(need));
        } else {
            // 默认
            itemBackground.setBackgroundResource(AppResources.DrawableRes.bg_index_default);
            resetNormalStyle();
            nameText.setTextColor(getNameTextColor(need));

        }

        // The root background is set again on every bind, whichever branch ran above.
        rootView.setBackgroundResource(AppResources.ColorRes.item_background);

        nameText.setText(need.getName());

        // 配件关系
        if (need.getOeSpecsDes() != null && !need.getOeSpecsDes().isEmpty()) {
            // The assembly and supporting codes share the related tip and the related colors. Only
            // the label text differs between them.
            if ("ASSEMBLY_RELATIONSHIP".equals(need.getOeSpecsDes())) {
                relationContainer.setVisibility(View.VISIBLE);
                relationLabel.setText(rootView.getContext().getString(AppResources.ResIds.assembly_relationship));
                relationText.setText(rootView.getContext().getString(AppResources.ResIds.relation_related_tip));
                relationText.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.relation_related_text));
                relationText.setBackgroundResource(AppResources.DrawableRes.bg_relation_text_related);
                relationLabel.setBackgroundResource(AppResources.DrawableRes.bg_relation_label_related);
            } else if ("SUPPORTING_RELATIONSHIP".equals(need.getOeSpecsDes())) {
                relationContainer.setVisibility(View.VISIBLE);
                relationLabel.setText(rootView.getContext().getString(AppResources.ResIds.supporting_relationship));
                relationText.setText(rootView.getContext().getString(AppResources.ResIds.relation_related_tip));
                relationText.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.relation_related_text));
                relationText.setBackgroundResource(AppResources.DrawableRes.bg_relation_text_related);
                relationLabel.setBackgroundResource(AppResources.DrawableRes.bg_relation_label_related);
            } else if ("DIFFERENT_DIRECTIONS".equals(need.getOeSpecsDes())) {
                // The two "different" codes share the different tip, its text color and its
                // backgrounds. Only the label text differs.
                relationContainer.setVisibility(View.VISIBLE);
                relationLabel.setText(rootView.getContext().getString(AppResources.ResIds.different_directions));
                relationText.setText(rootView.getContext().getString(AppResources.ResIds.relation_different_tip));
                relationText.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.relation_different_text));
                relationText.setBackgroundResource(AppResources.DrawableRes.bg_relation_text_different);
                relationLabel.setBackgroundResource(AppResources.DrawableRes.bg_relation_label_different);
            } else if ("DIFFERENT_SPECIFICATION".equals(need.getOeSpecsDes())) {
                relationContainer.setVisibility(View.VISIBLE);
                relationLabel.setText(rootView.getContext().getString(AppResources.ResIds.different_specification));
                relationText.setText(rootView.getContext().getString(AppResources.ResIds.relation_different_tip));
                relationText.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.relation_different_text));
                relationText.setBackgroundResource(AppResources.DrawableRes.bg_relation_text_different);
                relationLabel.setBackgroundResource(AppResources.DrawableRes.bg_relation_label_different);
            } else {
                // An unknown code clears the texts and sets the "different" colors, so a hidden
                // badge is left in the same state each time.
                relationContainer.setVisibility(View.GONE);
                relationLabel.setText("");
                relationText.setText("");
                relationText.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.relation_different_text));
                relationText.setBackgroundResource(AppResources.DrawableRes.bg_relation_text_different);
                relationLabel.setBackgroundResource(AppResources.DrawableRes.bg_relation_label_different);
            }
        } else {
            // Same state as the unknown-code case.
            relationContainer.setVisibility(View.GONE);
            relationLabel.setText("");
            relationText.setText("");
            relationText.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.relation_different_text));
            relationText.setBackgroundResource(AppResources.DrawableRes.bg_relation_text_different);
            relationLabel.setBackgroundResource(AppResources.DrawableRes.bg_relation_label_different);
        }

        // The spoken index is 1-based, like indexText: position 0 gives the label followed
        // by "1".
        nameText.setContentDescription(rootView.getContext().getString(AppResources.ResIds.index_content_description) + (position + 1));
    }

    /**
     * Payload updates leave the row unchanged, so a change needs a full bind.
     */
    @Override
    public void bindWithPayload(CECBaseAccessIndexBean accessIndexBean, Bundle payload, int position, int totalCount) {
        // no-op
    }

    // 选中的背景
    public final int getSelectedBackgroundRes() {
        // With selection enabled, this method and getNormalBackgroundRes both return
        // bg_index_enabled. The selected and normal index backgrounds then look alike.
        if (adapter.isSelectionEnabled()) {
            return AppResources.DrawableRes.bg_index_enabled;
        } else {
            return AppResources.DrawableRes.bg_index_current;
        }
    }

    // 选中的文字颜色
    public final int getSelectedTextColor() {
        // When enabled, this returns the same color as getNormalTextColor.
        if (adapter.isSelectionEnabled()) {
            return ResourceUtils.getColorById(AppResources.ColorRes.text_selection_enabled);
        } else {
            return ResourceUtils.getColorById(AppResources.ColorRes.text_selected);
        }
    }

    public final int getNormalBackgroundRes() {
        if (adapter.isSelectionEnabled()) {
            return AppResources.DrawableRes.bg_index_enabled;
        } else {
            return AppResources.DrawableRes.bg_index_normal;
        }
    }

    public final int getNormalTextColor() {
        if (adapter.isSelectionEnabled()) {
            return ResourceUtils.getColorById(AppResources.ColorRes.text_selection_enabled);
        } else {
            return ResourceUtils.getColorById(AppResources.ColorRes.text_normal);
        }
    }

    /**
     * This returns the same value as getSelectedTextColor in both cases. Selected and other names
     * therefore differ only in size and weight, not color.
     */
    public final int getNameTextColor(CECAccessNeedBean need) {
        if (adapter.isSelectionEnabled()) {
            return ResourceUtils.getColorById(AppResources.ColorRes.text_selection_enabled);
        } else {
            return ResourceUtils.getColorById(AppResources.ColorRes.text_selected);
        }
    }

    /**
     * Reverses the selected branch: it hides the indicator, sets normal colors and backgrounds on
     * the index, and sets a 14sp normal-weight name. The name color is left to the caller.
     */
    public final void resetNormalStyle() {
        currentIndicator.setVisibility(View.GONE);
        indexText.setTextColor(getNormalTextColor());
        indexText.setBackgroundResource(getNormalBackgroundRes());
        nameText.setTextSize(14.0f);
        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        indexText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
}
