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
    public static final int cropView = R.id.cropView;
    public static final int confirmText = R.id.confirmText;
    public static final int backButton = R.id.backButton;
    public static final int resetArea = R.id.resetArea;
    public static final int back_image = R.id.back_image;
    public static final int play_image = R.id.play_image;
    public static final int share_image = R.id.share_image;
    public static final int delete_image = R.id.delete_image;
    public static final int player_view = R.id.player_view;
    public static final int player_controls = R.id.player_controls;
    public static final int list_recycler = R.id.list_recycler;
    public static final int imageView = R.id.imageView;
    public static final int selectState = R.id.selectState;
    public static final int layer = R.id.layer;
    public static final int videoTime = R.id.videoTime;
    public static final int folderImage = R.id.folderImage;
    public static final int folderName = R.id.folderName;
    public static final int folderCount = R.id.folderCount;
    public static final int folderCheck = R.id.folderCheck;
    public static final int image_view = R.id.image_view;
    public static final int title_view = R.id.title_view;
    public static final int recycler_view = R.id.recycler_view;
    public static final int top_panel = R.id.top_panel;
    public static final int bottom_panel = R.id.bottom_panel;
    public static final int done_text = R.id.done_text;
    public static final int cancel_text = R.id.cancel_text;
    public static final int view_pager = R.id.view_pager;
    public static final int image_picker_view = R.id.image_picker_view;
    public static final int image_picker_view_bg = R.id.image_picker_view_bg;
    public static final int image_picker_video_tag = R.id.image_picker_video_tag;
    public static final int photo_view = R.id.photo_view;
    public static final int container = R.id.container;
    public static final int play_icon = R.id.play_icon;
    public static final int type_label = R.id.type_label;
    public static final int icon_3d_view = R.id.icon_3d_view;
    public static final int player_touch = R.id.player_touch;
    public static final int play_view = R.id.play_view;
    public static final int videoQuitConfirm = R.id.videoQuitConfirm;
    public static final int stayButton = R.id.stayButton;
    public static final int title_text = R.id.title_text;
}
