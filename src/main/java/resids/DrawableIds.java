/*
 * Maps the drawable names used in code to ids from the generated R class, so layouts and views
 * refer to these fields and each resource file name appears in one place. Each field copies an id
 * from R when the class is initialised. Renaming or deleting a drawable breaks compilation here,
 * not at the places that use it. Every field except transparentBackground takes its id from the
 * app's R, whether through the import or the full path, and both name the same class.
 */
package resids;

import com.zalrivik.price.R;

/** Drawables used by name in the code. */
public final class DrawableIds {
    /**
     * Comes from the platform's android.R, not the app's, and names a colour resource rather than
     * a drawable. A colour id still works wherever a drawable id is set, such as
     * setBackgroundResource.
     */
    public static final int transparentBackground = android.R.color.transparent;
    /**
     * bombFilled and bombEmpty point at ic_bomb_filled and ic_bomb_empty. The field names drop the
     * ic_ prefix, so search by the resource name when renaming.
     */
    public static final int bombFilled = R.drawable.ic_bomb_filled;
    public static final int bombEmpty = R.drawable.ic_bomb_empty;
    /**
     * The confirm backgrounds form an active/inactive pair. They use the full R path, but that is
     * the same class as the imported R.
     */
    public static final int confirm_bg_active = com.zalrivik.price.R.drawable.confirm_bg_active;
    public static final int confirm_bg_inactive = com.zalrivik.price.R.drawable.confirm_bg_inactive;
    /**
     * The field and resource names differ here: empty_image points at epc_empty_image.
     */
    public static final int empty_image = com.zalrivik.price.R.drawable.epc_empty_image;
    public static final int inquiry_coupon_top_bg = R.drawable.inquiry_coupon_top_bg;
    public static final int inquiry_mutual_bottom_bg = R.drawable.inquiry_mutual_bottom_bg;
    public static final int inquiry_mutual_fully_rounded_bottom_bg = R.drawable.inquiry_mutual_fully_rounded_bottom_bg;
    public static final int inquiry_mutual_fully_rounded_white_bg = R.drawable.inquiry_mutual_fully_rounded_white_bg;
    public static final int inquiry_mutual_ic_account_close_1 = R.drawable.inquiry_mutual_ic_account_close_1;
    public static final int inquiry_mutual_ic_group_infor_gray = R.drawable.inquiry_mutual_ic_group_infor_gray;
    public static final int inquiry_mutual_ic_help_center_green = R.drawable.inquiry_mutual_ic_help_center_green;
    /**
     * green and green1 are separate resources. The trailing digit is part of the name, as with the
     * arrowdown and arrowup 0 and 1 variants below.
     */
    public static final int inquiry_mutual_ic_help_center_green1 = R.drawable.inquiry_mutual_ic_help_center_green1;
    public static final int inquiry_mutual_ic_help_center_orange = R.drawable.inquiry_mutual_ic_help_center_orange;
    public static final int inquiry_mutual_ic_linear_arrowdown = R.drawable.inquiry_mutual_ic_linear_arrowdown;
    public static final int inquiry_mutual_ic_linear_arrowdown0 = R.drawable.inquiry_mutual_ic_linear_arrowdown0;
    public static final int inquiry_mutual_ic_linear_arrowdown1 = R.drawable.inquiry_mutual_ic_linear_arrowdown1;
    public static final int inquiry_mutual_ic_linear_arrowup = R.drawable.inquiry_mutual_ic_linear_arrowup;
    public static final int inquiry_mutual_ic_linear_arrowup0 = R.drawable.inquiry_mutual_ic_linear_arrowup0;
    public static final int inquiry_mutual_ic_linear_arrowup1 = R.drawable.inquiry_mutual_ic_linear_arrowup1;
    public static final int inquiry_mutual_ic_packages_book_gray = R.drawable.inquiry_mutual_ic_packages_book_gray;
    public static final int inquiry_mutual_ic_question_green = R.drawable.inquiry_mutual_ic_question_green;
    public static final int inquiry_mutual_ic_right_arrow2 = R.drawable.inquiry_mutual_ic_right_arrow2;
    public static final int inquiry_mutual_ic_right_arrow_gray = R.drawable.inquiry_mutual_ic_right_arrow_gray;
    public static final int inquiry_mutual_ic_shopping_card_black = R.drawable.inquiry_mutual_ic_shopping_card_black;
    public static final int inquiry_mutual_ic_shopping_card_gray = R.drawable.inquiry_mutual_ic_shopping_card_gray;
    public static final int inquiry_mutual_ic_tooltip_arrowleft1 = R.drawable.inquiry_mutual_ic_tooltip_arrowleft1;
    public static final int inquiry_mutual_ic_tooltip_arrowtop = R.drawable.inquiry_mutual_ic_tooltip_arrowtop;
    public static final int inquiry_mutual_ic_wallet_wallet_pay_weixin_2 = R.drawable.inquiry_mutual_ic_wallet_wallet_pay_weixin_2;
    public static final int inquiry_mutual_top_bg = R.drawable.inquiry_mutual_top_bg;
    public static final int inquiry_quotation_bottom_bg = R.drawable.inquiry_quotation_bottom_bg;
    public static final int inquiry_quotation_middle_bg = R.drawable.inquiry_quotation_middle_bg;
    public static final int inquiry_report_order_bg = R.drawable.inquiry_report_order_bg;
    public static final int inquiry_warehouse_bottom_bg = R.drawable.inquiry_warehouse_bottom_bg;
    /**
     * These come in checked/unchecked, collapse/expand and checked/unchecked pairs. Code that
     * switches one for the other needs both members of a pair to stay defined.
     */
    public static final int bg_check_feature_checked = com.zalrivik.price.R.drawable.bg_check_feature_checked;
    public static final int bg_check_feature_unchecked = com.zalrivik.price.R.drawable.bg_check_feature_unchecked;
    public static final int ic_supplier_info_collapse = com.zalrivik.price.R.drawable.ic_supplier_info_collapse;
    public static final int ic_supplier_info_expand = com.zalrivik.price.R.drawable.ic_supplier_info_expand;
    public static final int ic_shunt_checked = com.zalrivik.price.R.drawable.ic_shunt_checked;
    public static final int ic_shunt_unchecked = com.zalrivik.price.R.drawable.ic_shunt_unchecked;
}
