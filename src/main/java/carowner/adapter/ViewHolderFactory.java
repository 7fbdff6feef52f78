/*
 * Maps row positions to view types and view types to inflated holders: 1 is the header, 3 is the
 * fee footer, and every other type becomes a quote item.
 */
package carowner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resids.ResourceIdsPrimary;

public class ViewHolderFactory {
    public static QuoteViewHolder create(int viewType, ViewGroup parent, LayoutInflater inflater) {
        if (viewType == 1) {
            View view = inflater.inflate(ResourceIdsPrimary.carOwnerQuoteHeader, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(ResourceIdsPrimary.carOwnerQuoteFee, parent, false);
            return new PreviewFeeViewHolder(view);
        } else {
            View view = inflater.inflate(ResourceIdsPrimary.carOwnerQuoteItem, parent, false);
            return new ItemViewHolder(view);
        }
    }

    // 1 = header, 3 = fee footer, 2 = quote item
    public static int viewTypeFor(int position, int itemCount) {
        // Position 0 is checked first, so in a one-row list the only row is a header, not a
        // footer. With a count of 6, position 5 is the footer and positions 1 to 4 are items.
        if (position == 0) {
            return 1;
        }

        if (position == itemCount - 1) {
            return 3;
        }

        return 2;
    }

}
