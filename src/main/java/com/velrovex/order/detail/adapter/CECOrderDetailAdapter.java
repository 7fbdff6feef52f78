/*
 * Binds the sections of an order-detail screen into a multi-type RecyclerView list. Each
 * OrderDetailAdapterEntity carries one of nine registered view types and a value object, and
 * convert() hands that object to the matching convertX method. The binders read state held on the
 * adapter: the CECOrderHeader passed in through setHeader, pixel widths computed once from the
 * screen width, the showMoreShown flag and the running insuranceTotal. They attach data tags and
 * the shared clickListener to views so that onItemClick can recover the bound object later. Clicks
 * lead to tracking, dialing, copying, popups, media preview, insurance sharing or the fragment's
 * show-all toggle.
 */
package com.velrovex.order.detail.adapter;

import order.ContactNumberViewModel;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.event.StorePhoneBean;
import app.order.event.WaybillLocation;
import popup.BubblePopup;
import app.lifecycle.CacheReader;
import app.apptype.AppApplication;
import app.apptype.UserSession;
import app.order.way.OrderDeliveryAdapter;
import app.order.way.OrderWayAdapter;
import app.route.RouteNavigator;
import listener.ViewClickListener;
import app.log.Logger;
import app.media.MediaItem;
import app.analytics2.ColorRes;
import app.analytics2.DrawableRes;
import app.analytics2.LayoutIds;
import app.analytics2.OrderStrings;
import app.analytics2.ResourceIds;
import app.analytics2.SensorsTracker;
import app.analytics2.TrackingUtils;
import app.media3.MediaPickerConfig;
import app.servicebean.ServiceExtraBean;
import app.torrevik.WeChatApi;
import app.storage.PrefsHelper;
import app.ui.QuoteTipHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.velrovex.base.util.ClipboardUtils;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.PhoneUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ScreenUtils2;
import com.velrovex.base.util.StrategyLauncher;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.TimeUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.order.detail.CECOrderDetailFragment;
import com.velrovex.order.detail.bean.CECOrderAddress;
import com.velrovex.order.detail.bean.CECOrderDeliveryResponse;
import com.velrovex.order.detail.bean.CECOrderDetailInsuranceBean;
import com.velrovex.order.detail.bean.CECOrderDetailPickUpAddress;
import com.velrovex.order.detail.bean.CECOrderHeader;
import com.velrovex.order.detail.bean.CECOrderInsuranceBean;
import com.velrovex.order.detail.bean.CECOrderItem;
import com.velrovex.order.detail.bean.CECOrderPayment;
import com.velrovex.order.detail.bean.CECOrderSeller;
import com.velrovex.order.detail.bean.CEOrderWay;
import com.velrovex.order.detail.bean.OrderDetailAdapterEntity;
import com.velrovex.order.detail.bean.ShowMoreBean;
import com.velrovex.platform.bean.CECServiceLabel;
import com.velrovex.platform.uikit.kit.CECSuiteTypeView;
import com.velrovex.platform.uikit.serviceLabel.CECServiceLabelView;
import com.velrovex.platform.uikit.wiget.CECCashDiscountView;
import com.velrovex.platform.uikit.wiget.CurrencyTextView;
import com.velrovex.uikit.recyclerView.CECRecyclerView;
import com.velrovex.uikit.text.CECKitDetailTextView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 订单详情适配器.
 */
