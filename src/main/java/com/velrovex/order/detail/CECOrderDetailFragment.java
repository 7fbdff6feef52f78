/*
 * Shows one order's details: a list built from the order, a header view, a map under a bottom
 * sheet, and a bar with two action buttons. lazyLoad reads the order id from the arguments and
 * asks the activity-scoped OrderViewModel for the detail. LiveData observers registered once in
 * observeViewModel then drive the screen, chiefly onOrderDetailLoaded, which stores the order and
 * calls refreshOrderUi to rebuild the list, buttons, header and map. The buttons branch on the
 * order status into payment, cancel, receive-confirm and shipment-tracking flows. Cancelling
 * always passes a quote check first, then either opens the cancel activity or submits the reason
 * that activity returns. Status changes go out as tagged maps, and matching TaggedMap events
 * received on the main thread reload the detail, while deliveries are polled every 30 s.
 */
package com.velrovex.order.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.ColorRes;
import app.analytics2.LayoutIds;
import app.analytics2.OrderStrings;
import app.analytics2.ResourceIds;
import app.analytics2.ThemeIds;
import app.analytics2.TrackingUtils;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.log.Logger;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.order.OrderActionButtons;
import app.order.event.CartSource;
import app.order.event.ChannelChangedEvent;
import app.order.event.ConfirmResultEvent;
import app.order.event.PriceCheckEvent;
import app.order.viewmodel.OrderViewModel;
import app.dialog2.DialogBuilder;
import app.ui.ConfirmDialogs;
import app.ui.dialog.PageStateController;
import result.ApiResult;
import listener.ViewClickListener;

import com.velrovex.base.ui.CECLazLoadFragment;
import com.velrovex.base.util.CountdownHelper;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.order.cancel.CECOrderCancelActivity;
import com.velrovex.order.cancel.bean.CECOrderCancelResult;
import com.velrovex.order.detail.adapter.CECOrderDetailAdapter;
import com.velrovex.order.detail.bean.CECOrderConfirm;
import com.velrovex.order.detail.bean.CECOrderDeliveryResponse;
import com.velrovex.order.detail.bean.CECOrderDetail;
import com.velrovex.order.detail.bean.CECOrderDetailPickUpAddress;
import com.velrovex.order.detail.bean.CECOrderHeader;
import com.velrovex.order.detail.bean.CECOrderItem;
import com.velrovex.order.detail.bean.CECOrderPayment;
import com.velrovex.order.detail.bean.CECOrderPrize;
import com.velrovex.order.detail.bean.CECOrderSeller;
import com.velrovex.order.detail.bean.CEOrderWay;
import com.velrovex.order.detail.bean.OrderDetailAdapterEntity;
import com.velrovex.order.detail.bean.ShowMoreBean;
import com.velrovex.order.detail.extend.CECAlertDialogPriceBuilder;
import com.velrovex.order.detail.widget.CECOrderDetailHeader;
import com.velrovex.order.detail.widget.CECOrderMapView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lazy-loading fragment; most state lives in public fields that the adapter and header view can
 * reach through the fragment reference passed to them.
 */
public class CECOrderDetailFragment extends CECLazLoadFragment {
    /**
     * Read from the fragment arguments in lazyLoad and used as the key for every view-model
     * request and every status-change event sent from here.
     */
    public String orderId;
    /**
     * When set and the order has more than one delivery, selectDefaultDelivery picks the delivery
     * with this task group id instead of the first one.
     */
    public String orderShipmentTaskGroupId;
    /**
     * Used only as the store argument of the trade tracking call after a confirm.
     */
    public String storeId;

    /**
     * Null until loadOrderDetail first creates it from the activity's scope; several handlers
     * return early while it is null.
     */
    public OrderViewModel viewModel;
    public RecyclerView orderRecyclerView;
    /**
     * Built in bindViews over the entities list, so both always refer to the same list.
     */
    public CECOrderDetailAdapter orderAdapter;
    public View bottomActionView;
    public HorizontalScrollView scrollView;
    public TextView primaryButton;
    public TextView secondaryButton;

    public CECOrderDetailHeader headerView;

    public CECOrderMapView mapView;
    public View mapContainer;
    /**
     * Attached to the order RecyclerView, so the list itself is the sheet that slides over the
     * map.
     */
    public BottomSheetBehavior<View> bottomSheetBehavior;

    /**
     * Created in lazyLoad; refreshOrderUi hands it the header, both buttons and the bar after each
     * rebuild.
     */
    public OrderActionButtons buttonHelper;
    /**
     * Copied from the loaded order's meta and passed as the order status when a cancel reason
     * comes back from the cancel activity.
     */
    public String statusId; // 订单状态
    public String channelId;
    /**
     * Chosen by selectDefaultDelivery or selectDelivery and null when the order has no deliveries;
     * it decides whether the map is shown and what it centres on.
     */
    public CECOrderDeliveryResponse currentDelivery;
    /**
     * When false and the order has more than one item, buildItemEntities lists only the first item
     * plus a show-more entry.
     */
    public boolean showAllItems = true;
    /**
     * Cleared and refilled on each detail load, so it mirrors the latest order's items.
     */
    public List<CECOrderItem> items = new ArrayList<>();

