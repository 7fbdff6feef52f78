package res;

/** Resource ids read by name. */
public final class Ids {
    public static final int tv_coupon_amount = com.zalrivik.price.R.id.tv_coupon_amount;
    public static final int tv_cash = com.zalrivik.price.R.id.tv_cash;
    public static final int tv_discount = com.zalrivik.price.R.id.tv_discount;
    public static final int tv_requirementAmount = com.zalrivik.price.R.id.tv_requirementAmount;
    public static final int tv_coupon_name = com.zalrivik.price.R.id.tv_coupon_name;
    public static final int tv_coupon_limit = com.zalrivik.price.R.id.tv_coupon_limit;
    public static final int tv_coupon_store = com.zalrivik.price.R.id.tv_coupon_store;
    public static final int tv_coupon_category = com.zalrivik.price.R.id.tv_coupon_category;
    public static final int tv_coupon_channels = com.zalrivik.price.R.id.tv_coupon_channels;
    public static final int tv_coupon_order_type = com.zalrivik.price.R.id.tv_coupon_order_type;
    public static final int tv_coupon_payment_type = com.zalrivik.price.R.id.tv_coupon_payment_type;
    public static final int tv_coupon_validity = com.zalrivik.price.R.id.tv_coupon_validity;
    public static final int tv_rule_title = com.zalrivik.price.R.id.tv_rule_title;
    public static final int tv_rule_content = com.zalrivik.price.R.id.tv_rule_content;
    public static final int v_divider_line = com.zalrivik.price.R.id.v_divider_line;
    public static final int tv_label = com.zalrivik.price.R.id.tv_label;
    public static final int tv_tips = com.zalrivik.price.R.id.tv_tips;
    public static final int iv_arrow = com.zalrivik.price.R.id.iv_arrow;
    public static final int tv_remark_count = com.zalrivik.price.R.id.tv_remark_count;
    public static final int tv_part_title = com.zalrivik.price.R.id.tv_part_title;
    public static final int iv_bomb_pic = com.zalrivik.price.R.id.iv_bomb_pic;
    public static final int btn_save = com.zalrivik.price.R.id.btn_save;
    public static final int et_remark = com.zalrivik.price.R.id.et_remark;
    public static final int image_upload_view = com.zalrivik.price.R.id.image_upload_view;
    public static final int tv_upload_tip = com.zalrivik.price.R.id.tv_upload_tip;
    public static final int tv_old_part_tag = com.zalrivik.price.R.id.tv_old_part_tag;
}
