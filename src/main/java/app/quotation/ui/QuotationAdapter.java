/*
 * Recycler adapter that turns each quotation bean's own view type into a holder. It collapses or
 * expands groups in place by rewriting view types rather than removing rows. Types 4101 and 4102
 * map to an empty placeholder view, so a collapsed row keeps its position and header offsets stay
 * valid. oeMode and qualityMode are copied into each holder at creation, so both should be set
 * before the list is shown.
 */
package app.quotation.ui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;

import java.util.List;

import app.quotation.callback.QuotationOperator;
import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseRecyclerAdapter;

public class QuotationAdapter extends BaseRecyclerAdapter<CECQuotationBaseBean, BaseQuotationHolder> {

    protected QuotationOperator actionListener;

    /**
     * Same list the base adapter holds. getItemViewType reads it directly, so setItems must be
     * called before any type lookup.
     */
    private List<CECQuotationBaseBean> beans;

    protected boolean oeMode;

    /**
     * Off by default, and setQualityMode changes it only for holders created afterwards.
     */
    protected boolean qualityMode = false;

    public QuotationAdapter(QuotationOperator listener) {
        this.actionListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        CECQuotationBaseBean bean = beans.get(position);
        int itemViewType = bean.getItemViewType();
        // A bean with type 0 is only logged here, and onCreateViewHolder's default branch then
        // throws IllegalStateException.
        if (itemViewType == 0) {
            Log.e(getClass().getSimpleName(), "getItemViewType error: " + beans.get(position).toString());
        }
        return itemViewType;
    }

    @Override
    public void setItems(List<CECQuotationBaseBean> items) {
        beans = items;
        super.setItems(beans);
    }

    /**
     * Called with the position of a group header. Rows of other types change nothing, and a null
     * or empty list or a null bean returns at once. For a header, a true showUp flag collapses the
     * group and a false one expands it, and the flag is then flipped.
     */
    public void toggleItemGroup(int targetPosition) {
        List<CECQuotationBaseBean> items = getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        CECQuotationBaseBean bean = items.get(targetPosition);
        if (bean == null) {
            return;
        }
        int type = getItemViewType(targetPosition);
        // A 4100 header governs the hideCount rows directly above it; for example, hideCount 2 at
        // position 7 means rows 6 and 5.
        if (type == 4100 && bean.isShowUp()) {
            bean.setShowUp(false);

            // Collapsing maps 4098 to 4101 and any other type to 4102, and expanding maps 4101
            // back to 4098 and any other type to 4099.
            for (int i = 1; i <= bean.getHideCount(); i++) {
                CECQuotationBaseBean hiddenBean = items.get(targetPosition - i);
                if (hiddenBean.getItemViewType() == 4098) {
                    hiddenBean.setItemViewType(4101);
                } else {
                    hiddenBean.setItemViewType(4102);
                }
            }

            notifyDataSetChanged();
        } else if (type == 4100 && !bean.isShowUp()) {
            bean.setShowUp(true);

            for (int i = 1; i <= bean.getHideCount(); i++) {
                CECQuotationBaseBean hiddenBean = items.get(targetPosition - i);
                if (hiddenBean.getItemViewType() == 4101) {
                    hiddenBean.setItemViewType(4098);
                } else {
                    hiddenBean.setItemViewType(4099);
                }
            }

            notifyDataSetChanged();
        }

        // A 4104 header governs the rows below it instead. Collapsing sets its last flag from
        // isOeLast, since none of its rows stay visible.
        if (type == 4104 && bean.isShowUp()) {
            bean.setShowUp(false);
            bean.setLast(bean.isOeLast());
            for (int i = 1; i <= bean.getHideCount(); i++) {
                CECQuotationBaseBean hiddenBean = items.get(targetPosition + i);
                if (hiddenBean.getItemViewType() == 4098) {
                    hiddenBean.setItemViewType(4101);
                } else {
                    hiddenBean.setItemViewType(4102);
                }
            }

            notifyDataSetChanged();
        } else if (type == 4104 && !bean.isShowUp()) {
            bean.setShowUp(true);
            for (int i = 1; i <= bean.getHideCount(); i++) {
                CECQuotationBaseBean hiddenBean = items.get(targetPosition + i);
                if (hiddenBean.getItemViewType() == 4101) {
                    hiddenBean.setItemViewType(4098);
                } else {
                    hiddenBean.setItemViewType(4099);
                }
            }
            // After expanding, the header is last only if it was last and has no rows to show.
            bean.setLast(bean.isOeLast() && bean.getHideCount() == 0);

            // Every row is rebound because several view types changed at once.
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseQuotationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 4097:
                return new QuotationResultHolder2(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_result2, parent, false), actionListener, oeMode, qualityMode);
            case 4098:
                return new QuoteResultViewHolder2(getInflater(parent).inflate(ResourceIdsPrimary.item_quote_result2, parent, false), actionListener, oeMode, qualityMode);
            case 4099:
                return new StoreResultViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_compact_quote_result2, parent, false), oeMode, qualityMode);
            case 4100:
                return new HiddenQuotesViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_hand_click_hidden_quote, parent, false));
            case 4101:
            case 4102:
                View dummyView = new View(parent.getContext());
                return new PlaceholderViewHolder(dummyView);
            case 4103:
                return new NeedsViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_needs, parent, false));
            case 4104:
                return new QuotationResultHolder3(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_result3, parent, false), actionListener, oeMode);
            case 4105:
                return new QuoteResultViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quote_result_oe, parent, false), qualityMode);
            default:
                throw new IllegalStateException("Unexpected value: " + viewType);
        }

    }

    public void setQualityMode(boolean qualityMode) {
        this.qualityMode = qualityMode;
    }

    public void setOeMode(boolean oeMode) {
        this.oeMode = oeMode;
    }
}
