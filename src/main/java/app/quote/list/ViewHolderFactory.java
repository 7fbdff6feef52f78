/*
 * Maps quote items to view types, and view types to holders; both mappings must stay in step with
 * the casts in QuoteAdapter.onBindViewHolder.
 */
package app.quote.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.inquiry2.QuoteItem;
import app.inquiry2.QuoteItem2;
import app.inquiry2.TitledItem;
import app.resids.ResourceIdsPrimary;

public class ViewHolderFactory {

    // view types: 2 quotation card, 1 inquiry title, 0 empty
    public static int getViewType(QuoteItem item) {
        if (item == null) {
            return 0;
        }

        if (item instanceof QuoteItem2) {
            return 2;
        }

        if (item instanceof TitledItem) {
            return 1;
        }
        return 0;
    }

    public static BaseViewHolder2 create(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Item layouts are inflated with attachToRoot false, because RecyclerView attaches each
        // holder's view itself.
        if (viewType == 2) {
            return new ProductViewHolder(inflater.inflate(ResourceIdsPrimary.uiax_item_parts_quotation_card3, parent, false));
        }

        if (viewType == 1) {
            return new InfoViewHolder(inflater.inflate(ResourceIdsPrimary.uiax_item_quotation_inquiry_card, parent, false));
        }
        // Type 0 and any unknown type get a bare View with no layout, so null or unrecognised
        // items render as a blank row.
        return new BaseViewHolder2(new View(parent.getContext()));
    }

}
