/*
 * Layout ids for the coupon item, the label and tips views and the add-remark screen. Each
 * constant keeps its layout's file name.
 */
package res;

/** Resource ids read by name. */
public final class Layouts {
    public static final int cec_item_coupon = com.zalrivik.price.R.layout.cec_item_coupon;
    public static final int after_label_layout = com.zalrivik.price.R.layout.after_label_layout;
    public static final int detail_tips_layout = com.zalrivik.price.R.layout.detail_tips_layout;
    public static final int remark_tips_layout = com.zalrivik.price.R.layout.remark_tips_layout;
    public static final int activity_add_remark = com.zalrivik.price.R.layout.activity_add_remark;
}
