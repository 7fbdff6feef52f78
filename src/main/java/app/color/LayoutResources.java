/*
 * Holds the layouts of the scan screens as int constants, each copied from R.layout.
 */
package app.color;

import com.zalrivik.price.R;

/** Layouts of the scan screens (com.velrovex.core.scan). */
public final class LayoutResources {
    public static final int activityScan = R.layout.activity_scan;
    public static final int activity_vin_img_crop = R.layout.activity_vin_img_crop;
    public static final int activity_vin_scan_fail = R.layout.activity_vin_scan_fail;
    public static final int activity_warranty_label = R.layout.activity_warranty_label;
    public static final int dialog_qrcode_scan_fail = R.layout.dialog_qrcode_scan_fail;
    public static final int view_vin_scan_title = R.layout.view_vin_scan_title;
    /**
     * This name differs from its layout, activity_vin_img_recognize, as activityScan does at the
     * top; the other fields keep their layout's name.
     */
    public static final int vinImgRecognize = R.layout.activity_vin_img_recognize;
}
