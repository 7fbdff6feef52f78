package resids;

import com.zalrivik.price.R;

/** Drawables used by name in the code. */
public final class DrawableIds {
    public static final int transparentBackground = android.R.color.transparent;
    public static final int bombFilled = R.drawable.ic_bomb_filled;
    public static final int bombEmpty = R.drawable.ic_bomb_empty;
    public static final int confirm_bg_active = com.zalrivik.price.R.drawable.confirm_bg_active;
    public static final int confirm_bg_inactive = com.zalrivik.price.R.drawable.confirm_bg_inactive;
    public static final int empty_image = com.zalrivik.price.R.drawable.epc_empty_image;
    public static final int bg_check_feature_checked = com.zalrivik.price.R.drawable.bg_check_feature_checked;
    public static final int bg_check_feature_unchecked = com.zalrivik.price.R.drawable.bg_check_feature_unchecked;
    public static final int ic_supplier_info_collapse = com.zalrivik.price.R.drawable.ic_supplier_info_collapse;
    public static final int ic_supplier_info_expand = com.zalrivik.price.R.drawable.ic_supplier_info_expand;
    public static final int ic_shunt_checked = com.zalrivik.price.R.drawable.ic_shunt_checked;
    public static final int ic_shunt_unchecked = com.zalrivik.price.R.drawable.ic_shunt_unchecked;
}
