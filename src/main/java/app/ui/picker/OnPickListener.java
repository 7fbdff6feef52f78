/*
 * Callback that receives the SortItem picked from a picker list.
 */
package app.ui.picker;

import inquiry.supplier.model.SortItem;

public interface OnPickListener {

    void onPicked(SortItem sortItemBean);

}
