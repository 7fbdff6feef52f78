/*
 * Adapter for quotation rows that keeps every bean in the list and collapses or expands groups by
 * rewriting each bean's view type. A hidden row becomes an empty placeholder instead of being
 * removed. setItems stores the list that getItemViewType reads, and toggleItemGroup flips the
 * types of the rows a header governs and then rebinds everything. onCreateViewHolder maps each
 * type to a holder built with the compact and quality flags current at that moment. Unlike
 * QuotationAdapter, a 4104 header here also handles nested groups below it.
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

public class ExpandableQuotationAdapter extends QuotationAdapter {

    private List<CECQuotationBaseBean> beans2;
    private QuotationOperator actionListener2;
    /**
     * Set through setOeMode and copied into holders only when they are created, so a later change
     * does not reach holders already built.
     */
    private boolean compact;

    public ExpandableQuotationAdapter(QuotationOperator listener) {
        super(listener);
        this.actionListener2 = listener;
    }

    @Override
    public int getItemViewType(int position) {
        CECQuotationBaseBean bean = beans2.get(position);
        int itemViewType = bean.getItemViewType();
        // A type of 0 is only logged and still returned, and onCreateViewHolder then throws
        // IllegalStateException for it.
        if (itemViewType == 0) {
            Log.e(getClass().getSimpleName(), "getItemViewType error: " + beans2.get(position).toString());
        }
        return itemViewType;
    }

    @Override
    public void setItems(List<CECQuotationBaseBean> items) {
        beans2 = items;
        super.setItems(beans2);
    }

    @Override
    public void toggleItemGroup(int targetPosition) {
        List<CECQuotationBaseBean> items = getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        CECQuotationBaseBean bean = items.get(targetPosition);
        if (bean == null) {
            return;
        }
        // The header's type, read before anything changes, picks the direction: 4100 governs rows
        // above it and 4104 rows below. Its showUp flag picks collapse when true and expand when
        // false.
        int type = getItemViewType(targetPosition);
        if (type == 4100 && bean.isShowUp()) {
            bean.setShowUp(false);

            // Collapsing maps 4098 to 4101 and any other type to 4102, and both render as bare
            // placeholders. Rows never leave the list, so positions and hideCount offsets stay
            // valid.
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

            // Expanding reverses the pairing: 4101 returns to 4098 and any other type becomes
            // 4099.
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

        if (type == 4104 && bean.isShowUp()) {
            bean.setShowUp(false);
            bean.setLast(bean.isOeLast());
            for (int i = 1; i <= bean.getHideCount(); i++) {

                // With hideCount 3 at position 10, rows 11 to 13 are changed. Rows already at 4101
                // or 4102 are skipped, so a nested group collapsed earlier keeps its types.
                CECQuotationBaseBean hiddenBean = items.get(targetPosition + i);

                if (hiddenBean.isQualityExpendItem()) {// 判断质检展开项 处理展开还是隐藏
                    bean.setShowUp(false);
                    hiddenBean.setItemViewType(4101);
                } else {
                    if (hiddenBean.getItemViewType() == 4101 || hiddenBean.getItemViewType() == 4102) {
                        continue;
                    }
                    if (hiddenBean.getItemViewType() == 4098) {
                        hiddenBean.setItemViewType(4101);
                    } else {
                        hiddenBean.setItemViewType(4102);
                    }
                }
            }

            notifyDataSetChanged();
        } else if (type == 4104 && !bean.isShowUp()) {
            bean.setShowUp(true);
            for (int i = 1; i <= bean.getHideCount(); i++) {
                CECQuotationBaseBean tempBean = items.get(targetPosition + i);
                if (tempBean.isQualityExpendItem()) {  // 未展开时只展示一个展开项
                    // A nested group's span row reappears as a collapsed 4100 header, and the k
                    // loop re-collapses the rows above it that this loop already expanded at
                    // smaller i. Example: with hideCount 3, rows 11 and 12 at 4101, and row 13 a
                    // quality expand item with hideCount 2, rows 11 and 12 first become 4098. Then
                    // row 13 becomes 4100 and rows 12 and 11 go back to 4101.
                    tempBean.setItemViewType(4100);
                    tempBean.setShowUp(false);
                    for (int k = 1; k <= tempBean.getHideCount(); k++) {
                        CECQuotationBaseBean hiddenBean = items.get(targetPosition + i - k);
                        if (hiddenBean.getItemViewType() == 4098) {
                            hiddenBean.setItemViewType(4101);
                        } else {
                            hiddenBean.setItemViewType(4102);
                        }
                    }
                } else {
                    if (tempBean.getItemViewType() == 4101) {
                        tempBean.setItemViewType(4098);
                    } else {
                        tempBean.setItemViewType(4099);
                    }
                }
            }
            // After expanding, the header counts as last only if it was last and governs no rows.
            bean.setLast(bean.isOeLast() && bean.getHideCount() == 0);

            notifyDataSetChanged();
        }

    }

    @Override
    public BaseQuotationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 4101 and 4102 share a bare View so hidden rows take no space. Any type not listed,
        // 0 included, throws.
        switch (viewType) {
            case 4097:
                return new QuotationViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_inquiry_result, parent, false), actionListener2, compact, qualityMode);
            case 4098:
                return new QuotationItemHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quote, parent, false), actionListener2, qualityMode);
            case 4099:
                return new QuoteResultHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_compact_quote_result, parent, false), compact, qualityMode);
            case 4100:
                return new HiddenQuotesSpanViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_hand_click_hidden_quote_span, parent, false));
            case 4101:
            case 4102:
                View dummyView = new View(parent.getContext());
                return new PlaceholderViewHolder(dummyView);
            case 4103:
                return new NeedsViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_needs, parent, false));
            case 4104:
                return new QuotationResultHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_result, parent, false), actionListener2, compact);
            case 4105:
                return new QuoteResultViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quote_result_oe, parent, false), qualityMode);
            default:
                throw new IllegalStateException("Unexpected value: " + viewType);
        }

    }

    @Override
    public void setOeMode(boolean oeMode) {
        this.compact = oeMode;
    }
}
