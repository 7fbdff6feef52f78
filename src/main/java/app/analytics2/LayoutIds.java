/*
 * Maps R.layout ids of the order screens to short names. The cancel reason adapters read
 * reasonParentItem and reasonChildItem from here, so those two fields control the rows they
 * inflate.
 */
package app.analytics2;

import com.zalrivik.price.R;

/**
 * Layout ids of the order screens.
 */
public final class LayoutIds {
    public static final int activityLogisticsDetails = R.layout.order_logistics_activity;
    /**
     * The cancel reason dialog name points at a bubble layout.
     */
    public static final int cancelReasonDialog = R.layout.order_cancel_reason_bubble;
    /**
     * This field keeps the layout's own resource name, unlike the other fields.
     */
    public static final int cec_activity_order_cancel = R.layout.cec_activity_order_cancel;
    /**
     * ParentReasonAdapter inflates this layout and ChildReasonAdapter inflates reasonChildItem.
     * ReasonViewHolder looks for a check view in either one.
     */
    public static final int reasonParentItem = R.layout.order_cancel_reason_parent_item;
    public static final int reasonChildItem = R.layout.order_cancel_reason_child_item;
    public static final int deliveryPackageItem = R.layout.order_delivery_package_item;
    public static final int itemLogistics = R.layout.order_logistics_item;
    /**
     * Points to layout_default_empty, which has no order_ prefix.
     */
    public static final int emptyLayout = R.layout.layout_default_empty;
    public static final int layoutAddress = R.layout.order_item_address;
    public static final int layoutDeliveryTabs = R.layout.order_item_delivery_tabs;
    public static final int layoutImageThumb = R.layout.order_item_image_thumb;
    public static final int layoutOrderHeader = R.layout.order_item_header;
    public static final int layoutOrderItem = R.layout.order_item_product;
    public static final int layoutPayment = R.layout.order_item_payment;
    public static final int layoutPickUpAddressItem = R.layout.order_item_pick_up_address;
    public static final int layoutPickUpAddresses = R.layout.order_item_pick_up_addresses;
    public static final int layoutPlaceholder = R.layout.order_item_placeholder;
    public static final int layoutSeller = R.layout.order_item_seller;
    public static final int layoutShowMore = R.layout.order_item_show_more;
    public static final int logisticsHeader = R.layout.order_logistics_header;
    public static final int orderDetailHeader = R.layout.order_detail_header;
    public static final int orderDetailLayout = R.layout.order_detail_activity;
    public static final int orderDetailFragment = R.layout.order_detail_fragment;
    public static final int orderWayItem = R.layout.order_way_item;
    public static final int priceDialog = R.layout.order_price_dialog;
    public static final int priceItem = R.layout.order_price_item;
    public static final int tipLayout = R.layout.order_tip;
    public static final int infoWindow = R.layout.order_map_info_window;
}
