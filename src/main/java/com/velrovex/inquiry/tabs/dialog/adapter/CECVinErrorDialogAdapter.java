/*
 * Binds a flat list of header and item entries into grouped cards for the VIN error dialog. A
 * header entry shows only its title text. An item entry shows index, code and "x"-prefixed count
 * inside a container. The container's background, padding and outer margins come from the entry's
 * first/last flags, so consecutive items look like one card with rounded ends.
 */
package com.velrovex.inquiry.tabs.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.inquiry.model2.InquiryOverdueListener;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECVinErrorDialogAdapter extends BaseQuickAdapter<InquiryOverdueListener, BaseViewHolder> {
    /**
     * Holds the list size read once when the adapter is built.
     */
    public int itemCount = 0;

    public CECVinErrorDialogAdapter(List<InquiryOverdueListener> list) {
        super(ResourceIdsPrimary.itemVinError, list);
        // A null list makes this size call throw before the adapter can be used.
        itemCount = list.size();
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, InquiryOverdueListener info) {

        // A null entry returns before any view is touched, so a recycled row keeps whatever it
        // showed before.
        if (info == null)
            return;

        TextView centerLetterHint = baseViewHolder.getView(IdRes.tvTitle);

        ViewGroup linearLayout = baseViewHolder.getView(IdRes.llContent);
        TextView index = baseViewHolder.getView(IdRes.tvIndex);
        TextView code = baseViewHolder.getView(IdRes.tvContent);
        TextView number = baseViewHolder.getView(IdRes.tvNumber);

        // An entry that is neither header nor item type is left unbound.
        if (info.getType() == InquiryOverdueListener.TYPE_HEADER) {
            centerLetterHint.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);

            centerLetterHint.setText(info.getTitle());
        } else if (info.getType() == InquiryOverdueListener.TYPE_ITEM) {
            centerLetterHint.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);

            // Both margins are zeroed before the branches because the view may be recycled. Each
            // branch then adds only the margin its position needs.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = 0;

            boolean isFirst = info.isFirst();
            boolean isLast = info.isLast();

            // 开头和结尾
            if (isFirst && isLast) {
                // A group with one item is rounded on all corners, with 4dp of text padding above
                // and below and no outer margin.
                linearLayout.setBackground(ResourceUtils.getDrawableById(DrawableRes.bgRoundedAll));
                code.setPadding(0, (int) DensityUtil.dp2px(mContext, 4), 0, (int) DensityUtil.dp2px(mContext, 4));
            }
            // 开头
            else if (isFirst && !isLast) {
                // The top of a longer group gets rounded top corners, 4dp of padding above the
                // text, and 4dp of margin separating it from the row above.
                linearLayout.setBackground(ResourceUtils.getDrawableById(DrawableRes.bgRoundedTop));
                code.setPadding(0, (int) DensityUtil.dp2px(mContext, 4), 0, 0);
                params.topMargin = (int) DensityUtil.dp2px(mContext, 4);
            }
            // 结尾
            else if (!isFirst && isLast) {
                // The bottom of a longer group mirrors the top case: rounded bottom corners, 4dp
                // of padding below the text, and 4dp of margin below the row.
                linearLayout.setBackground(ResourceUtils.getDrawableById(DrawableRes.bgRoundedBottom));
                code.setPadding(0, 0, 0, (int) DensityUtil.dp2px(mContext, 4));
                params.bottomMargin = (int) DensityUtil.dp2px(mContext, 4);

            }
            // 中间
            else {
                // Middle rows get square corners and no padding, so they join the rows above and
                // below into one card.
                linearLayout.setBackground(ResourceUtils.getDrawableById(DrawableRes.bgRoundedNone));
                code.setPadding(0, 0, 0, 0);
                params.bottomMargin = 0;
            }
            // Writes the adjusted margins back so the layout picks up the change.
            linearLayout.setLayoutParams(params);

            index.setText(info.getIndex() + "");
            // A count of 3 is shown as "x3".
            number.setText("x" + info.getCount());
            code.setText(info.getCode());
        }
    }
}
