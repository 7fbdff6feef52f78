package res;

import com.zalrivik.price.R;

/** Drawables of the scan screens. */
public final class DrawableResources {
    public static final int bg_inquire_disabled = R.drawable.bg_inquire_disabled;
    public static final int bg_inquire_enabled = R.drawable.bg_inquire_enabled;
    public static final int scan_cec_etop_scan_line = R.drawable.scan_cec_etop_scan_line;
}
