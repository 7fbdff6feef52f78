/*
 * Adapter for a supplement list whose rows are items or section titles, followed by one footer
 * that setItems appends itself. The footer's view type comes from its position and every other
 * row's from getSupplierAddNumber. Holders read the selected position, style and layout height
 * back from this adapter to style themselves relative to the selection.
 */
package app.quotation.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.promotion.InquiryQuote;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseRecyclerAdapter;
import app.uikit.recycler.BaseViewHolder2;

public class SupplementAdapter extends BaseRecyclerAdapter<InquiryQuote, BaseViewHolder2<InquiryQuote>> {

    private static final int FOOTER_TYPE = 4099;
    private static final int TITLE_TYPE = 4098;
    private static final int ITEM_TYPE = 4097;

    /**
     * Passed to each item holder when it is created, so setStyle must run before the rows are
     * built.
     */
    private int style = 0;
    private int layoutHeight = 0;
    private int selectedPosition;        //当前选中的item位置
    private boolean expanded;            //是否展开

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, whatever bean sits there.
        if (position == getItemCount() - 1) {
            return FOOTER_TYPE;
        }
        InquiryQuote bean = getData().get(position);
        // A supplier add number of zero marks a plain item; any other value, negative included,
        // marks a title.
        if (bean.getSupplierAddNumber() == 0) {
            return ITEM_TYPE;
        }
        return TITLE_TYPE;
    }

    @Override
    public void setItems(List<InquiryQuote> data) {
        // The extra element is added to the caller's own list, so that list must be mutable.
        // Passing the same list again appends a second extra element.
        data.add(new InquiryQuote(""));
        super.setItems(data);
    }

    @NonNull
    @Override
    public BaseViewHolder2<InquiryQuote> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            return new FooterHolder(getInflater(parent).inflate(ResourceIdsPrimary.layout_supplement_list_item_footer, parent, false));
        } else if (viewType == ITEM_TYPE) {
            return new QuoteItemViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_item_oe, parent, false), this, style);
        } else {
            return new SupplementTitleHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_supplement_title, parent, false), this);
        }
    }



    /**
     * Static accessor that the inner FooterHolder uses to read the layout height.
     */
    public static int getLayoutHeightOf(SupplementAdapter adapter) {
        return adapter.layoutHeight;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class FooterHolder extends BaseViewHolder2<InquiryQuote> {

        private final View rootView;
        private ConstraintLayout container;

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            container = itemView.findViewById(IdRes.footer_container);
        }

        @Override
        public void bind(InquiryQuote data, int position, int mode) {
            // Footer width fills the parent, and its height is the adapter's layoutHeight, or wraps its content when that is unset.
            int height = getLayoutHeightOf(SupplementAdapter.this);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height > 0 ? height : RecyclerView.LayoutParams.WRAP_CONTENT);
            // The footer is highlighted when the row just before it is selected. With three data
            // rows the footer sits at position 3 and is highlighted when position 2 is selected.
            if (position == getSelectedPosition() + 1) {
                container.setBackgroundResource(DrawableRes.hover_bg);
            } else {
                container.setBackgroundColor(Color.WHITE);
            }
            rootView.setLayoutParams(params);
        }

        @Override
        public void bindWithPayload(InquiryQuote data, @NonNull Bundle payloads, int position, int mode) {

        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
