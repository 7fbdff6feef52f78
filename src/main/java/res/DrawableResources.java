package res;

import com.zalrivik.price.R;

/** Drawables of the scan screens. */
public final class DrawableResources {
    public static final int bg_inquire_disabled = R.drawable.bg_inquire_disabled;
    public static final int bg_inquire_enabled = R.drawable.bg_inquire_enabled;
    /** The scan screen's flash off/on, QR and photo buttons. */
    public static final int padding_tv = R.drawable.scan_flash_off;
    public static final int padding_tv_ky = R.drawable.scan_flash_on;
    public static final int violation_list_img_chexian = R.drawable.scan_take_qr;
    public static final int violation_list_img_pz = R.drawable.scan_take_photo;
    public static final int scan_cec_etop_scan_line = R.drawable.scan_cec_etop_scan_line;
}
