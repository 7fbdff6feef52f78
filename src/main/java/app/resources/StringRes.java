/*
 * String ids that code looks up by name: time units and range labels, picker and download errors,
 * printing and sharing messages, kit detail labels and image upload texts. Several upload names
 * are aliases of a single resource, so editing that one string changes every alias.
 */
package app.resources;

import com.zalrivik.price.R;

/** String ids used by name in the code. */
public final class StringRes {
    /**
     * Unit labels from year down to second.
     */
    public static final int yearUnit = R.string.unit_year;
    public static final int monthUnit = R.string.unit_month;
    public static final int dayUnit = R.string.unit_day;
    public static final int hourUnit = R.string.unit_hour;
    public static final int minuteUnit = R.string.unit_minute;
    public static final int secondUnit = R.string.unit_second;
    public static final int measure_char = R.string.measure_char;
    public static final int startTime = R.string.time_start;
    public static final int endTime = R.string.time_end;
    public static final int invalidTimeRange = R.string.invalid_time_range;
    public static final int downloadFailed = R.string.download_failed;
    public static final int permissionDenied = R.string.permission_denied;
    public static final int noImageSelected = R.string.no_image_selected;
    public static final int allImages = R.string.all_images;
    public static final int imageSaveFailed = R.string.image_save_failed;
    public static final int imagePickerOk = R.string.image_picker_ok;
    public static final int imagePickerOkCount = R.string.image_picker_ok_count;
    public static final int preview_url_empty = R.string.preview_url_empty;
    public static final int bill_statement = R.string.bill_statement;
    public static final int quotation = R.string.quotation;
    public static final int create_file_failed = R.string.create_file_failed;
    public static final int share_failed = R.string.share_failed;
    public static final int guide_start = R.string.guide_start;
    public static final int app_name = R.string.app_name;
    public static final int photoIndex = R.string.photo_index_0;
    /**
     * Kit detail texts are a title suffix and the expand and collapse labels.
     */
    public static final int titleSuffix = R.string.kit_title_suffix;
    public static final int expand = R.string.kit_expand;
    public static final int collapse = R.string.kit_collapse;
    // image upload
    public static final int upload_image_title = R.string.upload_image_title;
    /**
     * uploadImageTitle and UPLOAD_IMAGE_TITLE read the same string as upload_image_title, so all
     * three always show the same title.
     */
    public static final int uploadImageTitle = R.string.upload_image_title;
    public static final int UPLOAD_IMAGE_TITLE = R.string.upload_image_title;
    public static final int uploadTokenFailed = R.string.upload_token_failed;
    /**
     * stsTokenError, UPLOAD_ERROR and failed_to_get_certificate all resolve to
     * upload_token_failed, so each of these failures shows the same message text.
     */
    public static final int stsTokenError = R.string.upload_token_failed;
    public static final int UPLOAD_ERROR = R.string.upload_token_failed;
    public static final int failed_to_get_certificate = R.string.upload_token_failed;
    public static final int imageDescription = R.string.upload_image_description;
    public static final int deleteDescription = R.string.upload_delete_description;
}
