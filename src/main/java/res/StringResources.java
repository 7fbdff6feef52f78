/*
 * String ids for the payment gateway and the Alipay install notice, the VIN scan screen's flash
 * hint, scan hints and recognition states, and the warranty dialog and label.
 */
package res;

import com.zalrivik.price.R;

/** Strings of the scan screens and the payment module. */
public final class StringResources {
    public static final int getway_not_support = R.string.getway_not_support;
    public static final int notifyAliPayInstallTips = R.string.notifyAliPayInstallTips;
    /**
     * These names differ from their resources, which carry a scan_ prefix.
     */
    public static final int flashHint = R.string.scan_flash_hint;
    public static final int vinScanHintCode = R.string.scan_vin_hint_code;
    public static final int vinScanHintText = R.string.scan_vin_hint_text;
    public static final int vin_init_failed = R.string.vin_init_failed;
    public static final int vin_recognizing = R.string.vin_recognizing;
    /**
     * The warranty dialog has three separate texts: title, message and confirm.
     * warranty_label_title is a fourth, separate string.
     */
    public static final int warranty_dialog_confirm = R.string.warranty_dialog_confirm;
    public static final int warranty_dialog_message = R.string.warranty_dialog_message;
    public static final int warranty_dialog_title = R.string.warranty_dialog_title;
    public static final int warranty_label_title = R.string.warranty_label_title;
}