    public String originalSource;

    /**
     * Shared with the adapter by reference; refreshOrderUi clears and rebuilds it, then notifies
     * the adapter.
     */
    public List<OrderDetailAdapterEntity> entities = new ArrayList<>();
    /**
     * When true, the next refreshMapAndSheet for a map delivery moves the sheet to half-expanded
     * and clears the flag, so later refreshes leave the user's sheet position alone.
     */
    public boolean autoSelectDelivery = true;
    /**
     * Filled from ChannelChangedEvent; empty means no channel, which also keeps the first-load
     * prize type request from being sent.
     */
    public String channelName = "";

    // 订单详情模型
    public CECOrderDetail orderDetail;

    /**
     * Cleared at the end of the first refreshOrderUi that gets that far, which limits
     * loadPrizeTypes to that single pass.
     */
    public boolean firstLoad = true;

    // 轮询刷新配送信息的工具类
    public CountdownHelper refreshTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.orderDetailFragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Registers the fragment with ObjectCacheUtil; onDestroy removes it, so the two calls stay
        // paired.
        ObjectCacheUtil.addObject(this);
    }


    /**
     * 发送更新配送信息的事件
     */
    public void notifyDeliveryUpdate() {
        // Without an order id there is nothing to address, so no update event is queued.
        if (orderId == null || orderId.isEmpty()) return;
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        TaggedMap taggedMap = new TaggedMap("updateOrderDelivery", map);
        ObjectCacheUtil.enqueueTaggedMap(taggedMap);
    }

    /**
     * 选择配送单，触发数据更新
     */
    public void selectDelivery(CECOrderDeliveryResponse delivery) {
        // The adapter, the header meta and the map all read this field, so refreshDelivery must
        // follow the assignment.
        currentDelivery = delivery;
        refreshDelivery();
    }

    /**
     * 处理事件总线返回的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealWithMessageFromEventBus(TaggedMap taggedMap) {
        // Only the status-change and after-sale tags reload the order, and only once the view
        // model exists, which happens on the first load.
        if (taggedMap == null) return;
        if (viewModel == null) return;
        // 去刷新订单详情
        if (TextUtils.equals("changeOrderStatus", taggedMap.getTag()) ||
                TextUtils.equals("updateAfterSaleDetail", taggedMap.getTag())) {
            loadOrderDetail();
        }
    }

    /**
     * Looks up the views and wires the adapter, buttons and bottom sheet; mapView and mapContainer
     * are found last, which works because the sheet callback only reads them when it fires.
     */
    public final void bindViews(View view) {
        bottomActionView = view.findViewById(ResourceIds.bottomActionLayout);
        scrollView = view.findViewById(ResourceIds.actionScrollView);
        orderRecyclerView = view.findViewById(ResourceIds.orderRecyclerView);
        // BottomSheetBehavior.from throws unless the RecyclerView's layout params carry a
        // BottomSheetBehavior, so the layout must declare one on this view.
        bottomSheetBehavior = BottomSheetBehavior.from(orderRecyclerView);

        // The adapter keeps the same entities list, so refreshOrderUi only has to rebuild it and
        // call notifyDataSetChanged.
        orderAdapter = new CECOrderDetailAdapter(this, entities);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        primaryButton = view.findViewById(ResourceIds.primaryButton);
        secondaryButton = view.findViewById(ResourceIds.secondaryButton);

        primaryButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // true selects the primary branch of each order status in onActionButtonClick; the
                // secondary button passes false.
                onActionButtonClick(true);
            }
        });

        secondaryButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onActionButtonClick(false);
            }
        });
        orderRecyclerView.setAdapter(orderAdapter);
        headerView = view.findViewById(ResourceIds.orderDetailHeader);
        headerView.setFragment(this);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // 监听底部弹窗的状态(展开/折叠),刷新地图
                if (newState == 3) {
                    headerView.setAlpha(1f);
                } else if (newState == 6) {
                    headerView.setAlpha(0f);
                    if (currentDelivery != null) {
                        mapView.showOrderLocations(currentDelivery.getWaybillLocation(), mapContainer.getHeight() * 0.65f);
                    }
                } else if (newState == 4) {
                    if (currentDelivery != null) {
                        mapView.showOrderLocations(currentDelivery.getWaybillLocation(), DensityUtil.dpToPx(getContext(), 150.0F));
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Above 70% of the slide the header alpha rises linearly from 0 to 1; an offset of
                // 0.85 gives (0.85 - 0.7) / 0.3 = 0.5, and below 0.7 the alpha is left as it was.
                if (slideOffset > 0.7F) {
                    headerView.setAlpha((slideOffset - 0.7F) / 0.3F);
                }
            }
        });

        mapView = view.findViewById(ResourceIds.orderMapView);
        mapContainer = view.findViewById(ResourceIds.mapContainer);
    }

    @Override
    public void lazyLoad() {
        // Arguments are read here rather than in onViewCreated, so orderId stays null until the
        // first lazy load.
        if (getArguments() != null) {
            orderId = getArguments().getString("orderId");
            storeId = getArguments().getString("storeId");
            orderShipmentTaskGroupId = getArguments().getString("orderShipmentTaskGroupId");
        }
        showLoadingDefault();

        // Must exist before the first refreshOrderUi, which calls updateButtons on it.
        buttonHelper = new OrderActionButtons();
        loadOrderDetail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the request code openCancelPage uses when starting the cancel activity.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a result carrying a reason id leads to a reasoned cancel; requestCancel
                // first runs the quote check, then calls submitCancel with these values.
                if (data != null && data.hasExtra("cancelReasonId")) {
                    String cancelReasonId = data.getStringExtra("cancelReasonId");
                    String firstCancelReason = data.getStringExtra("firstCancelReason");
                    String cancelReason = data.getStringExtra("cancelReason");
                    requestCancel(true, cancelReasonId, cancelReason, statusId, firstCancelReason);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the addObject call in onViewCreated.
        ObjectCacheUtil.removeObject(this);
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map view follows the fragment's view lifecycle: resumed, paused and destroyed along
        // with it.
        mapView.destroyMapView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.pauseMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.resumeMap();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts again unless the base class reports a load in
        // progress, so coming back from another screen refreshes the order.
        if (!isLoading()) {
            loadOrderDetail();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling pauses while the fragment is stopped; the next detail load restarts it if the
        // order still has deliveries.
        stopRefreshTimer();
    }

    public void loadOrderDetail() {
        // The view model is created once and its observers are registered only then, so repeated
        // loads never add duplicate observers.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(getActivity())
                    .get(OrderViewModel.class);
            observeViewModel();
        }
        showLoadingDefault();
        // The result comes back through the getOrderDetail observer and is handled by
        // onOrderDetailLoaded.
        viewModel.loadOrderDetail(orderId);
    }

    /**
     * Maps each LiveData of the shared view model to one handler; the observers are bound to this
     * fragment's lifecycle.
     */
    public final void observeViewModel() {
        if (viewModel == null) return;

        viewModel.getOrderDetail().observe(this, this::onOrderDetailLoaded);

        viewModel.getOrderConfirm().observe(this, this::onOrderConfirmed);

        viewModel.getCancelResult().observe(this, this::onOrderCancelled);

        viewModel.errorMessage.observe(this, this::showErrorDialog);

        viewModel.getPrizeResult().observe(this, this::onPrizeWithPrompt);

        viewModel.getCancelPrize().observe(this, this::onPrizeChecked);

        viewModel.getOrderInfo().observe(this, this::onDeliveryLoaded);

        viewModel.getEventResult().observe(this, this::onConfirmResult);

        viewModel.getTicketResult().observe(this, this::onPriceCheckResult);

        viewModel.getDeliveryList().observe(this, this::onDeliveryListChanged);

        viewModel.getOrderStatus().observe(this, this::onChannelChanged);


    }

    /**
     * The loader is hidden in every case; a null detail leaves whatever was shown before.
     */
    private void onOrderDetailLoaded(CECOrderDetail orderDetail1) {
        hideLoading();
        if (orderDetail1 == null) {
            return;
        }
        this.orderDetail = orderDetail1;

        // items is refilled from scratch so items removed from the order don't linger.
        if (items != null) items.clear();
        if (orderDetail1.getItems() != null) {
            items.addAll(orderDetail1.getItems());
        }
        if (orderDetail1.getMeta() != null) statusId = orderDetail1.getMeta().getStatusId();

        refreshOrderUi();
        // Polling starts only if the order has deliveries; repeated calls while a timer runs are
        // ignored.
        if (!StringUtils3.isEmpty(orderDetail.getOrderDeliveryResponseList())) {
            startRefreshTimer();
        }
    }

    private void onOrderCancelled(CECOrderCancelResult result) {
        hideLoading();
        // Shows the message and, on success only, sends the status change that reloads the order.
        handleCancelResult(result);
    }

    private void onOrderConfirmed(CECOrderConfirm confirm) {
        hideLoading();
        if (confirm == null) {
            return;
        }
        // Broadcasts the status change before tracking the trade and closing the screen.
        notifyOrderStatusChanged(confirm);
        TrackingUtils.trackOrderTrade(storeId, orderDetail.getStoreName(), orderId, orderDetail == null ? Uri.EMPTY.toString() : orderDetail.getSkuName(), orderDetail == null ? 0 : orderDetail.getSkuNumber(), confirm, "ORDER_DETAIL");

        // A successful confirm closes the detail screen unless the activity is already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private void showErrorDialog(String message) {
        hideLoading();
        // The error replaces the list area with an empty-state page whose button closes the
        // activity through FinishActivityListener.
        View mContainerView = orderRecyclerView;
        if (mContainerView != null&& mContainerView.getContext()!=null) {
            new PageStateController.PageStateBuilder(mContainerView)
                    .setEmptyLayoutRes(LayoutIds.emptyLayout)
                    .setEmptyTitle(message)
                    .setEmptyTitleColor(getResources().getColor(ColorRes.tipText))
                    .setEmptyButton(getString(OrderStrings.backText), new FinishActivityListener(this))
                    .build()
                    .showEmpty();
        }
    }

    private void onPrizeWithPrompt(CECOrderPrize orderPrize) {
        hideLoading();
        // With a prompt flag the user confirms a dialog first; without it the after-sale tracking
        // call runs at once, and both paths end in the same trackAfterSale call.
        if (orderPrize != null && orderPrize.isShowPrompt()) {
            showPromptDialog(orderPrize);
        } else {
            TrackingUtils.trackAfterSale(orderId, channelId);
        }
    }

    private void onPrizeChecked(CECOrderPrize prize) {
        hideLoading();
        // With a prompt the prize dialog leads on to requestCancel; without one the view model is
        // asked for prize relations using the status, channel and cancel tips from the header.
        if (prize != null && prize.isShowPrompt()) {
            showPrizeDialog(prize);
        } else {
            CECOrderHeader header = orderDetail.getMeta();
            if (orderDetail != null && header != null)
                viewModel.assignPrizeRelations(orderId, header.getStatusId(), header.getSalesChannelEnumId(), header.getCancelTipsDesc());
        }

    }

    public final void onConfirmResult(ConfirmResultEvent eventResult) {
        if (eventResult == null) {
            hideLoading();
            return;
        }
        // On failure a toast shows and a changeOrderStatus event is queued, which reaches
        // dealWithMessageFromEventBus and reloads the order.
        if (!eventResult.isSuccess()) {
            hideLoading();
            ToastUtils.showShortToast(eventResult.getMessage());
            ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("changeOrderStatus", null));
        } else {
            // On success the loading view stays up until onDeliveryLoaded hides it.
            if (viewModel != null && orderDetail != null && orderDetail.getMeta() != null)
                viewModel.loadCartInfo(orderId, orderDetail.getMeta().getSalesChannelEnumId(), channelId);
            else hideLoading();
        }
    }

    private void onPriceCheckResult(PriceCheckEvent priceCheckEvent) {
        // Result code 1 or an empty item list shows the rethink dialog, which leads into the
        // cancel flow; otherwise the price dialog lists the items.
        if (priceCheckEvent.getResultCode() == 1 || StringUtils3.isEmpty(priceCheckEvent.getItems()))
            showCancelDialog(priceCheckEvent.getMessage());
        else {
            showPriceDialog(priceCheckEvent);
        }
    }

    private void onDeliveryListChanged(List<CECOrderDeliveryResponse> ts) {
        // The polled list replaces the order's list; an empty result ends polling, and the UI is
        // rebuilt either way, which may change the selected delivery.
        orderDetail.setOrderDeliveryResponseList(ts);
        if (StringUtils3.isEmpty(ts)) {
            stopRefreshTimer();
        }
        refreshOrderUi();
    }

    private void onChannelChanged(ChannelChangedEvent channelChangedEvent) {
        // A missing event or name resets to an empty string, so the payment entry never gets null.
        if (channelChangedEvent != null && channelChangedEvent.getChannelName() != null)
            channelName = channelChangedEvent.getChannelName();
        else channelName = "";
        refreshOrderUi();
    }

    public final void onDeliveryLoaded(CartSource cartSHButton) {
        // Ends the loading that onConfirmResult keeps up on success; a successful cart result is
        // tracked with the order's original source.
        hideLoading();
        if (cartSHButton == null) {
            return;
        }
        if (!cartSHButton.isSuccess()) {
            ToastUtils.showShortToast(cartSHButton.getMessage());
        } else if (orderDetail != null && orderDetail.getMeta() != null) {
            TrackingUtils.trackCart(cartSHButton, orderDetail.getMeta().getOriginalSource(), "order/orderDetail");
        }
    }

    private void onOpenCancelPageClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        // Both dialog paths cancel without a reason: requestCancel checks the quote, then opens
        // the cancel page to collect one.
        requestCancel(false, "", "", "", "");
    }

    private void onCancelDialogConfirmed(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        requestCancel(false, "", "", "", "");
    }

    private void onPromptConfirmed(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        TrackingUtils.trackAfterSale(orderId, this.channelId);
    }

    private void onReceiveConfirmed(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        // Reached from the receive dialog; confirmReceived sends the request and onOrderConfirmed
        // handles the reply.
        confirmReceived();
    }

    /**
     * 价格提示框，取消时走取消订单流程
     */
    public final void showPriceDialog(PriceCheckEvent priceCheckEvent) {
        // Only the first item's order type is checked, and presell orders get no dialog at all.
        if (getActivity() == null || priceCheckEvent == null) return;
        if (StringUtils3.isEmpty(priceCheckEvent.getItems())) {
            return;
        }
        PriceCheckEvent.PriceItem item = priceCheckEvent.getItems().get(0);
        if ("PRESELL_ORDER".equals(item.getOrderType())) { // 如果是预售订单
            return;
        }

        CECAlertDialogPriceBuilder priceAlertDialog = CECAlertDialogPriceBuilder.newInstance(priceCheckEvent);
        priceAlertDialog.show(getActivity().getSupportFragmentManager(), "priceDialog");
        priceAlertDialog.setListener(new CECAlertDialogPriceBuilder.PriceDialogListener() {
            @Override
            public void onConfirm(List<String> priceItems) {

            }

            @Override
            public void onCancel() {
                // Cancelling the price dialog enters the cancel flow without a reason, the same as
                // the rethink dialog.
                requestCancel(false, "", "", "", "");
            }
        });
    }

    public final void confirmReceived() {
        if (viewModel == null) {
            return;
        }

        // The loader stays up until onOrderConfirmed hides it.
        showLoadingDefault();
        viewModel.loadOrderConfirm(orderId);
    }

    /**
     * Picks the tracking target: the selected delivery first; else the header's ship group with
     * its carrier and number; else, with no ship group, the package list. A null header with no
     * delivery does nothing.
     */
    public final void navigateToShipment(CECOrderHeader header) {
        if (currentDelivery != null) {
            TrackingUtils.trackLogistics(currentDelivery.getOrderId(), currentDelivery.getOrderShipmentTaskGroupId(),
                    currentDelivery.getShipperName(), currentDelivery.getLogisticsNumber());
        } else if (header != null) {
            String shipGroupId = header.getShipGroupId();
            if (!TextUtils.isEmpty(shipGroupId)) {
                TrackingUtils.trackLogistics(orderId, shipGroupId, header.getLogisticsCompany(), header.getShipmentNum());
            } else {
                TrackingUtils.trackPackList(orderId, header.getOriginalSource());
            }
        }
    }

    /**
     * Dispatches on the order status. Waiting payment: primary submits, secondary starts the prize
     * relation check. Created or approved: primary tracks shipment only when approved and some
     * package has shipped, secondary cancels. Sent: primary asks for receive confirmation,
     * secondary tracks. Completed: only secondary tracks. Other statuses do nothing, and
     * exceptions are logged.
     */
    public final void onActionButtonClick(boolean primary) {
        if (orderDetail == null || orderDetail.getMeta() == null) {
            return;
        }
        try {
            CECOrderHeader header = orderDetail.getMeta();

            String orderStatus = header.getStatusId();
            String salesChannelId = header.getSalesChannelEnumId();

            if (TextUtils.equals("ORDER_WAIT_PAYED", orderStatus)) {
                // 待付款
                if (primary) {
                    TrackingUtils.trackSubmitOrder(orderId, salesChannelId);
                } else {
                    viewModel.assignPrizeRelations(orderId, orderStatus, salesChannelId, header.getCancelTipsDesc());
                }
            } else if (TextUtils.equals("ORDER_CREATED", orderStatus) || TextUtils.equals("ORDER_APPROVED", orderStatus)) {
                if (primary) {
                    if (TextUtils.equals("ORDER_APPROVED", orderStatus) && !header.isAllUnshipped()) {
                        navigateToShipment(header);
                    }
                } else requestCancelOrder();
            } else if (TextUtils.equals("ORDER_SENT", orderStatus)) {
                if (primary) {
                    String desc = header.getReceiveTipsDesc();
                    // An empty receive tip falls back to the built-in question text.
                    String hintText = TextUtils.isEmpty(desc) ? "所有包裹确认已收到？" : desc;
                    showReceiveDialog(hintText);
                } else navigateToShipment(header);
            } else if (TextUtils.equals("ORDER_COMPLETED", orderStatus)) {
                if (primary) {
                } else {
                    navigateToShipment(header);
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Each dialog helper here routes its positive action to one of the named handlers above.
     */
    public final void showPromptDialog(CECOrderPrize prize) {
        ConfirmDialogs.showSaleApplyConfirm(getActivity(),
                prize.getPromptContent(),
                (dialogInterface, i) -> onPromptConfirmed(dialogInterface, i));
    }

    public final void showReceiveDialog(String contentStr) {
        ConfirmDialogs.showOkCancelDialog(getActivity(),
                contentStr,
                (dialogInterface, i) -> onReceiveConfirmed(dialogInterface, i));
    }

    public final void showCancelDialog(String messageStr) {
        ConfirmDialogs.showRethinkDialog(getActivity(),
                messageStr,
                (dialogInterface, i) -> onOpenCancelPageClick(dialogInterface, i));
    }

    public final void showPrizeDialog(CECOrderPrize prize) {
        ConfirmDialogs.showHtmlConfirmDialog(getActivity(),
                prize.getPromptContent(),
                (dialogInterface, i) -> onCancelDialogConfirmed(dialogInterface, i));
    }

    /**
     * Cancelling starts with the canceled-prize check; onPrizeChecked then chooses between the
     * prize dialog and the prize relation request.
     */
    public final void requestCancelOrder() {
        if (viewModel == null) {
            return;
        }

        showLoadingDefault();
        viewModel.loadCanceledPrize(orderId);
    }


    /**
     * Checks the quote before any cancel, and the view model must already exist. On success,
     * isWithReason chooses between submitting the reason from the cancel page and opening that
     * page. On failure with a message, a dialog offers to dismiss or open chat. A null result, or
     * a failure without a message, does nothing.
     */
    public final void requestCancel(boolean isWithReason, String code, String codeString, String orderStatus, String businessName) {
        viewModel.loadQuote(orderId, new BaseHttpObserver<ApiResult>() {
            @Override
            public void onData(BaseResponse<ApiResult> response, ApiResult data) {
                super.onData(response, data);
                if (data != null) {
                    if (data.isSuccess()) {
                        if (isWithReason) {
                            submitCancel(code, codeString, orderStatus, businessName);
                        } else {
                            openCancelPage();
                        }
                    } else {
                        if (TextUtils.isEmpty(data.getMessage()))
                            return;
                        // The reply can arrive after the fragment is detached, so no dialog is
                        // built without a context.
                        if (getContext() == null) return;
                        new DialogBuilder(getContext())
                                .setMessage(data.getMessage())
                                .setPositiveButton("知道了", (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .setNegativeButton("联系客服", (dialog, which) -> {
                                    dialog.dismiss();
                                    TrackingUtils.trackChat();
                                })
                                .create()
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Every guard returns silently: the context must be an Activity and the order must have a
     * status id.
     */
    public final void openCancelPage() {
        if (getContext() == null) return;
        if (!(getContext() instanceof Activity)) return;
        if (orderDetail == null) return;
        CECOrderHeader header = orderDetail.getMeta();
        if (header == null) {
            return;
        }
        String statusStr = header.getStatusId();
        if (TextUtils.isEmpty(statusStr)) {
            return;
        }
        try {
            Intent detailIntent = new Intent(getContext(), CECOrderCancelActivity.class);
            detailIntent.putExtra("orderStatus", statusStr);
            detailIntent.putExtra("orderId", orderId);
            // Request code 20 routes the chosen reason back to onActivityResult.
            startActivityForResult(detailIntent, 20);
            ((Activity) getContext()).overridePendingTransition(ThemeIds.attrPrimary, 0);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Any message is toasted; only a successful cancel queues the status change that reloads the
     * order.
     */
    public final void handleCancelResult(CECOrderCancelResult result) {
        if (result == null) {
            return;
        }
        if (!TextUtils.isEmpty(result.getMessage())) {
            ToastUtils.showShortToast(result.getMessage());
        }
        // 取消失败直接返回
        if (!result.isCancelSuccess()) return;

        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        TaggedMap taggedMap = new TaggedMap("changeOrderStatus", map);
        ObjectCacheUtil.enqueueTaggedMap(taggedMap);
    }


    /**
     * Rebuilds the entity list from orderDetail in display order: delivery selector when there are
     * several deliveries, header, pick-up stores, address, seller, items, payment. It then
     * refreshes the buttons, header view, host activity and map. It needs a loaded orderDetail,
     * and any exception is logged and ends the rebuild.
     */
    public void refreshOrderUi() {
        try {
            /* ###### 1.必要性校验 ##### */
            entities.clear();
            CECOrderHeader header = null;
            // A detail without meta builds nothing further.
            if (orderDetail.getMeta() == null) return;
            header = orderDetail.getMeta();

        /* ###### 2.填装<状态数据、物流数据>##### */
            // 默认选第一个，已选中的配送单仍在列表中时保持不变
            selectDefaultDelivery();
            // The header carries the selection so the adapter and header view can read it.
            header.setCurrentSelectDelivery(currentDelivery);

            /* 填装物流数据 */
            if (orderDetail.getOrderDeliveryResponseList() != null && orderDetail.getOrderDeliveryResponseList().size() > 1) {
                entities.add(createSingleEntity(9, orderDetail.getOrderDeliveryResponseList()));
                entities.add(createSingleEntity(5, null));
            }
            orderAdapter.setHeader(header);
            this.originalSource = header.getOriginalSource();
            header.setWholionWayDetails(orderDetail.getWholionWayDetails());

            String statusId = header.getStatusId();
            List<CEOrderWay> ways = null;

            /* 填装轨迹数据 */
            if (orderDetail.getWays() != null) {
                ways = orderDetail.getWays();
                // A leading track entry built from the logistics status text is inserted only for
                // created or approved orders with nothing shipped. Because ways is the order's own
                // list, the isAdd check on the first entry keeps later rebuilds from inserting it
                // twice.
                boolean needAddWay = StringUtils3.isNotEmpty(ways)
                        && (statusId.equalsIgnoreCase("ORDER_APPROVED") || statusId.equalsIgnoreCase("ORDER_CREATED"))
                        && header.isAllUnshipped() && !ways.get(0).isAdd();
                if (needAddWay) {
                    CEOrderWay way = new CEOrderWay(header.getLogisticsStatusDesc(), null);
                    way.setAdd(true);
                    ways.add(0, way);
                }
                header.setCEOrderWayList(ways);
            }

            /* 支付相关的时间戳填装到header上，传给头部视图 */
            if (orderDetail.getPayment() != null) {
                header.setPayStopStamp(orderDetail.getPayment().getPayStopStamp());
                header.setReceivedStamp(orderDetail.getPayment().getReceivedStamp());
            }

            // The header entry follows the delivery selector, so it comes first when there is only
            // one delivery.
            entities.add(createSingleEntity(1, header));

        /* ##### 自提门店 ##### */
            buildPickUpEntities();

        /* ############ 3. 填充其他实体到适配器中 ################### */
            if (orderDetail.getAddress() != null) {
                entities.add(createSingleEntity(2, orderDetail.getAddress()));
            }
            entities.add(createSingleEntity(5, null));

            CECOrderSeller seller = header.getSeller();
            if (seller != null) {
                // The seller entry carries the item count from items, e.g. 3 for a three-item
                // order, even when only one item is shown.
                seller.setProductSize(items.size());
                seller.setOrderId(orderDetail.getMeta().getOrderId());
                entities.add(createSingleEntity(3, seller));
            }

            buildItemEntities(entities);

            CECOrderPayment payment = orderDetail.getPayment();
            if (payment != null) {
                // Order-level values are copied onto the payment entry before it is listed,
                // including the current channelName.
                payment.setOrderId(orderId);
                payment.setOpenInvoice(header.isOpenInvoice());
                payment.setOrderNote(orderDetail.getOrderNote());
                payment.setStatusId(statusId);
                payment.setChannelName(channelName);
                entities.add(createSingleEntity(7, payment));
                entities.add(createSingleEntity(5, null));
            }
            orderAdapter.notifyDataSetChanged();
            buttonHelper.updateButtons(header, primaryButton, secondaryButton, bottomActionView);
            // 刷新按钮状态后，按钮栏滚动到最右侧
            scrollView.post(this::scrollToEnd);

            // The host activity gets the inquiry and quotation ids for its own action.
            CECOrderDetailActivity activity = (CECOrderDetailActivity) getActivity();
            if (activity != null) {
                activity.updateActionButton(header.getInquiryId(), header.getQuotationId());
            }
            headerView.setOrderHeader(header);

            refreshMapAndSheet();
            // Prize types load once, on the first rebuild, and only when a channel name is already
            // known.
            if (firstLoad) {
                if (viewModel != null && StringUtils3.isNotEmpty(channelName))
                    viewModel.loadPrizeTypes(header.getInquiryId());
            }
            firstLoad = false;
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 按钮栏滚动到最右侧
     */
    private void scrollToEnd() {
        // Runs from a posted Runnable so the buttons are laid out with their new content first.
        scrollView.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * count records how many entries of the block share this type; each item entry, for example,
     * carries the number of shown items.
     */
    public final <T> OrderDetailAdapterEntity createEntity(int type, int count, T value) {
        OrderDetailAdapterEntity entity = new OrderDetailAdapterEntity<>();
        entity.setCount(count);
        entity.setType(type);
        entity.setValue(value);
        return entity;
    }


    public final void buildItemEntities(List<OrderDetailAdapterEntity> entities) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int realSize = items.size();
        // A collapsed list with several items shows just the first: 3 items with showAllItems
        // false give currentSize 1, while true lists all 3.
        int currentSize = !showAllItems && realSize > 1 ? 1 : realSize;

        for (int position = 0; position < currentSize; position++) {
            CECOrderItem item = items.get(position);
            // Each shown item gets the order's current status.
            item.setStatusId(orderDetail.getMeta().getStatusId());
            OrderDetailAdapterEntity entity = createEntity(4, currentSize, item);
            entities.add(entity);
        }

        // 处理展开更多
        if (realSize > 1) {
            // The show-more entry appears only for more than one item and records whether the list
            // is expanded.
            ShowMoreBean showMoreBean = new ShowMoreBean();
            showMoreBean.setHasShow(showAllItems);
            OrderDetailAdapterEntity detailEntity = createSingleEntity(6, showMoreBean);
            entities.add(detailEntity);
        }
        // 闭合功能块
        OrderDetailAdapterEntity detailEntity = createSingleEntity(5, null);
        entities.add(detailEntity);
    }


    /**
     * Builds the helper only when none runs, with total and interval both 30 000 ms; each tick
     * asks the view model to reload the order's deliveries.
     */
    public final void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new CountdownHelper();
            refreshTimer.startCountdown(30_000, 30_000, new CountdownHelper.TickListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (viewModel != null)
                        viewModel.loadDeliveryResponses(orderId);
                }
            });
        }
    }

    public final void stopRefreshTimer() {
        if (refreshTimer != null) {
            // dispose ends the countdown, and the null lets startRefreshTimer create a new one.
            refreshTimer.dispose();
            refreshTimer = null;
        }
    }

    /**
     * The order id, status, reason id, reason text and first reason must all be non-empty, or
     * nothing is sent; onOrderCancelled handles the reply.
     */
    public final void submitCancel(String code, String codeString, String orderStatus, String businessName) {
        if (viewModel == null) return;

        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderStatus) || TextUtils.isEmpty(code) ||
                TextUtils.isEmpty(codeString) || TextUtils.isEmpty(businessName)) {
            return;
        }

        showLoadingDefault();
        viewModel.cancelOrder(orderId, code, codeString, orderStatus, businessName);
    }

    public void setShowAllItems(boolean showAllItems) {
        // Takes effect at the next refreshOrderUi, when buildItemEntities reads it.
        this.showAllItems = showAllItems;
    }

    public final <T> OrderDetailAdapterEntity<T> createSingleEntity(int type, T value) {
        // Shorthand for an entry of count 1.
        return createEntity(type, 1, value);
    }


    /**
     * Collects the pick-up addresses whose facility id matches a track entry with company
     * PICKED_INSTORE and a facility id. An address matched by several track entries is added once
     * per match. Nothing is added without addresses or tracks.
     */
    public final void buildPickUpEntities() {
        if (orderDetail == null || orderDetail.getPickUpAddressInfo() == null) return;
        List<CECOrderDetailPickUpAddress> addressList = orderDetail.getPickUpAddressInfo();
        if (addressList == null || addressList.size() <= 0) return;

        if (orderDetail.getWays() == null || orderDetail.getWays().size() <= 0) return;

        List<CECOrderDetailPickUpAddress> detailPickUpAddresses = new ArrayList<>();// 到店自提的地址信息
        List<CEOrderWay> wayList = orderDetail.getWays();// 物流信息
        for (int i = 0; i < wayList.size(); i++) {
            if (TextUtils.isEmpty(wayList.get(i).getCompanyId())) continue;
            if (wayList.get(i).getCompanyId().equals("PICKED_INSTORE") && !TextUtils.isEmpty(wayList.get(i).getFacilityId())) {
                String id = wayList.get(i).getFacilityId();
                for (int j = 0; j < addressList.size(); j++) {
                    if (!TextUtils.isEmpty(addressList.get(j).getFacilityId()) && id.equals(addressList.get(j).getFacilityId())) {
                        detailPickUpAddresses.add(addressList.get(j));
                    }
                }
            }
        }
        // 存在到店自提地址时，标记订单为到店自提
        if (detailPickUpAddresses.size() > 0) {
            if (orderDetail.getMeta() != null) orderDetail.getMeta().setPickInStore(true);
            // The type 10 entry holds the matched address list and goes right after the header
            // entry.
            OrderDetailAdapterEntity pickUpAddressEntity = createSingleEntity(10, detailPickUpAddresses);
            entities.add(pickUpAddressEntity);
        }
    }


    /**
     * 发送订单状态变更事件
     */
    public final void notifyOrderStatusChanged(CECOrderConfirm confirm) {
        // Queues the same changeOrderStatus event with the order id as handleCancelResult does.
        if (confirm == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        TaggedMap taggedMap = new TaggedMap("changeOrderStatus", map);
        ObjectCacheUtil.enqueueTaggedMap(taggedMap);
    }

    /**
     * Keeps the current selection while the list still contains it, compared with equals.
     * Otherwise it picks the first delivery, or with several the one matching
     * orderShipmentTaskGroupId, and sets autoSelectDelivery so the sheet reopens half-expanded. An
     * empty list clears the selection.
     */
    public final void selectDefaultDelivery() {
        List<CECOrderDeliveryResponse> deliveryList = orderDetail.getOrderDeliveryResponseList(); // 配送
        if (StringUtils3.isEmpty(orderDetail.getOrderDeliveryResponseList())) {
            currentDelivery = null;
        } else {// 优先选中传入的 orderShipmentTaskGroupId 对应的配送单
            if (currentDelivery == null || !deliveryList.contains(currentDelivery)) {
                CECOrderDeliveryResponse delivery = deliveryList.get(0);
                // With a single delivery the first is used without checking the id.
                if (orderShipmentTaskGroupId != null && deliveryList.size() > 1) {
                    for (CECOrderDeliveryResponse orderDeliveryResponse : deliveryList) {
                        if (orderShipmentTaskGroupId.equals(orderDeliveryResponse.getOrderShipmentTaskGroupId())) {
                            delivery = orderDeliveryResponse;
                            break;
                        }
                    }
                }
                currentDelivery = delivery;
                autoSelectDelivery = true;
            }
        }
    }

    /**
     * Called after a manual pick; it re-renders the list and sets autoSelectDelivery, so the sheet
     * half-expands for the new delivery, but it doesn't rebuild the entities.
     */
    public final void refreshDelivery() {
        orderDetail.getMeta().setCurrentSelectDelivery(currentDelivery);
        orderAdapter.notifyDataSetChanged();
        autoSelectDelivery = true;
        refreshMapAndSheet();
    }

    /**
     * For a wholion delivery the map shows its waybill location, the sheet peeks at 150 dp,
     * half-expands at 65% and can be dragged. Otherwise the map is removed and the list is locked
     * fully expanded with the header shown.
     */
    public final void refreshMapAndSheet() {
        boolean isWholionType = currentDelivery != null && currentDelivery.isWholion();
        if (isWholionType) {// 非 wholion 配送时隐藏地图
            mapView.showOrderLocations(currentDelivery.getWaybillLocation(), mapContainer.getHeight() * 0.65f);
            bottomSheetBehavior.setPeekHeight((int) DensityUtil.dpToPx(getContext(), 150.0F));
            bottomSheetBehavior.setHalfExpandedRatio(0.65f);
            if (autoSelectDelivery) {
                // 6 is STATE_HALF_EXPANDED; clearing the flag keeps later refreshes, such as the
                // 30 s poll, from moving the sheet again.
                bottomSheetBehavior.setState(6);
                autoSelectDelivery = false;
                headerView.setAlpha(0f);
            }
            bottomSheetBehavior.setDraggable(true);
        } else {
            mapView.removeMapView();
            // 3 is STATE_EXPANDED, so the list covers the whole area.
            bottomSheetBehavior.setState(3);
            bottomSheetBehavior.setDraggable(false);
            headerView.setAlpha(1f);
        }
    }


}
