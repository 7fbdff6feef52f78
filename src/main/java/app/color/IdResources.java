/*
 * Holds the view ids the scan screens use as int constants of this package. Each field copies the
 * R.id value of the same name, and the class has no methods, so it neither creates nor looks up
 * any view.
 */
package app.color;

import com.zalrivik.price.R;

/** View ids of the scan screens (com.velrovex.core.scan). */
public final class IdResources {
    /**
     * Each field name matches its R.id name exactly, so if a view id is renamed or dropped from
     * the layouts, the field that names it stops compiling and must change with it.
     */
    public static final int action_inquire_qr = R.id.action_inquire_qr;
    public static final int btnFlash = R.id.btnFlash;
    public static final int btnGallery = R.id.btnGallery;
    public static final int btnRotate = R.id.btnRotate;
    public static final int btn_retry = R.id.btn_retry;
    public static final int cbRotate = R.id.cbRotate;
    /**
     * This id and keyboard further down are two separate R.id entries, so they resolve to
     * different views.
     */
    public static final int cec_qr_scan_keyboard = R.id.cec_qr_scan_keyboard;
    public static final int clRoot = R.id.clRoot;
    public static final int clearImage = R.id.clearImage;
    public static final int closeResultImage = R.id.closeResultImage;
    public static final int closeTip = R.id.closeTip;
    public static final int confirmButton = R.id.confirmButton;
    public static final int controllableView = R.id.controllableView;
    public static final int countText = R.id.countText;
    public static final int crop_container = R.id.crop_container;
    public static final int edit_input_qr = R.id.edit_input_qr;
    public static final int finderView = R.id.finderView;
    public static final int fl_close = R.id.fl_close;
    public static final int hintText = R.id.hintText;
    public static final int ib_back = R.id.ib_back;
    public static final int image_clear = R.id.image_clear;
    public static final int inputLayout = R.id.inputLayout;
    public static final int ivFlash = R.id.ivFlash;
    public static final int ivGallery = R.id.ivGallery;
    public static final int ivTakePhoto = R.id.ivTakePhoto;
    public static final int iv_close = R.id.iv_close;
    public static final int keyboard = R.id.keyboard;
    public static final int layout_tip = R.id.layout_tip;
    public static final int llHint = R.id.llHint;
    public static final int ll_tab = R.id.ll_tab;
    /**
     * Fields run in plain character order of their names, with capitals before underscores
     * (ivTakePhoto comes before iv_close), so a new id goes at its place in that order.
     */
    public static final int previewView = R.id.previewView;
    public static final int progressLayout = R.id.progressLayout;
    public static final int resultLayout = R.id.resultLayout;
    public static final int resultText = R.id.resultText;
    public static final int rl_title = R.id.rl_title;
    public static final int scanTitle = R.id.scanTitle;
    public static final int titleBar = R.id.titleBar;
    public static final int tvFlash = R.id.tvFlash;
    public static final int tvHint = R.id.tvHint;
    public static final int tvRotate = R.id.tvRotate;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_rotate_left = R.id.tv_rotate_left;
    public static final int tv_rotate_right = R.id.tv_rotate_right;
    public static final int tv_sure = R.id.tv_sure;
    public static final int useResultButton = R.id.useResultButton;
    public static final int vinImage = R.id.vinImage;
    public static final int vinInput = R.id.vinInput;
}
