package app.analytics2;

import com.zalrivik.price.R;

/**
 * The enter and exit animations of the cancel page. aapt v1 cannot pin anim ids (type 0x01 must be
 * attr), so these are R references instead of the literal 0x7f01 values.
 */
public final class ThemeIds {

    public static final int attrPrimary = R.anim.order_slide_in_bottom;
    public static final int attrSecondary = R.anim.order_slide_out_bottom;
}
