/*
 * Maps string resource names from the generated R class to fields the code uses by name. Each
 * field holds one id and adds no logic, so renaming a resource means changing only the right-hand
 * side here.
 */
package app.resids;

import com.zalrivik.price.R;

/** String ids used by name in the code. */
public final class StringRes {
    public static final int count_format = R.string.count_format;
    public static final int item_description_prefix = R.string.item_description_prefix;
    public static final int inquiry_circle_count = R.string.inquiry_circle_count;
    /**
     * The multi, none and single OE-code strings are three separate ids, and this class holds no
     * logic for choosing among them.
     */
    public static final int inquiry_multi_oe_code = R.string.inquiry_multi_oe_code;
    public static final int inquiry_no_oe_code = R.string.inquiry_no_oe_code;
    public static final int inquiry_oe_code = R.string.inquiry_oe_code;
    public static final int inquiry_published = R.string.inquiry_published;
    public static final int inquiry_real_image = R.string.inquiry_real_image;
    public static final int inquiry_sample_image = R.string.inquiry_sample_image;
    public static final int inquiry_select = R.string.inquiry_select;
    public static final int inquiry_select_multi = R.string.inquiry_select_multi;
    public static final int inquiry_selected = R.string.inquiry_selected;
    public static final int inquiry_selected_multi = R.string.inquiry_selected_multi;
    /**
     * realImageLabel and sampleImageLabel are ids apart from inquiry_real_image and
     * inquiry_sample_image, so the two pairs can hold different text.
     */
    public static final int realImageLabel = R.string.realImageLabel;
    public static final int sampleImageLabel = R.string.sampleImageLabel;
    // work-order OCR result screen, SKU limit dialog
    public static final int ocr_sku_limit_tip = R.string.ocr_sku_limit_tip;
    public static final int ocr_sku_limit_title = R.string.ocr_sku_limit_title;
    public static final int ocr_sku_limit_confirm = R.string.ocr_sku_limit_confirm;
}
