package app.resid;

import com.zalrivik.price.R;

/** Strings of the media screens. */
public final class StringIds {
    public static final int cropLoading = R.string.cass_crop_loading;
    public static final int cropFailed = R.string.cass_crop_failed;
    public static final int compressFailed = R.string.cass_compress_failed;
    public static final int saveSuccess = R.string.cass_save_success;
    /** The dialog theme of the media dialogs. */
    public static final int dialogGift = R.style.CassBottomDialog;
    /** The loading popup's dialog style and theme. */
    public static final int myDialog = R.style.CassLoadingDialog;
    public static final int dialogPictureSelector = R.style.CassLoadingDialog;
}
