/*
 * Copies view ids from R for lookups such as findViewById. Each field name equals its resource
 * name. An id here only finds a view when the inflated layout declares it; otherwise findViewById
 * returns null.
 */
package resids;

import com.zalrivik.price.R;

/** View ids of the inquiry detail screen and its widgets, used by name in the code. */
public final class IdRes {
    public static final int actionViewId = R.id.actionViewId;
    public static final int recyclerViewId = R.id.recyclerViewId;
    public static final int detailViewId = R.id.detailViewId;
    public static final int confirmButtonId = R.id.confirmButtonId;
    public static final int contactViewId = R.id.contactViewId;
    public static final int idViewId = R.id.idViewId;
    public static final int titleViewId = R.id.titleViewId;
    /**
     * Row ids and view ids of the same field are distinct, for example titleRowId and titleViewId.
     * Looking up one never returns the other.
     */
    public static final int titleRowId = R.id.titleRowId;
    public static final int remarkViewId = R.id.remarkViewId;
    public static final int remarkRowId = R.id.remarkRowId;
    public static final int priceRowId = R.id.priceRowId;
    public static final int invoiceViewId = R.id.invoiceViewId;
    public static final int invoiceBadgeId = R.id.invoiceBadgeId;
    public static final int dateViewId = R.id.dateViewId;
    public static final int priceViewId = R.id.priceViewId;
    public static final int quantityViewId = R.id.quantityViewId;
    public static final int statusViewId = R.id.statusViewId;
    public static final int statusContainerId = R.id.statusContainerId;
    public static final int reasonViewId = R.id.reasonViewId;
}
