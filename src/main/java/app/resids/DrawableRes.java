package app.resids;

import com.zalrivik.price.R;

/** Resource ids used by name in the code. */
public final class DrawableRes {
    public static final int search_view_bg_inquiry_choose_item_left = R.drawable.search_view_bg_inquiry_choose_item_left;
    public static final int search_view_bg_inquiry_choose_item_right = R.drawable.search_view_bg_inquiry_choose_item_right;
    public static final int firstColumnBackground = R.drawable.replacement_first_column_bg;
    public static final int otherColumnBackground = R.drawable.replacement_other_column_bg;
    public static final int selector_bought_checkbox = com.zalrivik.price.R.drawable.selector_bought_checkbox;
    public static final int VC_DRAWABLE_ARROW_DOWN = com.zalrivik.price.R.drawable.vc_drawable_arrow_down;
    public static final int VC_DRAWABLE_ARROW_UP = com.zalrivik.price.R.drawable.vc_drawable_arrow_up;
    public static final int bottom_round_bg = com.zalrivik.price.R.drawable.bottom_round_bg;
    public static final int common_bg_top_round = com.zalrivik.price.R.drawable.common_bg_top_round;
    public static final int round_white_bg = com.zalrivik.price.R.drawable.round_white_bg;
    public static final int accessIndexSelectedBackground = com.zalrivik.price.R.drawable.access_index_selected_background;
    public static final int accessIndexPreviousBackground = com.zalrivik.price.R.drawable.access_index_previous_background;
    public static final int accessIndexNextBackground = com.zalrivik.price.R.drawable.access_index_next_background;
    public static final int accessIndexNormalBackground = com.zalrivik.price.R.drawable.access_index_normal_background;
    public static final int hover_bg = com.zalrivik.price.R.drawable.hover_bg;
    public static final int tittle_hover_bg = com.zalrivik.price.R.drawable.tittle_hover_bg;
    public static final int tittle_normal_bg = com.zalrivik.price.R.drawable.tittle_normal_bg;
    public static final int bgRoundedAll = com.zalrivik.price.R.drawable.bg_rounded_all;
    public static final int bgRoundedTop = com.zalrivik.price.R.drawable.bg_rounded_top;
    public static final int bgRoundedBottom = com.zalrivik.price.R.drawable.bg_rounded_bottom;
    public static final int bgRoundedNone = com.zalrivik.price.R.drawable.bg_rounded_none;
    public static final int bg_item_first = R.drawable.bg_item_first;
    public static final int bg_item_group_last = R.drawable.bg_item_group_last;
    public static final int bg_item_last = R.drawable.bg_item_last;
    public static final int bg_item_middle = R.drawable.bg_item_middle;
    public static final int bg_position = R.drawable.bg_position;
    public static final int bg_position_highlight = R.drawable.bg_position_highlight;
    public static final int ic_arrow_collapse = R.drawable.ic_arrow_collapse;
    public static final int ic_arrow_expand = R.drawable.ic_arrow_expand;
    public static final int ic_part_check = R.drawable.ic_part_check;
    public static final int emptyIcon = R.drawable.epc_empty_icon;
    public static final int emptyParts = R.drawable.epc_empty_parts;
    public static final int checkedIcon = R.drawable.quote_checked;
    public static final int uncheckedIcon = R.drawable.quote_unchecked;
    public static final int dropDownBackground = R.drawable.edit_select_drop_down_bg;
    public static final int editBackground = R.drawable.edit_select_edit_bg;
    public static final int priceTipsBackground = R.drawable.quote_price_tips_bg;
    public static final int arrowUpDrawable = com.zalrivik.price.R.drawable.arrow_up_drawable;
    public static final int arrowDownDrawable = com.zalrivik.price.R.drawable.arrow_down_drawable;
    public static final int postage_detail_bg = com.zalrivik.price.R.drawable.postage_detail_bg;
    public static final int emptyDraftList = R.drawable.empty_draft_list;
    public static final int detailBg = R.drawable.ocr_parts_detail_bg;
    public static final int editFocusedBg = R.drawable.ocr_parts_edit_focused_bg;
    public static final int editNormalBg = R.drawable.ocr_parts_edit_normal_bg;
    public static final int guideNextButtonBg = R.drawable.ocr_guide_next_button_bg;
    public static final int guidePrevButtonBg = R.drawable.ocr_guide_prev_button_bg;
    public static final int guideFirstNormal = R.drawable.old_part_guide_first;
    public static final int guideFirstSelected = R.drawable.old_part_guide_first_selected;
    public static final int guideSecondNormal = R.drawable.old_part_guide_second;
    public static final int guideSecondSelected = R.drawable.old_part_guide_second_selected;
    public static final int guideWorkRecognition = R.drawable.guide_work_recognition;
}
