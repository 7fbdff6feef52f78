package app.resid;

import com.zalrivik.price.R;

/** Layouts of the media screens. */
public final class LayoutIds {
    public static final int toastLayout = R.layout.cass_toast_layout;
    public static final int dialogPic = R.layout.cass_dialog_pic;
    public static final int delPictureDialog = R.layout.cass_del_picture_dialog;
    public static final int toolbar = R.layout.cass_loading_toolbar;
}
