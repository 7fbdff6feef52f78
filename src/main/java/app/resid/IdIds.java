package app.resid;

import com.zalrivik.price.R;

/** Resource ids (views, and the status bar colours) of the media screens. */
public final class IdIds {
    public static final int statusBarLight = R.color.cass_status_bar_light;
    public static final int statusBarDark = R.color.cass_status_bar_dark;
    public static final int toastIcon = R.id.toastIcon;
    public static final int toastMessage = R.id.toastMessage;
    public static final int tvShare = R.id.tvShare;
    public static final int tvSave = R.id.tvSave;
    public static final int tvCancel = R.id.tvCancel;
    public static final int videoTrimDelConfirm = R.id.videoTrimDelConfirm;
    public static final int cancelButton = R.id.cancelButton;
    public static final int left_icon = R.id.left_icon;
    public static final int right_icon = R.id.right_icon;
    public static final int title_text = R.id.title_text;
}
