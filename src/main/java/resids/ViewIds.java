package resids;

import com.zalrivik.price.R;

/** View ids used by name in the code. */
public final class ViewIds {
    public static final int carModelTextId = R.id.carModelTextId;
    public static final int vinTextId = R.id.vinTextId;
    public static final int option1Id = R.id.option1Id;
    public static final int qualityButtonId = R.id.qualityButtonId;
    public static final int option3Id = R.id.option3Id;
    public static final int underlinedLinkId = R.id.underlinedLinkId;
    public static final int closeIconId = R.id.closeIconId;
    public static final int confirmButtonId = R.id.confirmButtonId;
    public static final int closeButtonId = R.id.closeButtonId;
    public static final int supportedBrandLinkId = R.id.supportedBrandLinkId;
    public static final int brandLogoId = R.id.brandLogoId;
    public static final int btn_clear = R.id.btn_clear;
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int btn_preview = R.id.btn_preview;
    public static final int global_images = R.id.global_images;
    public static final int global_views_index = R.id.global_views_index;
    public static final int iv_image = R.id.iv_image;
    public static final int ll_dots = R.id.ll_dots;
    public static final int rv_selected = R.id.rv_selected;
    public static final int tv_count = R.id.tv_count;
    public static final int tv_page_indicator = R.id.tv_page_indicator;
    public static final int tv_selected_info = R.id.tv_selected_info;
    public static final int tv_title = R.id.tv_title;
    public static final int vp_images = R.id.vp_images;
    public static final int brandNameId = R.id.brandNameId;
    public static final int notSupportVinTextId = R.id.notSupportVinTextId;
    public static final int brandImageId = R.id.brandImageId;
    public static final int carBrandNameId = R.id.carBrandNameId;
    public static final int unsupportedTagId = R.id.unsupportedTagId;
    public static final int brandRecyclerId = R.id.brandRecyclerId;
    public static final int cancelButtonId = R.id.cancelButtonId;
    public static final int contentText = R.id.contentText;
    public static final int moreText = R.id.moreText;
    public static final int moreIcon = R.id.moreIcon;
    public static final int wholeQuoteLayout = R.id.wholeQuoteLayout;
    public static final int separateQuoteLayout = R.id.separateQuoteLayout;
    public static final int qualitySummary = R.id.qualitySummary;
    public static final int setDefaultText = R.id.setDefaultText;
    public static final int qualityFlexbox = R.id.qualityFlexbox;
    public static final int wholeQuoteIcon = R.id.wholeQuoteIcon;
    public static final int separateQuoteIcon = R.id.separateQuoteIcon;
    public static final int originalPieceHelp = R.id.originalPieceHelp;
    public static final int closeIcon = R.id.closeButton;
    public static final int remarkText = R.id.remarkText;
    public static final int remarkImage = R.id.remarkImage;
    public static final int imageCount = R.id.imageCount;
    public static final int bombIcon = R.id.bombIcon;
    public static final int popup_check_container = R.id.popup_check_container;
    public static final int popup_check_scroll = R.id.popup_check_scroll;
    public static final int rl_popup_background = R.id.rl_popup_background;
    public static final int tv_report_order = R.id.tv_report_order;
}
