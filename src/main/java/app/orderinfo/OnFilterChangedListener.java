/*
 * Callback taking the selected supplier quotes and a filtered flag.
 */
package app.orderinfo;

import java.util.List;

import inquiry.bean.SupplierQuote;

public interface OnFilterChangedListener {
    void onFilterChanged(List<SupplierQuote> selected, boolean filtered);
}
