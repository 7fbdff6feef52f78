/*
 * Layout ids for the media screens: toasts, picture dialogs, pickers, previews, camera and
 * recording. Each field copies one R.layout entry; field names mix camelCase and snake_case and do
 * not always match the resource name. The simple name is shared with app.reactnative.LayoutIds.
 */
package app.resid;

import com.zalrivik.price.R;

/** Layouts of the media screens. */
public final class LayoutIds {
    public static final int toastLayout = R.layout.cass_toast_layout;
    public static final int dialogPic = R.layout.cass_dialog_pic;
    public static final int delPictureDialog = R.layout.cass_del_picture_dialog;
    public static final int orderImageClip = R.layout.cass_order_image_clip;
    /**
     * video_preview_view, recycler_list_view and photo_preview_view drop the resource prefix and
     * add a _view suffix, but they are still layout ids, not view ids.
     */
    public static final int video_preview_view = R.layout.cass_video_preview;
    public static final int recycler_list_view = R.layout.cass_recycler_list;
    public static final int pickerItemImage = R.layout.cass_picker_item_image;
    public static final int pickerItemFolder = R.layout.cass_picker_item_folder;
    public static final int photo_preview_view = R.layout.cass_photo_preview;
    public static final int image_picker_item = R.layout.cass_image_picker_item;
    public static final int media_item = R.layout.cass_media_item;
    public static final int photo_pager_3d_item = R.layout.cass_photo_pager_3d_item;
    public static final int photo_pager_video_item = R.layout.cass_photo_pager_video_item;
    public static final int recordExitDialog = R.layout.cass_record_exit_dialog;
    /**
     * toolbar names the loading toolbar layout, not a plain toolbar.
     */
    public static final int toolbar = R.layout.cass_loading_toolbar;
    public static final int camera_view = R.layout.cass_camera_view;
    public static final int record_preview_view = R.layout.cass_record_preview;
}
