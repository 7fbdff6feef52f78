package app.resids;

import com.zalrivik.price.R;

/** Colour ids used by name in the code. */
public final class ColorRes {
    public static final int count_default = R.color.count_default;
    public static final int count_reached = R.color.count_reached;
    public static final int keywordHighlight = R.color.tab_selected;
    public static final int keyword_highlight = R.color.tab_selected;
    public static final int search_view_bean_oe_item_color1 = R.color.search_view_bean_oe_item_color1;
    public static final int search_view_bean_oe_item_color2 = R.color.search_view_bean_oe_item_color2;
    public static final int highlight = R.color.highlight;
    public static final int bought_text = com.zalrivik.price.R.color.bought_text;
    public static final int abate_text = com.zalrivik.price.R.color.abate_text;
    public static final int accessIndexItemBackground = com.zalrivik.price.R.color.accessIndexItemBackground;
    public static final int accessIndexAlternateText = com.zalrivik.price.R.color.accessIndexAlternateText;
    public static final int accessIndexSelectedText = com.zalrivik.price.R.color.accessIndexSelectedText;
    public static final int accessIndexNormalText = com.zalrivik.price.R.color.accessIndexNormalText;
    public static final int gray_200 = com.zalrivik.price.R.color.gray_200;
    public static final int dialogBackground = com.zalrivik.price.R.color.dialogBackground;
    public static final int hintColor = R.color.edit_select_hint;
    public static final int gridItemBackground = R.color.gridItemBackground;
    public static final int position_text = R.color.position_text;
    public static final int position_text_highlight = R.color.position_text_highlight;
    public static final int statusBar = R.color.statusBar;
    public static final int text_accent = R.color.text_accent;
    public static final int text_disabled = R.color.text_disabled;
    public static final int text_match = R.color.text_match;
    public static final int text_normal = R.color.text_normal;
    public static final int text_primary = R.color.text_primary;
    public static final int text_secondary = R.color.text_secondary;
    public static final int normalTextColor = com.zalrivik.price.R.color.normalTextColor;
    public static final int highlightTextColor = com.zalrivik.price.R.color.highlightTextColor;
    public static final int disabledTextColor = com.zalrivik.price.R.color.disabledTextColor;
    public static final int ocrNormalText = R.color.ocr_normal_text;
    public static final int ocrExceptionText = R.color.ocr_exception_text;
    public static final int ocrWrongNameText = R.color.ocr_wrong_name_text;
    public static final int guidePrevText = R.color.ocr_guide_prev_text;
    public static final int colorMask = R.color.old_part_guide_mask;
    public static final int colorSelected = R.color.add_access_selected;
    public static final int quoteDefault = R.color.quoteDefault;
    public static final int colorLimit = R.color.colorLimit;
    public static final int colorNormal = R.color.colorNormal;
    public static final int postage_detail_text = R.color.postage_detail_text;
    public static final int crossed_price = R.color.crossed_price;
    public static final int tint_text = R.color.tint_text;
    public static final int topLayerBackground = com.zalrivik.price.R.color.topLayerBackground;
    public static final int subLayerBackground = com.zalrivik.price.R.color.subLayerBackground;
    public static final int abateText = com.zalrivik.price.R.color.abateText;
    public static final int bg_default = R.color.bg_default;
    public static final int bg_top = R.color.bg_top;
    public static final int cecHighlight = R.color.cecHighlight;
    public static final int cecPriceBlack = R.color.cecPriceBlack;
    public static final int sku_count_highlight = R.color.sku_count_highlight;
    public static final int transparent = android.R.color.transparent;
}
