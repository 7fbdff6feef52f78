/*
 * Binds a supplement section title showing the bean's supplier add count in parentheses. It picks
 * the title background from the selection held by the parent SupplementAdapter.
 */
package app.quotation.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

import app.promotion.InquiryQuote;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.uikit.recycler.BaseViewHolder2;

public class SupplementTitleHolder extends BaseViewHolder2<InquiryQuote> {

    private AppCompatTextView titleView;
    private SupplementAdapter adapter;

    public SupplementTitleHolder(@NonNull View itemView, SupplementAdapter parentAdapter) {
        super(itemView);
        this.titleView = itemView.findViewById(IdRes.name);
        this.adapter = parentAdapter;
    }

    @Override
    public void bind(InquiryQuote bean, int position, int mode) {
        titleView.setText("商家补充(" + bean.getSupplierAddNumber() + ")");
        List<InquiryQuote> data = adapter.getData();
        // The title is highlighted when the row right after it is selected; with the title at
        // position 4, selecting 5 highlights it.
        int tittlePosition = position + 1;
        if (tittlePosition == adapter.getSelectedPosition()) {
            titleView.setBackgroundResource(DrawableRes.tittle_hover_bg);
        } else {
            // Otherwise the background depends on the selected bean: a supplier addition gives the
            // gray color and anything else the normal title background. The selected position must
            // therefore index an existing row.
            int selectedPosition = adapter.getSelectedPosition();
            InquiryQuote selectedBean = data.get(selectedPosition);
            if (selectedBean.isSupplierAdd()) {
                titleView.setBackgroundResource(ColorRes.gray_200);
            } else {
                titleView.setBackgroundResource(DrawableRes.tittle_normal_bg);
            }

        }
    }

    @Override
    public void bindWithPayload(InquiryQuote data, @NonNull Bundle payloads, int position, int mode) {

    }
}
