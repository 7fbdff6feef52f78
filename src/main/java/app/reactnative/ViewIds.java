/*
 * Names the view ids found in the React Native layouts; each field is the R.id value it names, to
 * be passed to findViewById on a view inflated from one of the LayoutIds layouts. An id only finds
 * a view when the inflated layout contains it, and the lookup returns null otherwise.
 */
package app.reactnative;

import com.zalrivik.price.R;

/**
 * View ids in the React Native screens, dialogs and views.
 */
public final class ViewIds {
    public static final int backButton = R.id.rn_back_button;
    public static final int videoView = R.id.rn_video_view;
    public static final int skipText = R.id.rn_skip_text;
    public static final int closeIcon = R.id.rn_close_icon;
    public static final int notesView = R.id.rn_notes_view;
    public static final int messageView = R.id.rn_message_view;
    public static final int actionButton = R.id.rn_action_button;
    public static final int progressBar = R.id.rn_progress_bar;
    public static final int confirmButton = R.id.rn_confirm_button;
    public static final int cancelButton = R.id.rn_cancel_button;
    public static final int dismissArea = R.id.rn_dismiss_area;
    /**
     * An R.id entry, distinct from LayoutIds.rnWebView, which names a layout with the same
     * resource name; ids and layouts are separate resource kinds, so the two ints are not
     * interchangeable.
     */
    public static final int webView = R.id.rn_web_view;
    /**
     * These three keep their capitalised names as they stand.
     */
    public static final int NotificationTextId = R.id.rn_notification_text;
    public static final int NotificationCloseIconId = R.id.rn_notification_close_icon;
    public static final int NotificationCloseViewId = R.id.rn_notification_close_view;
    public static final int trademarkContainer = R.id.rn_trademark_container;
    public static final int animatedImage = R.id.rn_animated_image;
    public static final int logo = R.id.rn_logo;
    public static final int label = R.id.rn_label;
    public static final int iconContainer = R.id.rn_icon_container;
    public static final int logoContainer = R.id.rn_logo_container;
    public static final int moreSuppliersView = R.id.rn_more_suppliers_view;
    public static final int vinInput = R.id.rn_vin_input;
    public static final int clearButton = R.id.rn_clear_button;
    public static final int vinScanBar = R.id.rn_vin_scan_bar;
    public static final int keyboardView = R.id.rn_keyboard_view;
    public static final int keyboardPanel = R.id.rn_keyboard_panel;
    public static final int submitButton = R.id.rn_submit_button;
}
