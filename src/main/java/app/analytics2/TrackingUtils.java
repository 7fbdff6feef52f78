/*
 * Builds a RequestParams object from order, quote, cart or after-sale data and passes its string
 * form to a route call that opens a screen. Most calls go to a named RN route with the last flag
 * false, some go to a native path, and trackInquiry goes through InquiryTypeRouter. Most methods
 * return without navigating when their key identifier is null or empty, so the caller gets no
 * signal that nothing opened. Each call builds its own params, so the methods share no state and
 * need no call order.
 */
package app.analytics2;

import android.text.TextUtils;

import app.order.event.CartSource;

import app.route.RouteNavigator;

import com.velrovex.order.detail.bean.CECOrderConfirm;
import com.velrovex.order.detail.bean.CECOrderInsuranceBean;

import inquiry.route.InquiryTypeRouter;

import params.ParamArray;
import params.RequestParams;

import java.util.List;

public class TrackingUtils {

    public static void trackAdCoupons(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("adId", adId);
        RouteNavigator.performRnRoute("ADCouponsLandingPage", params.toString(), false);
    }

    public static void trackQuote(String quoteId) {
        if (TextUtils.isEmpty(quoteId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("quoteId", quoteId);
        RouteNavigator.performRnRoute("SpdProductDetailQuote", params.toString(), false);
    }

    /**
     * Only orderId is checked; the ship group, company and tracking number are put as given, even
     * when null or empty.
     */
    public static void trackLogistics(String orderId, String shipGroupSeqId, String logisticsCompany, String logisticsNumber) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("shipGroupSeqId", shipGroupSeqId);
        params.put("logisticsCompany", logisticsCompany);
        params.put("logisticsNumber", logisticsNumber);
        RouteNavigator.performNativeRoute("/order/logisticsInfo", params.toString());
    }

    /**
     * Nests the order one level down: for orderId A1 and channel X, submitOrderData holds isResult
     * false and an orderList with a single entry of orderId A1 and channel X, and toScreen names
     * SubmitOrderResultScreen.
     */
    public static void trackSubmitOrder(String orderId, String orderChannel) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        RequestParams params = new RequestParams();
        RequestParams submitOrderData = new RequestParams();

        ParamArray orderList = new ParamArray();
        RequestParams order = new RequestParams();
        order.put("orderId", orderId);
        order.put("channel", orderChannel);

        orderList.add(order);
        submitOrderData.put("isResult", false);
        submitOrderData.put("orderList", orderList);
        params.put("submitOrderData", submitOrderData);
        params.put("toScreen", "SubmitOrderResultScreen");
        RouteNavigator.performRnRoute("SubmitOrderResult", params.toString(), false);
    }

    /**
     * Has no input, so it always navigates with the same fixed companyId.
     */
    public static void trackChat() {
        RequestParams params = new RequestParams();
        params.put("companyId", "10424");
        RouteNavigator.performRnRoute("Chat", params.toString(), false);
    }

    public static void trackReturnDetail(String returnId) {
        if (TextUtils.isEmpty(returnId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("returnId", returnId);
        RouteNavigator.performNativeRoute("/order/salesReturnDetail", params.toString());
    }

    public static void trackCart(CartSource cartSource, String initCartCatType, String fromInitCart) {
        if (TextUtils.isEmpty(initCartCatType) || cartSource == null) {
            return;
        }
        // Only the exact value INQUIRYORDER selects InquiryCart; any other non-empty type,
        // including a case variant, routes to Cart.
        String targetName = !TextUtils.equals("INQUIRYORDER", initCartCatType)? "Cart" : "InquiryCart";

        RequestParams params = new RequestParams();
        // quoteIds is added only when the source holds at least one id; otherwise the params carry
        // just fromScreen and repurchase, which is always 1.
        if (cartSource.getQuoteIds() != null && !cartSource.getQuoteIds().isEmpty()) {
            ParamArray quoteIds = new ParamArray();
            for (String quoteId : cartSource.getQuoteIds()) {
                quoteIds.add(quoteId);
            }
            params.put("quoteIds", quoteIds);
        }
        params.put("fromScreen", fromInitCart);
        params.put("repurchase", 1);
        RouteNavigator.performRnRoute(targetName, params.toString(), false);
    }

    /**
     * Uses InquiryTypeRouter instead of RouteNavigator and marks the source screen as orderDetail.
     */
    public static void trackInquiry(String inquiryId) {
        if (TextUtils.isEmpty(inquiryId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("inquiryId", inquiryId);
        params.put("fromScreen", "orderDetail");
        InquiryTypeRouter.INSTANCE.route(params.toString());
    }

    public static void trackAfterSale(String orderId, String orderItemSeqId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        // orderItemSeqId is optional: when it is empty the key is left out and the page receives
        // only orderId.
        if (!TextUtils.isEmpty(orderItemSeqId)) {
            params.put("orderItemSeqId", orderItemSeqId);
        }
        RouteNavigator.performRnRoute("AfterSaleApplyIntegration", params.toString(), false);
    }

    public static void trackPackList(String orderId, String originalSource) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("originalSource", originalSource);
        RouteNavigator.performRnRoute("PackList", params.toString(), false);
    }

    /**
     * Requires both orderNo and confirm, because message, point and isAutoAcquired are read from
     * confirm; orderNo is sent under the key orderId.
     */
    public static void trackOrderTrade(String currentStoreId, String storeName, String orderNo, String skuName, int totalNum, CECOrderConfirm confirm, String orderChannel) {
        if (TextUtils.isEmpty(orderNo) || confirm == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("orderId", orderNo);
        params.put("storeId", currentStoreId);
        params.put("storeName", storeName);
        params.put("skuName", skuName);
        params.put("skuNum", totalNum);
        params.put("message", confirm.getMessage());
        params.put("point", confirm.getPoint());
        params.put("isAutoAcquired", confirm.isAutoAcquired());
        params.put("orderChannel", orderChannel);
        RouteNavigator.performRnRoute("OrderTradeResult", params.toString(), false);
    }

    /**
     * Has no guard, so it navigates even when the ids are null. The tyres array is added only for
     * a non-empty list, with one entry per bean in list order; singleUseCode is sent as
     * insurancePolicyNo and rewards as rewardsAmount.
     */
    public static void trackTyreInsurance(String singleUseCode, String orderId, String rewards, List<CECOrderInsuranceBean> insuranceBeans) {
        RequestParams params = new RequestParams();
        if (insuranceBeans != null && insuranceBeans.size() > 0) {
            ParamArray tyreArray = new ParamArray();
            for (int i = 0; i < insuranceBeans.size(); i++) {
                RequestParams item = new RequestParams();
                item.put("orderItemSeqId", insuranceBeans.get(i).getOrderItemSeqId());
                item.put("tyreName", insuranceBeans.get(i).getTyreName());
                item.put("isAftersaleCompleted", insuranceBeans.get(i).isAfterSaleCompleted());
                tyreArray.add(item);
            }
            params.put("tyres", tyreArray);
        }
        params.put("insurancePolicyNo", singleUseCode);
        params.put("orderId", orderId);
        params.put("rewardsAmount", rewards);
        RouteNavigator.performRnRoute("TyreContinentalInsuranceApply", params.toString(), false);
    }
}
