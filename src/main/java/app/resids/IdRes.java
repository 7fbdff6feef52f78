package app.resids;

import com.zalrivik.price.R;

/** View ids used by name in the code. */
public final class IdRes {
    public static final int headerTitle = R.id.headerTitle;
    public static final int textContent = R.id.textContent;
    public static final int itemName = R.id.itemName;
    public static final int itemImage = R.id.itemImage;
    public static final int tv_part_name = R.id.tv_part_name;
    public static final int resultValue = R.id.resultValue;
    public static final int resultName = R.id.resultName;
    public static final int divider = R.id.divider;
    public static final int partListName = R.id.partListName;
    public static final int partListArrow = R.id.partListArrow;
    public static final int tagText = R.id.tagText;
    public static final int tagContainer = R.id.tagContainer;
    public static final int img_close = R.id.img_close;
    public static final int customer_manager = R.id.customer_manager;
    public static final int bu_attestation = R.id.bu_attestation;
    public static final int bu_cancel = R.id.bu_cancel;
    public static final int img_customer_manager = R.id.img_customer_manager;
    public static final int bu_save = R.id.bu_save;
}
