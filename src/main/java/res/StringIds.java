package res;

import com.zalrivik.price.R;

/** Texts of the EPC image screen. */
public final class StringIds {
    public static final int empty_title = R.string.empty_title;
    // Rows of the hq EPC detail list (inquiry.partlist.PartViewHolder).
    public static final int BRAND_FORMAT = R.string.part_number_format;
    public static final int PRICE_FORMAT = R.string.price_format;
    public static final int NO_PRICE = R.string.price_none;
    public static final int SELECT_LABEL_PRIMARY = R.string.check_disabled_multi_car;
    public static final int SELECT_LABEL_SECONDARY = R.string.check_disabled;
    public static final int SELECTED_TEXT = R.string.part_checked;
    public static final int STATUS_PENDING = R.string.part_status_zero;
    public static final int STATUS_DONE = R.string.part_status_one;
    // The hq circle's part list (HqCECReplacementCircleActivity).
    public static final int inquirySearchNoData = R.string.empty_title;
    public static final int noMoreDataLabel = R.string.no_more_data;
}
