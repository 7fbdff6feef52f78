/*
 * String ids for delivery time, the bomb image, parts name highlighting, price formats, remarks,
 * the accessory rule texts and the image upload tips. Each constant keeps its resource's name, so
 * code reads them through this one class.
 */
package res;

/** Resource ids read by name. */
public final class Strings {
    public static final int defaultDeliveryTime = com.zalrivik.price.R.string.default_delivery_time;
    public static final int bomb_image_description = com.zalrivik.price.R.string.bomb_image_description;
    /**
     * The highlight pattern is a string resource, so its text is changed in resources and not in
     * code.
     */
    public static final int parts_name_highlight_pattern = com.zalrivik.price.R.string.parts_name_highlight_pattern;
    public static final int price_empty_format = com.zalrivik.price.R.string.price_empty_format;
    /**
     * price_format is the same resource as StringIds.PRICE_FORMAT. price_empty_format, on the line
     * above, is a separate string.
     */
    public static final int price_format = com.zalrivik.price.R.string.price_format;
    public static final int remark_empty = com.zalrivik.price.R.string.remark_empty;
    /**
     * There are nine accessory rule texts, one for each kind of rule: requirement amount, limit,
     * store, category, channels, order type, payment type, validity and unavailable.
     */
    public static final int quotation_accessory_requirement_amount_rules = com.zalrivik.price.R.string.quotation_accessory_requirement_amount_rules;
    public static final int quotation_accessory_limit_rules = com.zalrivik.price.R.string.quotation_accessory_limit_rules;
    public static final int quotation_accessory_store_rules = com.zalrivik.price.R.string.quotation_accessory_store_rules;
    public static final int quotation_accessory_category_rules = com.zalrivik.price.R.string.quotation_accessory_category_rules;
    public static final int quotation_accessory_channels_rules = com.zalrivik.price.R.string.quotation_accessory_channels_rules;
    public static final int quotation_accessory_order_type_rules = com.zalrivik.price.R.string.quotation_accessory_order_type_rules;
    public static final int quotation_accessory_payment_type_rules = com.zalrivik.price.R.string.quotation_accessory_payment_type_rules;
    public static final int quotation_accessory_validity_rules = com.zalrivik.price.R.string.quotation_accessory_validity_rules;
    public static final int quotation_accessory_unavailable_rules = com.zalrivik.price.R.string.quotation_accessory_unavailable_rules;
    /**
     * Texts for the add-remark screen: title, title format, hint, image count format and the empty
     * upload tip. remark_empty is a separate string above.
     */
    public static final int add_remark_title = com.zalrivik.price.R.string.add_remark_title;
    public static final int remark_title_format = com.zalrivik.price.R.string.remark_title_format;
    public static final int remark_hint = com.zalrivik.price.R.string.remark_hint;
    public static final int image_count_format = com.zalrivik.price.R.string.image_count_format;
    public static final int upload_tip_empty = com.zalrivik.price.R.string.upload_tip_empty;
}
