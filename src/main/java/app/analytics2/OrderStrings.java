/*
 * Gathers R.string ids of the order screens under short names, so callers reach labels, hints and
 * format strings through this class instead of R directly.
 */
package app.analytics2;

import com.zalrivik.price.R;

/**
 * String ids of the order screens.
 */
public final class OrderStrings {
    /**
     * The four upper-case names are action labels. CONFIRM, confirmText and okText are three
     * different ids, so editing one string leaves the others unchanged.
     */
    public static final int CONFIRM = R.string.order_action_confirm;
    public static final int PAY_NOW = R.string.order_action_pay_now;
    public static final int TRACK_LOGISTICS = R.string.order_action_track_logistics;
    public static final int VIEW_DETAIL = R.string.order_action_view_detail;
    public static final int backText = R.string.order_back;
    public static final int callConfirm = R.string.order_call_confirm;
    public static final int callDialogTitle = R.string.order_call_dialog_title;
    /**
     * cancel and cancelText are separate resources, and so are negativeText and backText.
     */
    public static final int cancel = R.string.order_cancel;
    public static final int cancelText = R.string.order_cancel_text;
    public static final int collapseText = R.string.order_collapse;
    public static final int confirmText = R.string.order_confirm_text;
    public static final int contactNotFound = R.string.order_contact_not_found;
    public static final int copySuccess = R.string.order_copy_success;
    public static final int currencySymbol = R.string.order_currency_symbol;
    public static final int defaultMessage = R.string.order_default_message;
    /**
     * Fields named with Format hold only the id; any format arguments are supplied by the code
     * that reads the string.
     */
    public static final int dispatchFormat = R.string.order_dispatch_format;
    public static final int emptyHint = R.string.order_empty_hint;
    public static final int errorHint = R.string.order_error_hint;
    public static final int expandText = R.string.order_expand;
    /**
     * The fulfil-store text comes as two ids, a prefix and a suffix, kept apart in resources.
     */
    public static final int fulfillStorePrefix = R.string.order_fulfill_store_prefix;
    public static final int fulfillStoreSuffix = R.string.order_fulfill_store_suffix;
    public static final int insuranceDetail = R.string.order_insurance_detail;
    public static final int insurancePolicyPrefix = R.string.order_insurance_policy_prefix;
    public static final int invoiceNone = R.string.order_invoice_none;
    public static final int invoiceWhole = R.string.order_invoice_whole;
    public static final int itemDescPrefix = R.string.order_item_desc_prefix;
    public static final int logisticsTitle = R.string.order_logistics_title;
    public static final int moreImagesFormat = R.string.order_more_images_format;
    public static final int nailBoxFeeFormat = R.string.order_nail_box_fee_format;
    public static final int negativeText = R.string.order_negative_text;
    public static final int offlineSettlement = R.string.order_offline_settlement;
    public static final int okText = R.string.order_ok_text;
    public static final int orderNotCompletedTip = R.string.order_not_completed_tip;
    public static final int originalPartNumberEmpty = R.string.order_original_part_number_empty;
    public static final int packageLabel = R.string.order_package_label;
    public static final int partNumberEmpty = R.string.order_part_number_empty;
    /**
     * pickUpAddressLabel and pickUpAddressSingleLabel are separate ids with separate text.
     */
    public static final int pickUpAddressLabel = R.string.order_pick_up_address_label;
    public static final int pickUpAddressSingleLabel = R.string.order_pick_up_address_single_label;
    /**
     * priceTitleWaitPayed and priceTitleOther are two separate title ids.
     */
    public static final int priceTitleOther = R.string.order_price_title_other;
    public static final int priceTitleWaitPayed = R.string.order_price_title_wait_payed;
    public static final int productSizeFormat = R.string.order_product_size_format;
    public static final int quantityFormat = R.string.order_quantity_format;
    public static final int quantityLabel = R.string.order_quantity_label;
    public static final int receiveAddressPrefix = R.string.order_receive_address_prefix;
    public static final int trialPriceFormat = R.string.order_trial_price_format;
    public static final int unitLabel = R.string.order_unit_label;
    public static final int videoNotReady = R.string.order_video_not_ready;
    public static final int warrantyTitle = R.string.order_warranty_title;
}
