package tab;

/**
 * The tab the quotation result screen shows: quotes by part (replacement), whole-order purchase by
 * store (supplier), hourly reach, whole-order recommendation and the newer hour delivery.
 */
public enum RefreshMode {
    TAB_REPLACEMENT,
    TAB_SUPPLIER,
    TAB_HOURLY_REACH,
    TAB_COMPLETE_RECOMMENDATION,
    TAB_HOUR_DELIVER
}