public class CECOrderDetailAdapter extends BaseMultiItemQuickAdapter<OrderDetailAdapterEntity, BaseViewHolder> {
    /**
     * Owning screen. It supplies the Context for layout, sizes and strings, receives the show-all
     * toggle and refreshOrderUi call, and shows and hides the loading indicator during the store
     * phone lookup.
     */
    public CECOrderDetailFragment fragment;
    /**
     * Built from the fragment's context in the constructor and used by addImageThumb to inflate
     * each thumbnail cell.
     */
    public LayoutInflater inflater;
    /**
     * Set to true at the end of a completed convertShowMore. convertOrderItem reads it to choose
     * between the rounded single-item background and the divider style, so the result depends on
     * whether the show-more row was bound first. Nothing in this class sets it back to false.
     */
    public boolean showMoreShown = false;
    /**
     * Worked example: on a 1080 px wide screen at density 3, 1080 − 50 dp (150 px) gives 930 px.
     */
    public int normalTextMaxWidth = 0; // 普通模式下最大文本宽度
    public int wrappedTextMaxWidth = 0; // 文本区域宽度缩短（右侧显示“置换”）后的最大宽度
    /**
     * Edge length in pixels of each square image cell. Six cells fit in the width that remains
     * after 90 dp of margins.
     */
    public int thumbSize = 0;
    /**
     * Sum of each insured item's insurance value times its quantity. buildInsuranceBeans resets it
     * to zero and then recomputes it, and onInsuranceClaimClick passes it on as text, so it only
     * holds a current figure right after that rebuild.
     */
    public int insuranceTotal = 0;
    /**
     * Order-level data shared by several binders and click handlers (order id, status, inquiry,
     * selected delivery). Rows that read it fail with a null reference if it has not been set, and
     * the catch blocks in those binders only log the failure.
     */
    public CECOrderHeader header;
    /**
     * Created on the first header bind that uses the normal logistics layout. Later binds reuse
     * the same instance.
     */
    public OrderWayAdapter wayAdapter;
    /**
     * Created lazily by loadStoreInfo so that the LiveData observer is registered only once per
     * adapter.
     */
    public ContactNumberViewModel sellerViewModel;
    /**
     * One instance shared by every bind of the delivery tabs row. Its data is replaced on each
     * bind instead of a new adapter being created.
     */
    public OrderDeliveryAdapter deliveryAdapter;
    /**
     * The single listener attached to every view that onItemClick handles. The click is routed by
     * the view's id, so a view given this listener needs an id branch in onItemClick or the click
     * does nothing.
     */
    public ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            onItemClick(v);
        }
    };

    /**
     * Must be called before binding any row that reads header: delivery tabs, payment, order
     * items, insurance clicks, and the map and call buttons.
     */
    public void setHeader(CECOrderHeader header) {
        this.header = header;
    }

    /**
     * Pixel widths are computed here once from the screen width and are not recomputed when the
     * configuration changes. The fragment must already be attached, because its context is read.
     */
    public CECOrderDetailAdapter(CECOrderDetailFragment fragment, List<OrderDetailAdapterEntity> data) {
        super(data);
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getContext());
        normalTextMaxWidth = ScreenUtils2.getScreenWidth(fragment.getContext()) - (int) DensityUtil.dpToPx(fragment.getContext(), 50);
        // Worked example: on a 1080 px screen at density 3, 90 dp is 270 px, and (1080 − 270) /
        // 6.0 = 135, so each cell is 135 px square.
        thumbSize = (int) ((ScreenUtils2.getScreenWidth(fragment.getContext()) - (int) DensityUtil.dpToPx(fragment.getContext(), 36 + 54)) / 6.0);
        // Width for the part-number text when the replacement badge takes space on the right. At
        // 1080 px and density 3, 110 dp is 330 px, which leaves 750 px.
        wrappedTextMaxWidth = ScreenUtils2.getScreenWidth(fragment.getContext()) - (int) DensityUtil.dpToPx(fragment.getContext(), 88 + 22);
        // Created up front, unlike wayAdapter, because convertDeliveryTabs assumes it already
        // exists.
        deliveryAdapter = new OrderDeliveryAdapter(fragment);
        // 注册各种 ViewType 对应的布局.
        addItemType(1, LayoutIds.layoutOrderHeader);
        addItemType(2, LayoutIds.layoutAddress);
        addItemType(3, LayoutIds.layoutSeller);
        addItemType(4, LayoutIds.layoutOrderItem);
        // Type 5 gets a layout but no binding: convert() falls through to the default case for it.
        addItemType(5, LayoutIds.layoutPlaceholder);
        addItemType(6, LayoutIds.layoutShowMore);
        addItemType(7, LayoutIds.layoutPayment);
        addItemType(9, LayoutIds.layoutDeliveryTabs);
        addItemType(10, LayoutIds.layoutPickUpAddresses);
    }

    public static void onShareResult(Object[] flags) {
    }

    /**
     * Dispatches on the holder's view type, which the library derives from the entity's item type,
     * so the cast inside each convertX method relies on the entity's value matching its type.
     */
    @Override
    public void convert(BaseViewHolder helper, OrderDetailAdapterEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                // 绑定Header 数据.
                convertOrderHeader(helper, item);
                break;
            case 2:
                // 地址
                convertAddress(helper, item);
                break;
            case 3:
                // 商家
                convertSeller(helper, item);
                break;
            case 4:
                // 订单商品
                convertOrderItem(helper, item);
                break;
            case 7:
                convertPayment(helper, item);
                break;
            case 6:
                convertShowMore(helper, item);
                break;
            case 10:
                convertPickUpAddresses(helper, item);
                break;
            case 9:
                convertDeliveryTabs(helper, item);
                break;
            // Placeholder rows and any unregistered type are left as inflated.
            case 5:
            default:
                break;
        }
    }

    public final void convertDeliveryTabs(BaseViewHolder helper, OrderDetailAdapterEntity entity) {
        // Returns quietly when there is nothing to bind. Beyond this, the header field must be
        // set, because the selected delivery comes from it and not from the entity.
        if (helper == null || entity == null) {
            return;
        }

        AppCompatTextView rightTitle = helper.getView(ResourceIds.tvDeliveryTabsRight);

        AppCompatTextView tvRight = rightTitle;
        // The title on the right of the tabs leads to openOrderChat, which reads header when it is
        // tapped.
        tvRight.setOnClickListener(this::openOrderChat);

        // Unchecked cast. The entity for type 9 is expected to carry a list of
        // CECOrderDeliveryResponse.
        List<CECOrderDeliveryResponse> deliveryResponseList = (List<CECOrderDeliveryResponse>) entity.getValue();
        RecyclerView deliveryRecyclerView = helper.getView(ResourceIds.rvDelivery);
        // A new horizontal layout manager is set on every bind, so a recycled RecyclerView always
        // scrolls horizontally.
        deliveryRecyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The shared delivery adapter gets the latest list and the header's currently selected
        // delivery before it is attached.
        deliveryAdapter.updateData(deliveryResponseList, header.getCurrentSelectDelivery());
        deliveryRecyclerView.setAdapter(deliveryAdapter);
    }

    // 自提地址
    public final void convertPickUpAddresses(BaseViewHolder helper, OrderDetailAdapterEntity entity) {
        // Rebuilds the whole pick-up address list on each bind. A null value list from the entity
        // throws when its size is read, because only the holder and the entity are checked.
        if (helper == null || entity == null) {
            return;
        }
        List<CECOrderDetailPickUpAddress> cecOrderDetailPickUpAddressList = (List<CECOrderDetailPickUpAddress>) entity.getValue();
        // 自提地址View，存放自提地址列表
        LinearLayoutCompat llPickUpAddress = helper.getView(ResourceIds.llPickUpAddress);
        // Clears the rows added by an earlier bind of this recycled holder. Without this step,
        // addresses would pile up on every rebind.
        llPickUpAddress.removeAllViews();
        for (int i = 0; i < cecOrderDetailPickUpAddressList.size(); i++) {
            CECOrderDetailPickUpAddress address = cecOrderDetailPickUpAddressList.get(i);
            // Inflated with no parent, so the row's root layout parameters come from addView's
            // defaults and not from the item layout.
            View view = LayoutInflater.from(fragment.getContext()).inflate(LayoutIds.layoutPickUpAddressItem, null);
            AppCompatTextView tvAddress = view.findViewById(ResourceIds.tvPickUpAddress);
            AppCompatTextView tvAddressName = view.findViewById(ResourceIds.tvPickUpContactName);
            AppCompatTextView tvAddressPhone = view.findViewById(ResourceIds.tvPickUpContactPhone);
            AppCompatImageView ivLocation = view.findViewById(ResourceIds.ivPickUpLocation);
            tvAddressName.setText(address.getContactName());
            tvAddressPhone.setText(address.getContactNumber());
            SpannableStringBuilder ssb;
            String title;
            // With several addresses each title is numbered: for three entries the labels read
            // "<label> 1：", "<label> 2：", "<label> 3：". A single address uses the unnumbered
            // label, and its location icon keeps whatever visibility it was inflated with.
            if (cecOrderDetailPickUpAddressList.size() > 1) {
                title = fragment.getString(OrderStrings.pickUpAddressLabel) + " " + (i + 1) + "：";
                if (i == 0) {
                    ivLocation.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the icon still takes its space and all
                    // numbered rows stay aligned with the first one.
                    ivLocation.setVisibility(View.INVISIBLE);
                }
            } else {
                title = fragment.getString(OrderStrings.pickUpAddressSingleLabel);
            }
            ssb = new SpannableStringBuilder(title);
            // Only the title prefix is colored. SPAN_INCLUSIVE_EXCLUSIVE does not extend the color
            // onto the address appended next.
            ssb.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.colorHighlight)), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(cecOrderDetailPickUpAddressList.get(i).getActualAddress());
            tvAddress.setText(ssb);
            //将填充好即将被初始化的View结合起来，添加到一个ViewGroup里作为child子布局或子视图
            llPickUpAddress.addView(view);
        }
    }

    /**
     * Shows either the courier-tracking panel or the normal logistics panel, never both. Any
     * exception while binding is logged and leaves the views as far as they got.
     */
    public final void convertOrderHeader(BaseViewHolder helper, OrderDetailAdapterEntity item) {
        if (helper == null || item == null) {
            return;
        }
        CECOrderHeader orderHeader = (CECOrderHeader) item.getValue();
        if (orderHeader == null) {
            return;
        }

        try {
            View rlDeliveryTracking = helper.getView(ResourceIds.rlDeliveryTracking);
            View llNormal = helper.getView(ResourceIds.llNormalLogistics);

            // 当前选中的配送是否单独展示配送员信息
            if (orderHeader.getCurrentSelectDelivery() != null && orderHeader.getCurrentSelectDelivery().isWholion() &&
                    orderHeader.getCurrentSelectDelivery().getWaybillLocation() != null) {
                // Courier mode applies only when the selected delivery exists, isWholion() is true
                // and it carries a waybill location.
                WaybillLocation wayBean = orderHeader.getCurrentSelectDelivery().getWaybillLocation();
                rlDeliveryTracking.setVisibility(View.VISIBLE);
                llNormal.setVisibility(View.GONE);

                TextView tvWay = helper.getView(ResourceIds.tvDeliveryWay);
                TextView tvContact = helper.getView(ResourceIds.tvDeliveryContact);
                View viewLocationMap = helper.getView(ResourceIds.viewLocationMap);
                Button btnDeliverymanCall = helper.getView(ResourceIds.btnDeliverymanCall);
                tvWay.setText(wayBean.getExpectedDeliveryTime());
                tvContact.setText(wayBean.getDeliveryman() + "/" + wayBean.getDeliveryPhone());

                // The call button appears only when a courier phone number is present, so
                // onItemClick's dial branch is reached only with a number that is not empty.
                if (TextUtils.isEmpty(wayBean.getDeliveryPhone())) {
                    btnDeliverymanCall.setVisibility(View.GONE);
                } else {
                    btnDeliverymanCall.setVisibility(View.VISIBLE);
                    btnDeliverymanCall.setOnClickListener(clickListener);
                }
                // The map view's click goes to onItemClick, which reads the selected delivery from
                // header again at tap time.
                viewLocationMap.setOnClickListener(clickListener);
            } else {
                rlDeliveryTracking.setVisibility(View.GONE);
                llNormal.setVisibility(View.VISIBLE);
                // 状态
                RelativeLayout silhouette = helper.getView(ResourceIds.rlLogisticsStatus);
                // The header is stored on the status row so that onItemClick can read the order
                // and shipment ids from the tapped view.
                silhouette.setTag(ResourceIds.tagData, orderHeader);
                silhouette.setOnClickListener(clickListener);

                CECRecyclerView recyclerView = helper.getView(ResourceIds.rvOrderWay);
                recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
                recyclerView.setNestedScrollingEnabled(false);
                // Created once and reused for every later header bind; setItems replaces its
                // contents.
                if (wayAdapter == null) {
                    wayAdapter = new OrderWayAdapter();
                }
                recyclerView.setAdapter(wayAdapter);
                List<CEOrderWay> orderWayList = orderHeader.getCEOrderWayList();
                // 是否全部未发货
                boolean isAllUnshipped = orderHeader.isAllUnshipped();
                // 物流状态描述
                TextView title = helper.getView(ResourceIds.tvLogistics);
                // 物流包裹信息
                TextView subTitle = helper.getView(ResourceIds.tvLogisticsPackageInfo);
                // 全部未发货且有物流列表时显示列表,否则显示物流状态和包裹信息
                if (!isAllUnshipped || orderWayList == null || orderWayList.isEmpty()) {
                    // Summary mode: it is used when some packages have shipped, or when there is
                    // no way list. Status text and package info come straight from the header.
                    recyclerView.setVisibility(View.GONE);
                    silhouette.setVisibility(View.VISIBLE);
                    title.setText(orderHeader.getLogisticsStatusDesc());
                    subTitle.setText(orderHeader.getLogisticsPackageInfo());
                } else {
                    silhouette.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // List mode: it is used only when nothing has shipped and the way list is not
                    // empty.
                    wayAdapter.setItems(orderWayList);
                }

                View centralizeLayout = helper.getView(ResourceIds.llCentralize);
                // The combined-shipment notice has two default texts. Index 0 is for delivery and
                // index 1 is for pick-up in store.
                if (orderHeader.isCentralizeFlag()) {
                    // 合并订单
                    List<String> centralizeTips = new ArrayList<>();
                    // 非上门提货
                    centralizeTips.add("本单由多个仓库合并发货，由于不同仓库之间的调配需要时间，时效或许会受到一定影响，请与商家沟通明确您的时效要求");
                    // 上门提货
                    centralizeTips.add("本单由多个仓库合并发货，由于不同仓库之间的调配需要时间，时效或许会受到一定影响，上门取件前请先与取件点联系");

                    // 缓存的合并发货提示至少有两条时才使用
                    List<String> cachedTips = CacheReader.INSTANCE.readCache("centralizeTips", centralizeTips);
                    // A cached list replaces the defaults only if it has at least two entries, so
                    // both get(0) and get(1) below stay in range.
                    if (cachedTips != null && cachedTips.size() >= 2) {
                        centralizeTips = cachedTips;
                    }
                    // 合并文案
                    TextView centralizeTipsTV = helper.getView(ResourceIds.tvCentralizeTips);
                    // 判断是否上门提货
                    if (orderHeader.isPickInStore()) {
                        // Example: for a pick-up order with the defaults in place, the second text
                        // is shown.
                        centralizeTipsTV.setText(centralizeTips.get(1));
                    } else {
                        centralizeTipsTV.setText(centralizeTips.get(0));
                    }
                    centralizeLayout.setVisibility(View.VISIBLE);
                } else {
                    centralizeLayout.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            // Logs only the message. The row keeps whatever visibility and text were set before
            // the failure.
            Logger.error(e.getMessage());
        }
    }


    // 地址
    public final void convertAddress(BaseViewHolder helper, OrderDetailAdapterEntity item) {
        // Fills the receiver's name and phone, and the address with a localized prefix. A null
        // entity value leaves the recycled views showing the previous content.
        if (helper == null || item == null) {
            return;
        }

        CECOrderAddress address = (CECOrderAddress) item.getValue();
        if (address == null) {
            return;
        }

        // 地址
        TextView name = helper.getView(ResourceIds.tvReceiveName);
        TextView phone = helper.getView(ResourceIds.tvReceivePhone);
        TextView desc = helper.getView(ResourceIds.tvReceiveAddress);
        name.setText(address.getReceiveName());
        phone.setText(address.getCellphone());
        // Concatenation: a null address is shown as the text "null" after the prefix.
        desc.setText(fragment.getString(OrderStrings.receiveAddressPrefix) + address.getAddress());
    }


    // 商家.
    public final void convertSeller(BaseViewHolder helper, OrderDetailAdapterEntity item) {
        // Binds the store name row. Its click, handled in onItemClick, looks up and dials the
        // store's contact number.
        if (helper == null || item == null) {
            return;
        }
        CECOrderSeller seller = (CECOrderSeller) item.getValue();
        if (seller == null) {
            return;
        }

        try {
            // 商家隐藏
            RelativeLayout userInfo = helper.getView(ResourceIds.rlStoreInfo);
            TextView userName = helper.getView(ResourceIds.tvStoreName);
            TextView countNumber = helper.getView(ResourceIds.tvProductCount);

            // An empty store name hides the whole store row, so the product count is not shown
            // either.
            if (TextUtils.isEmpty(seller.getStoreName())) {
                // storeName为空时隐藏店铺信息
                userInfo.setVisibility(View.GONE);
            } else {
                userInfo.setVisibility(View.VISIBLE);
                userName.setText(seller.getStoreName());
                countNumber.setText(String.format(ResourceUtils.getStringById(OrderStrings.productSizeFormat), seller.getProductSize()));
            }

            // The tag and listener are set even when the row is hidden, so a recycled holder never
            // keeps an earlier seller's tag.
            userInfo.setTag(ResourceIds.tagData, seller);
            userInfo.setOnClickListener(clickListener);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @SuppressLint("SetTextI18n")
    public final void convertPayment(BaseViewHolder helper, OrderDetailAdapterEntity item) {
        // Fills the price breakdown, the discount rows, the payment and time rows, and the vehicle
        // rows for one order. Each amount is shown with a currency prefix and passes through
        // maskPrice. A discount row whose amount is exactly the string "0" is hidden.
        if (helper == null || item == null) {
            return;
        }
        CECOrderPayment cecOrderPayment = (CECOrderPayment) item.getValue();
        if (cecOrderPayment == null) {
            return;
        }

        try {
            AppCompatTextView tvTrialPrice = helper.getView(ResourceIds.tvTrialPrice);
            //  待付款且总促销价格和总工时费都有数据时
            if ("ORDER_WAIT_PAYED".equals(cecOrderPayment.getStatusId()) && NumberUtils.isPositive(cecOrderPayment.getTrialTotalAdjustment()) && NumberUtils.isPositive(cecOrderPayment.getTrialIncludedTmsFeeTotalPrice())) {
                // The trial line appears only while the order is waiting for payment and both
                // trial amounts are positive.
                tvTrialPrice.setVisibility(View.VISIBLE);
                String adjustment = "￥" + cecOrderPayment.getTrialTotalAdjustment();
                String price = "￥" + cecOrderPayment.getTrialIncludedTmsFeeTotalPrice();
                // The format string takes the adjustment first and the price second. Both are
                // prefixed with ￥ before formatting.
                String tempStr = String.format(mContext.getString(OrderStrings.trialPriceFormat), adjustment, price);
                SpannableStringBuilder builder = SpannableStringBuilder.valueOf(tempStr);

                // The first color and size spans cover adjustment.length() characters starting at
                // index 13 of the formatted text.
                builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.colorHighlight)), 13, 13 + adjustment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(14, true), 13, 13 + adjustment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second pair of spans covers the last price.length() characters, so the price
                // substitution is highlighted when it ends the formatted text.
                builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.colorHighlight)), tempStr.length() - price.length(), tempStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(14, true), tempStr.length() - price.length(), tempStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTrialPrice.setText(builder);
            } else {
                tvTrialPrice.setVisibility(View.GONE);
            }

            // 合计金额.
            TextView product = helper.getView(ResourceIds.tvProductAmount);
            // Currency symbol from app resources. It is prefixed to each amount before masking, so
            // masked rows show only "***" with no symbol.
            String unit = AppApplication.getAppContext().getResources().getString(OrderStrings.currencySymbol);
            product.setText(maskPrice(unit + cecOrderPayment.getProductTotalAmount()));
            // 运费
            TextView ship = helper.getView(ResourceIds.tvLogistics);
            // When shipping is settled offline, a fixed string resource replaces the amount.
            if (cecOrderPayment.isLogisticsFeeOfflineSettlement()) {
                ship.setText(OrderStrings.offlineSettlement);
            } else {
                ship.setText(maskPrice(unit + cecOrderPayment.getShipFee()));
            }
            // 金币抵扣金额
            TextView goldCoin = helper.getView(ResourceIds.tvGoldCoinDeduction);
            goldCoin.setText(maskPrice("-" + unit + cecOrderPayment.getGoldCoinTotalDeduction()));
            // 是否显示金币抵扣
            ViewGroup goldCoinDeductionLL = helper.getView(ResourceIds.llGoldCoinDeduction);
            // Hidden only for the exact string "0". A null deduction still shows the row, with
            // "null" after the symbol.
            goldCoinDeductionLL.setVisibility("0".equalsIgnoreCase(cecOrderPayment.getGoldCoinTotalDeduction()) ?
                    View.GONE : View.VISIBLE);

            // 商家优惠金额
            TextView sellReducePrice = helper.getView(ResourceIds.tvSellerPayOnlineDiscount);
            ViewGroup sellReduceLL = helper.getView(ResourceIds.llSellerPayOnlineDiscount);
            sellReducePrice.setText(maskPrice("-" + unit + cecOrderPayment.getSellerPayOnlineDiscount()));
            // The seller online discount row is always hidden while waiting for payment. Otherwise
            // it is hidden when the amount is empty or "0".
            if (TextUtils.equals("ORDER_WAIT_PAYED", cecOrderPayment.getStatusId())) {
                sellReduceLL.setVisibility(View.GONE);
            } else {
                sellReduceLL.setVisibility(TextUtils.isEmpty(cecOrderPayment.getSellerPayOnlineDiscount()) || "0".equalsIgnoreCase(cecOrderPayment.getSellerPayOnlineDiscount()) ? View.GONE : View.VISIBLE);
            }
            View spaceView = helper.getView(ResourceIds.viewDiscountSpace);
            // The divider is reset to hidden on each bind. It becomes visible only if the
            // platform-coupon row or the strict-selection-card row is shown below.
            spaceView.setVisibility(View.GONE);

            // 平台券折扣金额
            TextView platFormReducePrice = helper.getView(ResourceIds.tvPlatformCoupon);
            platFormReducePrice.setText(maskPrice("-" + unit + cecOrderPayment.getPlatformCouponTotalDeduction()));
            ViewGroup platFormReduceLL = helper.getView(ResourceIds.llPlatformCoupon);
            // 是否显示平台券抵扣
            if ("0".equalsIgnoreCase(cecOrderPayment.getPlatformCouponTotalDeduction())) {
                platFormReduceLL.setVisibility(View.GONE);
            } else {
                platFormReduceLL.setVisibility(View.VISIBLE);
                // Showing the platform coupon row also turns on the divider hidden above.
                spaceView.setVisibility(View.VISIBLE);
            }

            // 严选卡抵扣金额
            TextView strictSelectionReducePrice = helper.getView(ResourceIds.tvStrictSelectionCard);
            strictSelectionReducePrice.setText(maskPrice("-" + unit + cecOrderPayment.getStrictSelectionCardDeduction()));
            ViewGroup strictSelectionCardLL = helper.getView(ResourceIds.llStrictSelectionCard);
            // 是否显示严选卡抵扣
            if (!TextUtils.isEmpty(cecOrderPayment.getStrictSelectionCardDeduction()) && !"0".equalsIgnoreCase(cecOrderPayment.getStrictSelectionCardDeduction())) {
                strictSelectionCardLL.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
            } else {
                strictSelectionCardLL.setVisibility(View.GONE);
            }

            // 商家优惠和商家券都为0时隐藏商家优惠区域
            TextView coinMessage = helper.getView(ResourceIds.tvNoDiscount);
            ViewGroup sellCouponLL = helper.getView(ResourceIds.llSellerDiscount);
            // When both seller totals are "0", the seller block is replaced by the no-discount
            // message. The two checks below then hide each seller row on its own.
            if ("0".equalsIgnoreCase(cecOrderPayment.getSellerTotalDeduction()) && "0".equalsIgnoreCase(cecOrderPayment.getSellerCouponTotalDeduction())) {
                sellCouponLL.setVisibility(View.GONE);
                coinMessage.setVisibility(View.VISIBLE);
            } else {
                sellCouponLL.setVisibility(View.VISIBLE);
                coinMessage.setVisibility(View.GONE);
            }

            // 商家优惠金额
            RelativeLayout sellProductPcRL = helper.getView(ResourceIds.rlSellerDeduction);
            TextView sellPriCoin = helper.getView(ResourceIds.tvSellerDeduction);
            // Each seller row is filled only when it is shown, so a hidden row may keep text from
            // an earlier bind.
            if ("0".equalsIgnoreCase(cecOrderPayment.getSellerTotalDeduction())) {
                sellProductPcRL.setVisibility(View.GONE);
            } else {
                sellProductPcRL.setVisibility(View.VISIBLE);
                sellPriCoin.setText(maskPrice("-" + unit + cecOrderPayment.getSellerTotalDeduction()));
            }

            // 商家券
            TextView sellCoupon = helper.getView(ResourceIds.tvSellerCoupon);
            RelativeLayout sellCouponRL = helper.getView(ResourceIds.rlSellerCoupon);
            if ("0".equalsIgnoreCase(cecOrderPayment.getSellerCouponTotalDeduction())) {
                sellCouponRL.setVisibility(View.GONE);
            } else {
                sellCouponRL.setVisibility(View.VISIBLE);
                sellCoupon.setText(maskPrice("-" + unit + cecOrderPayment.getSellerCouponTotalDeduction()));
            }

            TextView realPrice = helper.getView(ResourceIds.tvActualPay);
            // The actual amount paid is always shown, subject to maskPrice.
            realPrice.setText(maskPrice(unit + cecOrderPayment.getActualPayAmount()));

            TextView tvPostage = helper.getView(ResourceIds.tvLandedPrice);
            // Follows the payment's isLandedPrice flag, separate from each item's own landed-price
            // flag in convertOrderItem.
            tvPostage.setVisibility(cecOrderPayment.isLandedPrice() ? View.VISIBLE : View.GONE);

            // 支付方式
            LinearLayout method = helper.getView(ResourceIds.llPaymentMethod);
            TextView methodTitle = helper.getView(ResourceIds.tvPaymentChannel);
            TextView orderNum = helper.getView(ResourceIds.tvOrderNum);
            TextView copyOrderNum = helper.getView(ResourceIds.tvCopyOrderNum);
            // The order id rides on the copy button's tag. onItemClick copies exactly this string
            // to the clipboard.
            copyOrderNum.setTag(ResourceIds.tagData, cecOrderPayment.getOrderId());
            copyOrderNum.setOnClickListener(clickListener);
            TextView orderPay = helper.getView(ResourceIds.tvPaymentType);
            TextView orderStatus = helper.getView(ResourceIds.tvPaymentStatus);
            TextView invoice = helper.getView(ResourceIds.tvInvoice);
            TextView remark = helper.getView(ResourceIds.tvOrderNote);
            TextView createTime = helper.getView(ResourceIds.tvCreateTime);
            TextView payTime = helper.getView(ResourceIds.tvPayTime);

            String paymentTitle = cecOrderPayment.getChannelName();
            method.setVisibility(View.VISIBLE);
            methodTitle.setText(paymentTitle);
            orderNum.setText(cecOrderPayment.getOrderId());
            orderPay.setText(TextUtils.isEmpty(cecOrderPayment.getPaymentType()) ? "-" : cecOrderPayment.getPaymentType());
            orderStatus.setText(TextUtils.isEmpty(cecOrderPayment.getPaymentStatusDesc()) ? "-" : cecOrderPayment.getPaymentStatusDesc());

            String invoiceNone = ResourceUtils.getStringById(OrderStrings.invoiceNone);
            // Nested choice: no invoice gives the "none" string; an invoice with isItemInvoice
            // gives the per-item text; any other invoice gives the whole-invoice string.
            invoice.setText(cecOrderPayment.isOpenInvoice() ? cecOrderPayment.isItemInvoice() ? "开票(对项发票)" : ResourceUtils.getStringById(OrderStrings.invoiceWhole) : invoiceNone);

            remark.setText(TextUtils.isEmpty(cecOrderPayment.getOrderNote()) ? "-" : cecOrderPayment.getOrderNote());
            // The creation time is always formatted. The other timestamps below are shown only
            // when they are greater than zero.
            createTime.setText(TimeUtils.format(cecOrderPayment.getCreatedStamp(), null));

            TextView sendTimeText = helper.getView(ResourceIds.tvSendTime);
            TextView deliveryTimeText = helper.getView(ResourceIds.tvCompleteTime);
            TextView closeTimeText = helper.getView(ResourceIds.tvCancelTime);

            LinearLayout closeTime = helper.getView(ResourceIds.llCancelTime);
            LinearLayout deliveryTime = helper.getView(ResourceIds.llCompleteTime);
            LinearLayout sendTime = helper.getView(ResourceIds.llSendTime);
            LinearLayout payTimeText = helper.getView(ResourceIds.llPayTime);

            LinearLayout carTypeLayout = helper.getView(ResourceIds.llCarType);
            LinearLayout vinLayout = helper.getView(ResourceIds.llVin);
            TextView carInfo = helper.getView(ResourceIds.tvCarInfo);
            TextView carVin = helper.getView(ResourceIds.tvVin);

            // Pay, send, cancel and complete times share one rule: zero or a negative value hides
            // the row, and any positive value shows it formatted.
            if (cecOrderPayment.getPaymentStamp() > 0) {
                payTimeText.setVisibility(View.VISIBLE);
                // 支付时间
                payTime.setText(TimeUtils.format(cecOrderPayment.getPaymentStamp(), null));
            } else {
                payTimeText.setVisibility(View.GONE);
            }

            // 发货时间
            if (cecOrderPayment.getSentStamp() > 0) {
                sendTime.setVisibility(View.VISIBLE);
                sendTimeText.setText(TimeUtils.format(cecOrderPayment.getSentStamp(), null));
            } else {
                sendTime.setVisibility(View.GONE);
            }

            // 取消时间
            if (cecOrderPayment.getCancelStamp() > 0) {
                closeTime.setVisibility(View.VISIBLE);
                closeTimeText.setText(TimeUtils.format(cecOrderPayment.getCancelStamp(), null));
            } else {
                closeTime.setVisibility(View.GONE);
            }

            // 完成时间
            if (cecOrderPayment.getCompleteStamp() > 0) {
                deliveryTime.setVisibility(View.VISIBLE);
                deliveryTimeText.setText(TimeUtils.format(cecOrderPayment.getCompleteStamp(), null));
            } else {
                deliveryTime.setVisibility(View.GONE);
            }

            // 有询价单时显示车型和VIN
            if (StringUtils3.isNotEmpty(header.getInquiryId())) {
                // Vehicle model and VIN rows appear only when the header carries an inquiry id.
                // Missing values are shown as "-".
                carTypeLayout.setVisibility(View.VISIBLE);
                vinLayout.setVisibility(View.VISIBLE);

                carInfo.setText(TextUtils.isEmpty(header.getCarModelInfo()) ? "-" : header.getCarModelInfo());
                carVin.setText(TextUtils.isEmpty(header.getVin()) ? "-" : header.getVin());
            } else {
                carTypeLayout.setVisibility(View.GONE);
                vinLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failure part way through leaves the rest of the payment rows unbound and only logs
            // the message.
            Logger.error(e.getMessage());
        }
    }

    @SuppressLint("SetTextI18n")
    public final void convertOrderItem(BaseViewHolder helper, OrderDetailAdapterEntity item) {
        // Binds one product row: name, part numbers, price, quantity, brand, fees, service labels,
        // suite details, specs, images and the insurance section. Exceptions inside the main block
        // are logged. The divider and background step after it runs even when the block fails.
        if (helper == null || item == null) {
            return;
        }
        CECOrderItem orderItem = (CECOrderItem) item.getValue();
        if (orderItem == null) {
            return;
        }

        try {
            // 标题
            TextView title = helper.getView(ResourceIds.tvProductName);
            // 零件号
            TextView serialNumber = helper.getView(ResourceIds.tvPartsNum);
            // 单价
            CurrencyTextView price = helper.getView(ResourceIds.tvItemPrice);
            // 件数
            TextView count = helper.getView(ResourceIds.tvQuantity);
            TextView nailBoxFeeText = helper.getView(ResourceIds.tvNailBoxFee);
            TextView packageInfo = helper.getView(ResourceIds.tvItemLandedPrice);
            // 品质
            TextView quality = helper.getView(ResourceIds.tvQuality);
            // 显示原厂零件号
            TextView originalPartsNumText = helper.getView(ResourceIds.tvOriginalPartsNum);
            // 显示置换图标
            AppCompatTextView replacementView = helper.getView(ResourceIds.tvReplacement);
            CECSuiteTypeView suiteTypeView = helper.getView(ResourceIds.suiteTypeView);
            CECCashDiscountView discountView = helper.getView(ResourceIds.cashDiscountView);
            TextView deliverInventoryTextView = helper.getView(ResourceIds.tvDeliverInventory);
            // 待付款时显示试算优惠
            if ("ORDER_WAIT_PAYED".equals(orderItem.getStatusId())) {
                // Outside the wait-for-payment state the per-item discount view is always hidden.
                // Inside it, the view shows only for a positive trial adjustment.
                if (orderItem.getOrderItemPayment() != null && NumberUtils.isPositive(orderItem.getOrderItemPayment().getTrialTotalAdjustment())) {
                    discountView.setVisibility(View.VISIBLE);
                    discountView.setDiscount(NumberUtils.formatPriceString(orderItem.getOrderItemPayment().getTrialTotalAdjustment()), null);
                } else {
                    discountView.setVisibility(View.GONE);
                }

            } else {
                discountView.setVisibility(View.GONE);
            }

            // 调度发货且发货仓库不为空时显示发货仓库
            if (orderItem.isDispatch() && !TextUtils.isEmpty(orderItem.getDeliverInventory())) {
                deliverInventoryTextView.setVisibility(View.VISIBLE);
                deliverInventoryTextView.setText(orderItem.getDisplayDispatch());
            } else {
                deliverInventoryTextView.setVisibility(View.GONE);
            }
            title.setText(orderItem.getProductName());
            if (!TextUtils.isEmpty(orderItem.getPartsNumTrim())) {
                serialNumber.setText("零件号：" + orderItem.getPartsNumTrim());
            } else {
                serialNumber.setText(ResourceUtils.getStringById(OrderStrings.partNumberEmpty));
            }
            // 原厂零件号
            List<String> originalPartsNumList = orderItem.getOriginalPartsNums();
            // The down arrow appears only when there are two or more original part numbers, which
            // matches the popup rule in onItemClick.
            if (originalPartsNumList == null || originalPartsNumList.isEmpty() || originalPartsNumList.size() <= 1) {
                originalPartsNumText.setCompoundDrawables(null, null, null, null);
            } else {
                setArrowIcon(originalPartsNumText, false);
            }
            // Only the first original number is shown. An empty first entry falls back to the
            // "empty" string.
            if (originalPartsNumList == null || originalPartsNumList.isEmpty() || TextUtils.isEmpty(originalPartsNumList.get(0))) {
                originalPartsNumText.setText(ResourceUtils.getStringById(OrderStrings.originalPartNumberEmpty));
            } else {
                originalPartsNumText.setText("原厂零件号：" + originalPartsNumList.get(0));
            }
            // The whole list is stored on the view, so the popup in onItemClick can list every
            // original number.
            originalPartsNumText.setTag(ResourceIds.tagData, originalPartsNumList);
            originalPartsNumText.setOnClickListener(clickListener);

            final CECOrderItem orderItemParam = orderItem;
            // 是否是置换，置换则显示置换图标
            replacementView.setVisibility(orderItemParam.isReplacement() ? View.VISIBLE : View.GONE);
            // A replacement item shows its badge on the right, so the part-number text is limited
            // to the narrower wrappedTextMaxWidth.
            if (orderItemParam.isReplacement()) {
                serialNumber.setMaxWidth(wrappedTextMaxWidth);
            } else {
                serialNumber.setMaxWidth(normalTextMaxWidth);
            }
            // 点击置换图标显示原编号和替换编号
            bindPartNumberCopy(replacementView, orderItemParam);
            // 价格
            String unit = AppApplication.getAppContext().getResources().getString(OrderStrings.currencySymbol);
            // Without payment data the price is empty instead of a masked or formatted amount.
            price.setText(orderItem.getOrderItemPayment() == null ? "" : maskPrice(unit + orderItem.getOrderItemPayment().getPrice()));
            // 数量.
            count.setText(String.format(ResourceUtils.getStringById(OrderStrings.quantityFormat), orderItem.getQuantity()));
            // 品牌
            if (TextUtils.isEmpty(orderItem.getQualityName()) || orderItem.getQualityName().equals(orderItem.getBrandName())) {
                // The quality and brand are joined as "quality:brand" only when the quality is not
                // empty and differs from the brand. Otherwise the brand alone is shown.
                quality.setText(orderItem.getBrandName());
            } else {
                quality.setText(orderItem.getQualityName() + ":" + orderItem.getBrandName());
            }
            //钉箱费
            if (orderItem.isLandedPrice() || orderItem.getOrderItemPayment() == null || orderItem.getOrderItemPayment().getNailBoxFee() == null || "0".equals(orderItem.getOrderItemPayment().getNailBoxFee())) {
                // The nail-box fee is hidden for landed-price items, when payment data is missing,
                // or when the fee is null or the exact string "0".
                nailBoxFeeText.setVisibility(View.GONE);
            } else {
                nailBoxFeeText.setVisibility(View.VISIBLE);
                nailBoxFeeText.setText(String.format(ResourceUtils.getStringById(OrderStrings.nailBoxFeeFormat), maskPrice(unit + orderItem.getOrderItemPayment().getNailBoxFee())));
            }
            // The landed-price note appears for the same items that hide the nail-box fee above.
            packageInfo.setVisibility(orderItem.isLandedPrice() ? View.VISIBLE : View.GONE);
            // 标签
            CECServiceLabelView label = (CECServiceLabelView) helper.getView(ResourceIds.serviceLabelView);
            // The order and item ids are passed to the label view together with the labels.
            ServiceExtraBean extraBean = new ServiceExtraBean();
            extraBean.setOrderId(header.getOrderId());
            extraBean.setOrderItemSeqId(orderItem.getOrderItemSeqId());
            // 去掉保险标签
            if (orderItem.getAfterSalePolicy() != null && orderItem.getAfterSalePolicy().size() > 0) {
                // Insurance labels (code CONTINENTAL_ASSURE) are left out of the service labels
                // here. bindInsuranceSection shows them in their own section.
                List<CECServiceLabel> cecServicelist = new ArrayList<>();
                for (int i = 0; i < orderItem.getAfterSalePolicy().size(); i++) {
                    CECServiceLabel serviceLabel = orderItem.getAfterSalePolicy().get(i);
                    if (!TextUtils.isEmpty(serviceLabel.getServiceCategoryCode()) && serviceLabel.getServiceCategoryCode().equals("CONTINENTAL_ASSURE")) {
                        continue;
                    }
                    cecServicelist.add(serviceLabel);
                }
                label.renderLabels(cecServicelist, extraBean);
            } else {
                label.renderLabels(orderItem.getAfterSalePolicy(), extraBean);
            }

            // The content description is the item prefix plus the adapter position, so it changes
            // when rows move.
            label.setContentDescription(fragment.getString(OrderStrings.itemDescPrefix) + helper.getAdapterPosition());

            CECKitDetailTextView suiteTextView = helper.getView(ResourceIds.tvSuiteDetail);
            // Without suite info, both the suite type view and the suite text are hidden. With it,
            // tapping the text opens the suite's detail window from the tapped view.
            if (orderItem.getSuiteDetailInfo() == null) {
                suiteTextView.setVisibility(View.GONE);
                suiteTypeView.setVisibility(View.GONE);
            } else {
                suiteTypeView.bindSuite(orderItem.getSuiteDetailInfo().getSuiteDetail());
                suiteTextView.setVisibility(View.VISIBLE);
                suiteTextView.setOriginalText(orderItem.getSuiteDetailInfo().describeSuite(true));
                suiteTextView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        orderItem.getSuiteDetailInfo().showDetailWindow(v);
                    }
                });
            }

            // 规格.
            bindItemDesc(helper, orderItem);

            // 渲染添加的图片.
            bindImageGrid(helper, orderItem);

            // 售后
            bindInsuranceSection(helper, orderItem);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        // 只有一个订单商品且没有"收起/展开"行时,隐藏底部分割线并使用带圆角的背景
        View line = helper.getView(ResourceIds.viewItemBottom);
        // A single item with no show-more row gets the rounded background and no divider. In every
        // other case the divider shows and the bottom view gets a plain white background.
        if (item.getCount() == 1 && !showMoreShown) {
            helper.getView(ResourceIds.viewItemDivider).setVisibility(View.GONE);
            line.setBackgroundResource(DrawableRes.drawableItemBackground);
        } else {
            line.setBackgroundColor(0xffffffff);
            helper.getView(ResourceIds.viewItemDivider).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the insurance block for one item from its first CONTINENTAL_ASSURE label and its
     * policy list. The click listeners are set on every bind, even when the block is hidden.
     */
    public final void bindInsuranceSection(BaseViewHolder helper, CECOrderItem orderItem) {
        LinearLayout llInsuranceAfterSale = helper.getView(ResourceIds.llInsuranceAfterSale);
        TextView txtInsuranceType = helper.getView(ResourceIds.tvInsuranceWarranty);
        LinearLayoutCompat llInsuranceType = helper.getView(ResourceIds.llInsuranceType);
        TextView txtClaim = helper.getView(ResourceIds.tvInsuranceClaim);
        TextView txtInsuranceTypeName = helper.getView(ResourceIds.tvInsuranceTypeName);
        TextView txtInsuranceInfo = helper.getView(ResourceIds.tvInsuranceInfo);
        TextView txtInsurancePrice = helper.getView(ResourceIds.tvInsurancePrice);
        TextView txtPolicyNumber = helper.getView(ResourceIds.tvPolicyNumber);

        txtInsuranceType.setVisibility(View.GONE);

        // The insurance label is found by its category code. An item without that label has index
        // -1, and the whole section is hidden.
        boolean isInsured = false;
        int insuranceLabelIndex = -1;
        if (orderItem != null && orderItem.getAfterSalePolicy() != null && orderItem.getAfterSalePolicy().size() > 0) {
            for (int i = 0; i < orderItem.getAfterSalePolicy().size(); i++) {
                CECServiceLabel tempCecServiceLabel = orderItem.getAfterSalePolicy().get(i);
                if (!TextUtils.isEmpty(tempCecServiceLabel.getServiceCategoryCode()) && tempCecServiceLabel.getServiceCategoryCode().equals("CONTINENTAL_ASSURE")) {
                    insuranceLabelIndex = i;
                    isInsured = true;
                    break;
                }
            }
            if (isInsured) {
                // The label counts as insured only when its value is not empty. Only then is the
                // claim text replaced. The name, info and price texts are set in either case.
                isInsured = !TextUtils.isEmpty(orderItem.getAfterSalePolicy().get(insuranceLabelIndex).getValue());
                if (isInsured) {
                    txtClaim.setText(AppApplication.getAppContext().getString(OrderStrings.insuranceDetail));
                }
                txtInsuranceTypeName.setText(orderItem.getAfterSalePolicy().get(insuranceLabelIndex).getCategoryName());
                txtInsuranceInfo.setText(orderItem.getAfterSalePolicy().get(insuranceLabelIndex).getName());
                txtInsurancePrice.setText(orderItem.getAfterSalePolicy().get(insuranceLabelIndex).getDesc());
            }
        }
        // Visibility rules, in order: no insurance label, or a cancelled order, hides both the
        // section and the claim button.
        if (insuranceLabelIndex == -1) {
            llInsuranceAfterSale.setVisibility(View.GONE);
            txtClaim.setVisibility(View.GONE);
        } else {
            // For an order that is not cancelled, the first policy's status decides the layout;
            // the later policies are not checked.
            if (!TextUtils.isEmpty(header.getStatusId()) && header.getStatusId().equals("ORDER_CANCELLED")) {
                llInsuranceAfterSale.setVisibility(View.GONE);
                txtClaim.setVisibility(View.GONE);
            } else {
                // 已确认 或 已关闭
                if (orderItem != null && orderItem.getInsurancePolicys() != null && orderItem.getInsurancePolicys().size() > 0) {
                    // CONFIRMED or CLOSED shows the policy section and hides the claim button. Any
                    // other status, or no policies at all, hides the section and shows the claim
                    // button.
                    CECOrderDetailInsuranceBean cecOrderDetailInsuranceBean = orderItem.getInsurancePolicys().get(0);
                    if (cecOrderDetailInsuranceBean.getStatusId().equals("CONFIRMED") || cecOrderDetailInsuranceBean.getStatusId().equals("CLOSED")) {
                        // 如果保单数量大于0，显示保单号
                        if (orderItem.getInsurancePolicys() != null && orderItem.getInsurancePolicys().size() > 0) {
                            // Policy numbers are joined after a localized prefix with "、" between
                            // them. For example, P1 and P2 give "<prefix>P1、P2".
                            StringBuffer policyNumber = new StringBuffer(AppApplication.getAppContext().getString(OrderStrings.insurancePolicyPrefix));
                            for (int i = 0; i < orderItem.getInsurancePolicys().size(); i++) {
                                if (i == orderItem.getInsurancePolicys().size() - 1) {
                                    policyNumber.append(orderItem.getInsurancePolicys().get(i).getInsurancePolicyNo());
                                } else {
                                    policyNumber.append(orderItem.getInsurancePolicys().get(i).getInsurancePolicyNo());
                                    policyNumber.append("、");
                                }
                            }
                            txtPolicyNumber.setText(policyNumber.toString());
                        }
                        llInsuranceAfterSale.setVisibility(View.VISIBLE);
                        txtClaim.setVisibility(View.GONE);
                        //如果保单数量是1，显示保险保单
                        if (orderItem.getInsurancePolicys().size() == 1) {
                            // The warranty-share button is offered only when exactly one policy
                            // exists. onInsuranceWarrantyClick then uses that first policy.
                            txtInsuranceType.setVisibility(View.VISIBLE);
                        } else {
                            txtInsuranceType.setVisibility(View.GONE);
                        }
                    } else {
                        llInsuranceAfterSale.setVisibility(View.GONE);
                        txtClaim.setVisibility(View.VISIBLE);
                    }
                } else {
                    llInsuranceAfterSale.setVisibility(View.GONE);
                    txtClaim.setVisibility(View.VISIBLE);
                }
            }
        }

        final CECOrderItem orderItemNew = orderItem;
        // The item is captured for the lambdas, so each click acts on the item bound at the time
        // the listener was set.
        txtInsuranceType.setOnClickListener(view -> onInsuranceWarrantyClick(orderItemNew, view));
        txtClaim.setOnClickListener(view -> onInsuranceClaimClick(orderItemNew, view));
        llInsuranceType.setOnClickListener(v -> openInsuranceDetail(v));
    }

    // 渲染图片列表
    // 注：最多显示6个，超过6个时第六个位置显示总数量
    public final void bindImageGrid(BaseViewHolder helper, CECOrderItem orderItem) {
        // Thumbnails are rebuilt from scratch on each bind. Null entries are skipped, so fewer
        // than six cells can appear.
        List<CECOrderItem.ImageAndDescInfosShema> imageAndDescInfosShema = orderItem.getImageAndDescInfos();
        FlexboxLayout flexboxLayout = helper.getView(ResourceIds.flexboxImages);

        if (StringUtils3.isEmptyList(imageAndDescInfosShema)) {
            flexboxLayout.setVisibility(View.GONE);
        } else {
            flexboxLayout.setVisibility(View.VISIBLE);
            flexboxLayout.removeAllViews();

            // For more than six items, only indices 0 to 5 are drawn, and addImageThumb puts the
            // total count over the cell at index 5. For example, eight items show five images and
            // a "more" cell showing 8.
            if (imageAndDescInfosShema.size() > 6) {
                for (int i = 0; i < 6; i++) {
                    if (imageAndDescInfosShema.get(i) != null) {
                        addImageThumb(imageAndDescInfosShema, i, flexboxLayout, true);
                    }
                }
            } else {
                // Six items or fewer are drawn in full with no count overlay, so exactly six shows
                // six plain cells.
                for (int i = 0; i < imageAndDescInfosShema.size(); i++) {
                    if (imageAndDescInfosShema.get(i) != null) {
                        addImageThumb(imageAndDescInfosShema, i, flexboxLayout, false);
                    }
                }
            }


        }
    }

    // 刷新规格
    public final void bindItemDesc(BaseViewHolder helper, CECOrderItem orderItem) {
        // Shows the item's description text, or hides its whole container when the text is empty.
        LinearLayout extraInfoLayout = helper.getView(ResourceIds.llExtraInfo);
        TextView extraInfoTextView = helper.getView(ResourceIds.tvExtraInfo);

        String extraInfo = orderItem.getDescriptions();
        if (StringUtils3.isEmpty(extraInfo)) {
            extraInfoLayout.setVisibility(View.GONE);
        } else {
            extraInfoLayout.setVisibility(View.VISIBLE);
            extraInfoTextView.setText(extraInfo);
        }
    }

    /**
     * 分享质保书
     */
    public final void shareWarranty(String licensePlateNumber, String orderID) {
        // Shares a WeChat mini-program card with a watermarked thumbnail. The first argument is
        // drawn onto the image, and the second is placed in the card path as policyNo.
        Bitmap thumb = createWatermarkBitmap(licensePlateNumber);

        Map<String, String> shareMap = new HashMap<>();
        // 小程序类型
        shareMap.put("type", "miniProgram");
        shareMap.put("title", AppApplication.getAppContext().getString(OrderStrings.warrantyTitle));
        // onInsuranceWarrantyClick passes the first policy's number here, so the page path carries
        // that number.
        shareMap.put("path", "/pages/warranty/index?policyNo=" + orderID);
        shareMap.put("userName", "YOUR_MINI_PROGRAM_ID");
        // 小程序版本类型
        shareMap.put("programType", "0");


        // The share result is handed to onShareResult, whose body is empty.
        WeChatApi.getInstance().shareSession(shareMap, thumb,
                (errMsg) -> CECOrderDetailAdapter.onShareResult(errMsg));
    }

    /**
     * 创建水印图片
     */
    public final Bitmap createWatermarkBitmap(String tag) {
        // A non-empty tag gets two spaces after its first two characters: "XY123" becomes "XY
        // 123". The text is then drawn over a copy of the watermark drawable.
        if (!TextUtils.isEmpty(tag)) {
            String headTag = tag.substring(0, 2);
            String footTag = tag.substring(2);
            StringBuffer afterTag = new StringBuffer(headTag).append("  ").append(footTag);
            tag = afterTag.toString();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha channel, so both the decoded image and the copy are opaque.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;
        Resources res = AppApplication.getAppContext().getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, DrawableRes.drawableWatermark, options);

        Bitmap icon = bmp;
        // 创建一张一样大的空图片

        Bitmap newBmp = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.RGB_565);
        // The copy has the same size as the source, and the source is drawn 1:1 into it before the
        // text goes on top.
        int w = icon.getWidth();
        int h = icon.getHeight();
        Canvas cv = new Canvas(newBmp);// 初始化画布
        cv.drawBitmap(icon, new Rect(0, 0, w, h), new Rect(0, 0, w, h),
                null);// 将源图片绘入到目标图片中
        Paint p = new Paint();
        p.setAntiAlias(true);// 抗锯齿

        //画文字
        p.setColor(AppApplication.getAppContext().getResources().getColor(ColorRes.colorText));
        p.setStyle(Paint.Style.FILL);
        p.setFakeBoldText(true);//粗体
        // The text size is 28 dp converted to pixels, so it scales with screen density.
        p.setTextSize(DensityUtil.dpToPx(AppApplication.getAppContext(), 28));
        float textWidth = p.measureText(tag);
        // Centred horizontally, with the baseline at 60 % of the height. For w = 500, a text width
        // of 200 and h = 400, drawing starts at x = 150, y = 240.
        cv.drawText(tag, (w - textWidth) / 2.0f, h * 0.6f, p);

        // The decoded source can be recycled because its pixels were already copied into newBmp.
        // The returned bitmap is separate from it.
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
        return newBmp;
    }

    // 点击保单：分享质保书小程序
    private void onInsuranceWarrantyClick(CECOrderItem orderItem, View v) {
        // Uses only the first policy: its plate number becomes the watermark text and its policy
        // number goes into the share path.
        if (orderItem.getInsurancePolicys() != null && orderItem.getInsurancePolicys().size() > 0
                && orderItem.getInsurancePolicys().get(0) != null) {
            String licensePlateNum = orderItem.getInsurancePolicys().get(0).getLicensePlateNumber(); //车牌号
            String orderBillNum = orderItem.getInsurancePolicys().get(0).getInsurancePolicyNo();//保单号
            shareWarranty(licensePlateNum, orderBillNum);
        }
    }

    /**
     * 保险去理赔按钮点击
     */
    private void onInsuranceClaimClick(CECOrderItem orderItem, View view) {

        // Claims go ahead only for completed orders. Any other status, including an empty one,
        // shows a toast instead.
        if (!TextUtils.isEmpty(header.getStatusId()) && header.getStatusId().equals("ORDER_COMPLETED")) {
            // 保单
            String insurancePolicy = "";
            if (orderItem.getInsurancePolicys() != null && orderItem.getInsurancePolicys().size() > 0 && orderItem.getInsurancePolicys().get(0) != null) {
                insurancePolicy = orderItem.getInsurancePolicys().get(0).getInsurancePolicyNo();
            }
            String orderId = header.getOrderId();

            // buildInsuranceBeans must run first, because it rebuilds insuranceTotal, which is
            // read on the next line.
            List<CECOrderInsuranceBean> orderInsuranceBeanList = buildInsuranceBeans();
            // The total is passed to tracking as a decimal string, for example 150 becomes "150".
            String claimText = insuranceTotal + "";
            TrackingUtils.trackTyreInsurance(insurancePolicy, orderId, claimText, orderInsuranceBeanList);
        } else {
            ToastUtils.showShortToast(AppApplication.getAppContext().getString(OrderStrings.orderNotCompletedTip));
        }
    }

    /**
     * 进入投保详情
     */
    public static void openInsuranceDetail(View v) {
        // The URL comes from stored preferences with an empty default. When nothing is stored, the
        // tap does nothing.
        String url = PrefsHelper.INSTANCE.getString("ec_order_data", "order_detail_insurance", "");
        if (!TextUtils.isEmpty(url)) {
            RouteNavigator.handleUrl(url);
        }
    }

    /**
     * 构建投保商品信息列表,并重新计算保价总额.
     *
     * @return 每件投保商品对应的信息
     */
    public final List<CECOrderInsuranceBean> buildInsuranceBeans() {
        // Scans every item row in the adapter. Items that have policies are included only if their
        // first policy's status is CREATED. Items without policies are included if any after-sale
        // label carries CONTINENTAL_ASSURE. The result is one bean per unit of each included item.
        insuranceTotal = 0;
        // 需要投保的商品
        List<CECOrderItem> cecOrderItemList = new ArrayList<>();
        // 每件投保商品的信息
        List<CECOrderInsuranceBean> cecOrderInsuranceBeans = new ArrayList<>();
        // 是否已激活
        boolean isActive = false;

        // 查询出所有需要投保的商品信息.
        List<OrderDetailAdapterEntity> adapterDataList = getData();
        if (adapterDataList != null && adapterDataList.size() > 0) {
            for (int i = 0; i < adapterDataList.size(); i++) {
                OrderDetailAdapterEntity item = adapterDataList.get(i);
                // Only rows of type 4, the product rows, are considered. Other entity types are
                // skipped.
                if (item != null && item.getItemType() == 4) {
                    CECOrderItem cecOrderItem = (CECOrderItem) item.getValue();
                    if (cecOrderItem != null && cecOrderItem.getInsurancePolicys() != null && cecOrderItem.getInsurancePolicys().size() > 0) {
                        // isActive is recomputed for each item, so it only reflects the item being
                        // examined.
                        isActive = Objects.equals(cecOrderItem.getInsurancePolicys().get(0).getStatusId(), "CREATED");
                        if (isActive){
                            cecOrderItemList.add(cecOrderItem);
                        }
                    } else {
                        // An item with no policies qualifies through its insurance label alone,
                        // whatever the label's value.
                        if (cecOrderItem != null && cecOrderItem.getAfterSalePolicy() != null && cecOrderItem.getAfterSalePolicy().size() > 0) {
                            for (int j = 0; j < cecOrderItem.getAfterSalePolicy().size(); j++) {
                                if (Objects.equals(cecOrderItem.getAfterSalePolicy().get(j).getServiceCategoryCode(), "CONTINENTAL_ASSURE")) {
                                    cecOrderItemList.add(cecOrderItem);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (cecOrderItemList.size() > 0) {
            for (int i = 0; i < cecOrderItemList.size(); i++) {
                CECOrderItem cecOrderItem = cecOrderItemList.get(i);
                int quantity = cecOrderItem.getQuantity();
                // Units whose after-sale is completed are placed at the end of the item's run of
                // beans.
                int inActiveQuantity = cecOrderItem.getAftersaleCompletedQuantity();

                // Example: quantity 5 with 2 completed gives activeIndex 3. Beans 0–2 are marked
                // active (inActiveState false) and beans 3–4 are marked inactive.
                int activeIndex = quantity - inActiveQuantity;
                for (int j = 0; j < cecOrderItem.getQuantity(); j++) {
                    boolean inActiveState = j >= activeIndex;
                    cecOrderInsuranceBeans.add(new CECOrderInsuranceBean(cecOrderItem.getOrderItemSeqId(), cecOrderItem.getProductName(), inActiveState));

                }
                // 累加保价:保价值乘以商品数量.
                if (cecOrderItem.getAfterSalePolicy().size() > 0) {
                    for (int j = 0; j < cecOrderItem.getAfterSalePolicy().size(); j++) {
                        if ("CONTINENTAL_ASSURE".equals(cecOrderItem.getAfterSalePolicy().get(j).getServiceCategoryCode())
                                && !TextUtils.isEmpty(cecOrderItem.getAfterSalePolicy().get(j).getValue())) {
                            // The first insurance label with a value adds value × quantity. For
                            // example, "50" with quantity 3 adds 150. Integer.valueOf throws
                            // NumberFormatException for a value that is not an integer, and
                            // nothing here catches it.
                            insuranceTotal += (Integer.valueOf(cecOrderItem.getAfterSalePolicy().get(j).getValue())) * (cecOrderItem.getQuantity());
                            break;
                        }
                    }
                }
            }
        }
        return cecOrderInsuranceBeans;
    }

    /**
     * Binds the expand/collapse row from its ShowMoreBean. hasShow means the list is expanded, so
     * the row offers "collapse" with its icon, and otherwise it offers "expand".
     */
    public final void convertShowMore(BaseViewHolder helper, OrderDetailAdapterEntity item) {
        if (helper == null || item == null) {
            return;
        }
        ShowMoreBean show = (ShowMoreBean) item.getValue();
        if (show == null) {
            return;
        }

        try {
            TextView text = helper.getView(ResourceIds.tvShowMore);
            Drawable drawable;
            if (show.isHasShow()) {
                text.setText(OrderStrings.collapseText);
                // Without a context the method returns before the drawable, tag and listener are
                // set and before showMoreShown is raised.
                if (fragment.getContext() == null) {
                    return;
                }

                drawable = ContextCompat.getDrawable(fragment.getContext(), DrawableRes.drawableCollapse);
            } else {
                text.setText(OrderStrings.expandText);
                if (fragment.getContext() == null) {
                    return;
                }
                drawable = ContextCompat.getDrawable(fragment.getContext(), DrawableRes.drawableExpand);

            }
            if (drawable == null) {
                return;
            }

            // setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic
            // size is applied first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            text.setCompoundDrawables(null, null, drawable, null);
            text.setCompoundDrawablePadding(10);
            text.setTag(ResourceIds.tagData, show);
            text.setOnClickListener(clickListener);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        // Set only after a bind that gets this far. convertOrderItem reads it for its divider
        // style.
        showMoreShown = true;
    }

    /**
     * 列表内各控件的点击事件
     *
     * @param view 被点击的控件
     */
    public final void onItemClick(View view) {
        // Routes every click from clickListener by view id. The data comes from tags set by the
        // binders, so each branch relies on the matching binder having run for that view.
        if (view.getId() == ResourceIds.rlStoreInfo) {
            CECOrderSeller seller = (CECOrderSeller) view.getTag(ResourceIds.tagData);
            loadStoreInfo(fragment, seller);
        } else if (view.getId() == ResourceIds.tvShowMore) {
            ShowMoreBean show = (ShowMoreBean) view.getTag(ResourceIds.tagData);
            if (show == null) {
                return;
            }
            if (fragment != null && fragment.isAdded()) {
                // Flips the state: an expanded list asks for collapse and a collapsed list asks
                // for expand, and the whole order UI is then rebuilt. This is skipped when the
                // fragment is not attached.
                fragment.setShowAllItems(!show.isHasShow());
                fragment.refreshOrderUi();
            }
        } else if (view.getId() == ResourceIds.tvCopyOrderNum) {
            String orderId = (String) view.getTag(ResourceIds.tagData);
            // Copies the order id stored on the tag by convertPayment and confirms with a toast.
            ClipboardUtils.copyToClipboard(mContext, orderId);
            ToastUtils.showShortToast(ResourceUtils.getStringById(OrderStrings.copySuccess));
        } else if (view.getId() == ResourceIds.rlLogisticsStatus) {
            CECOrderHeader cecOrderHeader = (CECOrderHeader) view.getTag(ResourceIds.tagData);
            if (cecOrderHeader == null) {
                return;
            }
            String orderId = cecOrderHeader.getOrderId();
            String originalSource = cecOrderHeader.getOriginalSource();

            String shipGroupId = cecOrderHeader.getShipGroupId();
            // Without a ship group id, the package list is tracked. With one, tracking goes to the
            // logistics details for that shipment.
            if (TextUtils.isEmpty(shipGroupId)) {
                TrackingUtils.trackPackList(orderId, originalSource);
            } else {
                String logisticsCompany = cecOrderHeader.getLogisticsCompany();
                String shipmentNum = cecOrderHeader.getShipmentNum();
                TrackingUtils.trackLogistics(orderId, shipGroupId, logisticsCompany, shipmentNum);
            }
        } else if (view.getId() == ResourceIds.tvOriginalPartsNum) {
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            List<String> items = (List<String>) view.getTag(ResourceIds.tagData);
            // Fewer than two numbers means no popup. This matches the arrow rule in
            // convertOrderItem.
            if (items == null || items.isEmpty() || items.size() <= 1) {
                return;
            }

            try {
                TextView originalPartsNumView = (TextView) view;
                // The arrow points up while the popup is open. onPopupDismissed turns it back
                // down.
                setArrowIcon(originalPartsNumView, true);
                BubblePopup popup = BubblePopup.Builder.create(fragment.getActivity(), items).build();
                popup.showAt(originalPartsNumView);
                // The dismiss listener dismisses the popup again and restores the down arrow on
                // the same view.
                popup.setOnDismissListener(() -> onPopupDismissed(popup, originalPartsNumView));
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        } else if (view.getId() == ResourceIds.viewLocationMap) {
            // 物流跟踪按钮
            CECOrderDeliveryResponse deliveryResponse = header.getCurrentSelectDelivery();
            // The map tap needs the header's selected delivery and its task group id. Otherwise
            // nothing happens.
            if (deliveryResponse != null && deliveryResponse.getOrderShipmentTaskGroupId() != null) {
                String orderId = header.getOrderId();
                String taskGroupId = deliveryResponse.getOrderShipmentTaskGroupId();
                String shipperName = deliveryResponse.getShipperName();
                String shipmentNum = deliveryResponse.getLogisticsNumber();
                TrackingUtils.trackLogistics(orderId, taskGroupId, shipperName, shipmentNum);
            }
        } else if (view.getId() == ResourceIds.btnDeliverymanCall) {
            // 拨打配送员电话
            CECOrderDeliveryResponse currentDelivery = header.getCurrentSelectDelivery();
            if (currentDelivery != null && currentDelivery.getWaybillLocation() != null) {
                WaybillLocation waybillLocation = currentDelivery.getWaybillLocation();
                // Dials the courier and reports the event with the order id.
                PhoneUtils.dial(mContext, waybillLocation.getDeliveryPhone());
                SensorsTracker.INSTANCE.reportEvent("ORDER_DETAIL_WHOLION_CALL", header.getOrderId());
            }
        }
    }

    /**
     * 设置箭头图标
     */
    public final void setArrowIcon(TextView view, boolean isUp) {
        // Replaces any right-hand compound drawable with the up or down arrow. The left, top and
        // bottom slots are cleared.
        if (view == null) {
            return;
        }
        Drawable drawable;
        if (isUp) {
            drawable = ResourceUtils.getDrawableById(DrawableRes.drawableArrowUp);
        } else {
            drawable = ResourceUtils.getDrawableById(DrawableRes.drawableArrowDown);
        }
        // Bounds are needed for setCompoundDrawables to draw. The minimum size usually equals the
        // intrinsic size for bitmap drawables.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 弹窗消失
     */
    private void onPopupDismissed(BubblePopup popup, TextView targetView) {
        // Dismissing an already dismissed popup here is harmless to the arrow: the icon is reset
        // either way.
        popup.dismiss();
        setArrowIcon(targetView, false);
    }

    // 获取商家联系电话并拨打
    public final void loadStoreInfo(CECOrderDetailFragment fragment, CECOrderSeller store) {
        // The first call creates the fragment-scoped ViewModel and one observer. Later calls reuse
        // them, so results from repeated taps go through the same handler.
        if (sellerViewModel == null) {
            sellerViewModel = ViewModelProviders.of(fragment).get(ContactNumberViewModel.class);
            // The observer is bound to the fragment's lifecycle, so results arriving after the
            // fragment is destroyed are not delivered.
            sellerViewModel.getContactNumberLiveData().observe(fragment, storePhoneBean -> handleContactResult(fragment, storePhoneBean));
        }
        // The loading indicator shown here is hidden in handleContactResult, which runs for each
        // emitted result, including a null one.
        fragment.showLoadingDefault();
        sellerViewModel.loadContactNumber(store.getStoreId());
    }


    public final void addImageThumb(List<CECOrderItem.ImageAndDescInfosShema> imageAndDescInfosShema, int index, FlexboxLayout flexboxLayout, boolean shouldShowMore) {

        // 图片/视频缩略图
        View thumbnail = inflater.inflate(LayoutIds.layoutImageThumb, null);
        ImageView thumbnailImage = thumbnail.findViewById(ResourceIds.ivThumbnail);
        ImageView thumbnailVideoIcon = thumbnail.findViewById(ResourceIds.ivThumbnailVideo);
        TextView moreImagesTextView = thumbnail.findViewById(ResourceIds.tvMoreImages);
        // The image and the count overlay get the same square size, so the "more" text exactly
        // covers its thumbnail.
        ViewGroup.LayoutParams imageLayoutParams = thumbnailImage.getLayoutParams();
        ViewGroup.LayoutParams textViewLayoutParams = moreImagesTextView.getLayoutParams();
        imageLayoutParams.width = textViewLayoutParams.height = textViewLayoutParams.width = imageLayoutParams.height = thumbSize;
        thumbnailImage.setLayoutParams(imageLayoutParams);
        moreImagesTextView.setLayoutParams(textViewLayoutParams);
        // The cell is added before its image loads. Glide fills the ImageView afterwards.
        flexboxLayout.addView(thumbnail);
        String url = null;
        // Videos use the photo description as their thumbnail URL. Images use the resource value
        // itself.
        if ("VIDEO".equals(imageAndDescInfosShema.get(index).getResourceType())) {
            url = imageAndDescInfosShema.get(index).getPhotoDescription();
        } else {
            url = imageAndDescInfosShema.get(index).getResourceValue();
        }

        // The image is center-cropped into the square, then its corners are rounded by 2 dp.
        Glide.with(thumbnail.getContext())
                .load(url)
                .apply(new RequestOptions().transform(new
                                CenterCrop(),
                        new RoundedCorners((int) DensityUtil.dpToPx(mContext, 2))))
                .into(thumbnailImage);

        // 第六个位置显示图片总数
        if (index == 5 && shouldShowMore) {
            thumbnailVideoIcon.setVisibility(View.GONE);
            moreImagesTextView.setVisibility(View.VISIBLE);
            moreImagesTextView.setText(mContext.getString(OrderStrings.moreImagesFormat, imageAndDescInfosShema.size()));
        } else {
            moreImagesTextView.setVisibility(View.GONE);
            thumbnailVideoIcon.setVisibility("VIDEO".equals(imageAndDescInfosShema.get(index).getResourceType()) ? View.VISIBLE : View.GONE);
        }

        thumbnail.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // A video that has not finished transcoding shows a toast instead of opening. Any
                // image, or a ready video, opens the preview at this index.
                if ("VIDEO".equals(imageAndDescInfosShema.get(index).getResourceType()) && imageAndDescInfosShema.get(index).isTranscodeStatus() == false) {
                    ToastUtils.showToastWithDuration(mContext.getString(OrderStrings.videoNotReady), 1);
                } else {
                    previewMedia(imageAndDescInfosShema, index);
                }
            }
        });

    }

    public final void previewMedia(List<CECOrderItem.ImageAndDescInfosShema> mediaList, int currentIndex) {
        // Converts the full media list, including entries past the sixth, so the preview can page
        // through every item starting at currentIndex.
        ArrayList<MediaItem> newMediaList = new ArrayList<>();
        for (CECOrderItem.ImageAndDescInfosShema schema : mediaList) {
            MediaItem newMedia = new MediaItem();
            newMedia.setUrl(schema.getResourceValue());
            newMedia.setThumbUrl("VIDEO".equals(schema.getResourceType()) ? schema.getPhotoDescription() : schema.getResourceValue());
            newMedia.setType("VIDEO".equals(schema.getResourceType()) ? "video" : "image");
            newMedia.setTitle("");
            newMedia.setTranscode(schema.isTranscodeStatus());
            newMediaList.add(newMedia);
        }

        // The config gets an empty title, the starting index, false, the converted list and null,
        // in that order.
        MediaPickerConfig mediaPickerConfig = new MediaPickerConfig("", currentIndex,
                false, newMediaList, null);
        StrategyLauncher.INSTANCE.launchWithContext(mContext, mediaPickerConfig, null);
    }

    private void handleContactResult(CECOrderDetailFragment fragment, StorePhoneBean storePhoneBean) {
        // Hides the loading first so the spinner never stays after a result. Then it dials, or
        // toasts when no number came back.
        fragment.hideLoading();
        if (storePhoneBean == null) {
            return;
        }
        String phone = storePhoneBean.getContactNumber();
        if (StringUtils3.isEmpty(phone)) {
            ToastUtils.showShortToast(mContext.getString(OrderStrings.contactNotFound));
        } else {
            PhoneUtils.dial(mContext, phone);
        }
    }

    public final void bindPartNumberCopy(AppCompatTextView view, final CECOrderItem orderItemParam) {
        // Tapping the replacement badge shows a tip with the original number on the first line and
        // the replacement number on the second.
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                StringBuilder builder = new StringBuilder();
                builder.append("原编号：");
                builder.append(orderItemParam.getOriginOeNumber());
                builder.append("\n");
                builder.append("替换为：");
                builder.append(orderItemParam.getPartsNumTrim());
                QuoteTipHelper.showTipText(mContext, view, builder.toString());
            }
        });
    }

    private void openOrderChat(View v) {
        // Tapped from the delivery tabs title. It sends the order id and source to the same
        // package-list tracking used by the logistics status row.
        String orderId = header.getOrderId();
        String orderSource = header.getOriginalSource();
        TrackingUtils.trackPackList(orderId, orderSource);
    }

    public final String maskPrice(String price) {
        // For users where UserSession.isGarageSa() is true, every price routed through here,
        // symbol included, becomes "***".
        return UserSession.isGarageSa() ? "***" : price;
    }
}
