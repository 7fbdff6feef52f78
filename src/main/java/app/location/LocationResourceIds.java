/*
 * Holds the resource id used for the location dialog's negative button.
 */
package app.location;

public final class LocationResourceIds {
    /**
     * 定位对话框取消按钮文字的字符串资源id
     */
    public static final int NEGATIVE_BUTTON_TEXT;

    static {
        NEGATIVE_BUTTON_TEXT = 2131888314;
    }
}
