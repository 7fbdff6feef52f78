/*
 * Receives one tab's supplier list together with its select-all flag and tab index.
 */
package app.tabs;

import java.util.List;

import inquiry.supplier.model.SupplierInfo;

public interface ResultCallback {

    /**
     * 返回分组的结果
     */
    void onResult(List<SupplierInfo> suppliers, boolean selectAll, int tabIndex);
}
