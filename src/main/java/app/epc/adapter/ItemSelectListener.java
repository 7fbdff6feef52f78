/*
 * Callback reporting a selected part together with a list of parts.
 */
package app.epc.adapter;

import java.util.List;

import app.parts.PartItem;

public interface ItemSelectListener {
    /**
     * @param selected 当前选中的项
     */
    void onItemSelected(List<PartItem> items, PartItem selected);
}
