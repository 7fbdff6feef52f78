package res;

/** Resource ids read by name. */
public final class Strings {
    public static final int quotation_accessory_requirement_amount_rules = com.zalrivik.price.R.string.quotation_accessory_requirement_amount_rules;
    public static final int quotation_accessory_limit_rules = com.zalrivik.price.R.string.quotation_accessory_limit_rules;
    public static final int quotation_accessory_store_rules = com.zalrivik.price.R.string.quotation_accessory_store_rules;
    public static final int quotation_accessory_category_rules = com.zalrivik.price.R.string.quotation_accessory_category_rules;
    public static final int quotation_accessory_channels_rules = com.zalrivik.price.R.string.quotation_accessory_channels_rules;
    public static final int quotation_accessory_order_type_rules = com.zalrivik.price.R.string.quotation_accessory_order_type_rules;
    public static final int quotation_accessory_payment_type_rules = com.zalrivik.price.R.string.quotation_accessory_payment_type_rules;
    public static final int quotation_accessory_validity_rules = com.zalrivik.price.R.string.quotation_accessory_validity_rules;
    public static final int quotation_accessory_unavailable_rules = com.zalrivik.price.R.string.quotation_accessory_unavailable_rules;
    public static final int add_remark_title = com.zalrivik.price.R.string.add_remark_title;
    public static final int remark_title_format = com.zalrivik.price.R.string.remark_title_format;
    public static final int remark_hint = com.zalrivik.price.R.string.remark_hint;
    public static final int image_count_format = com.zalrivik.price.R.string.image_count_format;
    public static final int upload_tip_empty = com.zalrivik.price.R.string.upload_tip_empty;
}
