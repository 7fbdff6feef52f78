/*
 * Sets vertical gaps between quotation list rows with rules that differ from
 * QuoteOffsetDecoration. The last row always gets thirteen times the spacing. For several view
 * types, and for multi-OE rows, the bottom gap appears only under the row flagged as last of its
 * group, so members of a group sit flush.
 */
package app.inquiry.nav;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;

import app.quotation.ui.QuotationAdapter;

public class QuoteSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public QuoteSpacingDecoration(Context context) {
        spacing = (int) DensityUtil.dpToPx(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        QuotationAdapter adapter =
                (QuotationAdapter) parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int index = parent.getChildAdapterPosition(view);
        if (index == RecyclerView.NO_POSITION) {
            return;
        }
        // The 6dp top gap is applied before any view-type check, so the first row gets it whatever
        // its type.
        if (index == 0) {
            outRect.top = (int) DensityUtil.dpToPx(view.getContext(), 6);
        }
        // The last-row test comes first, so the last row gets 13 × 8dp, e.g. 208px at density 2,
        // whatever its type or group position.
        if (adapter.getItemCount() == index + 1) {
            // 最后一个元素
            outRect.bottom = spacing * 13;
        } else if (adapter.getItemViewType(index) != 4101
                && adapter.getItemViewType(index) != 4102) {
            CECQuotationBaseBean bean = adapter.getItems().get(index);
            // 判断当前条目是不是产品对应的list的最后一个元素，如果是的话，绘制间距
            if (bean.isMultipleOeResult()) {
                if (!bean.isLast()) {
                    return;
                }
            }
            // Rows of types 4097, 4098, 4099, 4100 and 4105 get the gap only when isLast is true,
            // the same rule that applies to multi-OE rows.
            if (bean.getItemViewType() == 4097 && !bean.isLast()) {
                return;
            }
            if (bean.getItemViewType() == 4098
                    || bean.getItemViewType() == 4105
                    || bean.getItemViewType() == 4099
                    || bean.getItemViewType() == 4100) {
                if (!bean.isLast()) {
                    return;
                }
            }
            outRect.bottom = spacing;
        }
    }
}
