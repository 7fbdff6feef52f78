/*
 * Sets the vertical gaps between quotation list rows: 8dp under each row, 6dp above the first row,
 * and three times the spacing under the last row. Two special view types get no gap, and neither
 * do rows inside a group of multiple OE results unless they are the group's last.
 */
package app.inquiry.nav;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;

import app.quotation.ui.QuotationAdapter;

public class QuoteOffsetDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public QuoteOffsetDecoration(Context context) {
        spacing = (int) DensityUtil.dpToPx(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires the RecyclerView's adapter to be a QuotationAdapter; any other adapter
        // type fails with ClassCastException.
        QuotationAdapter adapter = (QuotationAdapter) parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int index = parent.getChildAdapterPosition(view);
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        // Rows of view type 4101 or 4102 return here before any offset is set, so they get neither
        // the top gap nor the bottom gap.
        if (adapter.getItemViewType(index) == 4101
                || adapter.getItemViewType(index) == 4102) {
            return;
        }
        CECQuotationBaseBean bean = adapter.getItems().get(index);
        // 判断当前条目是不是产品对应的list的最后一个元素，如果是的话，绘制间距
        if (bean.isMultipleOeResult()) {
            if (!bean.isLast()) {
                return;
            }
        }
        if (index == 0) {
            outRect.top = (int) DensityUtil.dpToPx(view.getContext(), 6);
        }
        // Example at density 2: spacing is 16px, so the last row gets 48px below it and every
        // other spaced row gets 16px.
        if (adapter.getItemCount() == index + 1) {
            outRect.bottom = spacing * 3;
        } else {
            outRect.bottom = spacing;
        }
    }
}
