/*
 * Layout ids that code inflates by name, loosely grouped by feature: date and time pickers, debug
 * screens, printing, the image picker, kit detail views and image upload. Each field only mirrors
 * an R.layout id. Callers that go through these fields therefore need just the reference here
 * changed when a layout file is renamed.
 */
package app.resources;

import com.zalrivik.price.R;

/** Layout ids used by name in the code. */
public final class LayoutRes {
    public static final int cecCashDiscountView = R.layout.cec_cash_discount_view;
    public static final int circleImage = R.layout.cec_circle_image;
    /**
     * The date and time group is a screen, single-date, date-range and time views, and a time
     * picker dialog layout.
     */
    public static final int activityDatePicker = R.layout.activity_date_picker;
    public static final int viewDatePicker = R.layout.view_date_picker;
    public static final int viewDateRangePicker = R.layout.view_date_range_picker;
    public static final int viewTimePicker = R.layout.view_time_picker;
    public static final int timePickerDialog = R.layout.time_picker_dialog;
    public static final int activityDebug = R.layout.activity_debug;
    public static final int itemDebug = R.layout.item_debug;
    public static final int videoPlayActivity = R.layout.video_play_activity;
    public static final int notSupportVinDialog = R.layout.not_support_vin_dialog;
    public static final int recordExitPromptDialog = R.layout.record_exit_prompt_dialog;
    public static final int printTemplate = R.layout.print_template;
    public static final int viewSuiteType = R.layout.view_suite_type;
    /**
     * Image picker pieces include its top and bottom bars, the screen, its folder fragment, and
     * the per-image and per-album cells.
     */
    public static final int imagePickerTopBar = R.layout.image_picker_top_bar;
    public static final int imagePickerBottomBar = R.layout.image_picker_bottom_bar;
    /**
     * placeholderLayout points at the upload placeholder layout, not at an image picker layout,
     * even though it sits among the picker ids.
     */
    public static final int placeholderLayout = R.layout.upload_placeholder_layout;
    public static final int activityImagePicker = R.layout.activity_image_picker;
    public static final int fragmentImagePickerFolder = R.layout.fragment_image_picker_folder;
    public static final int imageItem = R.layout.image_picker_image_item;
    public static final int albumItem = R.layout.image_picker_album_item;
    public static final int activityCameraPicker = R.layout.activity_camera_picker;

    // order: field input dialog (app.emoji.CancelReasonDialog)
    public static final int cancelOrderLayout = R.layout.order_reason_input_dialog;
    public static final int guideOverlay = R.layout.guide_overlay;
    /**
     * activity_print_preview and layout_print_tip use the resource names as field names, unlike
     * most fields here.
     */
    public static final int activity_print_preview = R.layout.activity_print_preview;
    public static final int layout_print_tip = R.layout.layout_print_tip;
    public static final int photos = R.layout.photos;
    public static final int dotText = R.layout.photo_dot_text;
    public static final int printSetting = R.layout.activity_print_setting;
    public static final int printFieldItem = R.layout.print_field_item;
    // kit detail card, window and their rows
    public static final int viewKitDetail = R.layout.view_kit_detail;
    public static final int windowKitDetail = R.layout.window_kit_detail;
    public static final int detailItem = R.layout.item_kit_detail;
    public static final int windowItem = R.layout.item_kit_window;
    // image upload grids and cells
    public static final int imageUploadView = R.layout.cec_image_upload_view;
    /**
     * cecOldPartImageUpload and NAMEPLATE_UPLOAD_VIEW are the same layout as imageUploadView, so
     * all three inflate identical views. Giving one of them its own look needs a new layout, not
     * an edit to cec_image_upload_view.
     */
    public static final int cecOldPartImageUpload = R.layout.cec_image_upload_view;
    public static final int NAMEPLATE_UPLOAD_VIEW = R.layout.cec_image_upload_view;
    public static final int uploadingLayout = R.layout.upload_uploading_layout;
    public static final int imageupload_item_upload_single_image = R.layout.imageupload_item_upload_single_image;
    // picture preview (com.velrovex.platform.uikit.picturePreview.CECPicturePreviewActivity)
    public static final int activityPicturePreview = R.layout.activity_picture_preview;
}
