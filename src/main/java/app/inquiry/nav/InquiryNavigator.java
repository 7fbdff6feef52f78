/*
 * Opens the inquiry screens, either as React Native routes or as native routes through
 * RouteNavigator, or through ARouter directly; most of these pass their arguments as a JSON object
 * string built with Gson. Two submit methods run a single-item RxJava stream: they show loading,
 * turn the bean into JSON, store it through QuotationHelper, and pass the string to a subscriber.
 * That subscriber hides the loading and opens the PurchaseConfirm route. While converting a
 * quotation result, quotes whose keys match the given listeners are deselected before serializing.
 */
package app.inquiry.nav;

import app.route.RouteNavigator;

import android.text.TextUtils;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.CollectionUtils;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.tabs.bean.CECQuotationResultBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;

import app.activity.ActivityStack;
import app.feedback.model.QuotationNeeds;
import app.inquiry.model2.InquiryOverdueListener;
import app.inquiry9.CategoryCodeBean;
import app.inquiry9.InquiryBean;
import app.image5.InquiryPayloadBuilder;
import app.network.SchedulerTransformer;
import inquiry.mapper.InquiryMapper;
import io.reactivex.Observable;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alibaba.android.arouter.facade.Postcard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 询价页面导航
 */
public class InquiryNavigator {

    /**
     * 跳转到rn 提交成功/采购确认页面
     */
    public static void openPurchaseConfirm(CECBaseActivity activity, String trackLogRequestBean) throws Exception {
        // Hides the loading shown by submitQuotationDraft before leaving for the route, which
        // receives no parameters.
        activity.hideLoading();
        RouteNavigator.performRnRoute("PurchaseConfirm", null, false);
    }

    /**
     * 直接跳转到聊天界面
     */
    public static void openChatWithCompany() {
        JsonObject requestParams = new JsonObject();
        // The company id is a fixed value in the payload, not something the caller supplies.
        requestParams.addProperty("companyId", "10424");
        RouteNavigator.performRnRoute(
                "Chat",
                requestParams.toString(),
                false
        );
    }

    public static void openChatWithQuotation(
            CECQuotationResultBaseBean bean, String companyId
    ) {
        // The payload comes from QuotationRequestBuilder, built from the bean, a fixed default key
        // and the caller's companyId.
        RouteNavigator.performRnRoute(
                "Chat",
                QuotationRequestBuilder.buildCustomizeClueParams(
                        bean, "10424-default", companyId
                ).toString(),
                false
        );
    }

    /**
     * 提交询价结果
     */
    public static void submitQuotationResult(
            CECBaseActivity activity, CECQuotationResultBean resultBean, List<InquiryOverdueListener> list) {
        // The loading shown here is hidden in openPurchaseConfirmResult, the subscriber that gets
        // the JSON from filterSelectedQuotes.
        activity.showLoadingDefault();
        Observable.just(resultBean)
                .map(quotationResultBean -> InquiryNavigator.filterSelectedQuotes(list,
                                resultBean, quotationResultBean)
                )
                .compose(new SchedulerTransformer<>())
                .compose(activity.bindLifecycle())
                .subscribe(trackLogRequestBean -> InquiryNavigator.openPurchaseConfirmResult(activity,
                        trackLogRequestBean));
    }

    public static void submitQuotationDraft(
            CECBaseActivity activity, QuotationNeeds quotationNeeds, List<InquiryOverdueListener> list) {
        activity.showLoadingDefault();
        // The stream emits quotationNeeds itself, so the mapping serializes the same needs object
        // the caller passed.
        Observable.just(quotationNeeds)
                .map(needs -> InquiryNavigator.serializeQuotationDraft(quotationNeeds, list, needs))
                .compose(new SchedulerTransformer<>())
                .compose(activity.bindLifecycle())
                .subscribe(trackLogRequestBean -> openPurchaseConfirm(activity, trackLogRequestBean));
    }

    public static void openErrorRecovery(String inquiryId) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("inquiryId", inquiryId);
        RouteNavigator.performRnRoute(
                "ErrorRecovery",
                requestParams.toString(),
                false
        );
    }

    /**
     * 使用rn页面打开询价商品详情
     */
    public static void openQuoteProductDetail(
            String partType,
            String brandId,
            String partsNum,
            String price,
            String icon,
            String finalDisplayName
    ) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("partType", partType);
        requestParams.addProperty("brandId", brandId);
        requestParams.addProperty("partsNum", partsNum);
        requestParams.addProperty("price", price);
        // The icon argument is sent under the key "name", and finalDisplayName under
        // "description".
        requestParams.addProperty("name", icon);
        requestParams.addProperty("description", finalDisplayName);
        RouteNavigator.performRnRoute(
                "QuoteProductDetail",
                requestParams.toString(),
                false
        );
    }

    /**
     * 使用rn页面打开询价备注图片
     */
    public static void openProjectDescription(String imgs) {
        JsonObject requestParams = new JsonObject();
        // The argument goes out as one string under imageUrl, exactly as received.
        requestParams.addProperty("imageUrl", imgs);
        RouteNavigator.performRnRoute(
                "ProjectDescription",
                requestParams.toString(),
                false
        );
    }

    /**
     * 打开询价跟踪的详情
     * 使用rn或原生
     */
    public static void openInquiryDetail(String inquiryId, boolean useNative) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("inquiryId", inquiryId);

        // The native route gets only inquiryId; isSimpleDemand is added just on the React Native
        // branch, as a JSON boolean false.
        if (useNative) {
            RouteNavigator.performNativeRoute("/inquiry/inquiryDetail", requestParams.toString());
        } else {
            requestParams.addProperty("isSimpleDemand", Boolean.FALSE);
            RouteNavigator.performRnRoute(
                    "KsInquiryDetail",
                    requestParams.toString(),
                    false
            );
        }
    }

    public static void openInquiryDetailWithForbidden(String inquiryId, boolean useNative, boolean isForbiddenQuota) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("inquiryId", inquiryId);

        if (useNative) {
            RouteNavigator.performNativeRoute("/inquiry/inquiryDetail", requestParams.toString());
        } else {
            // isForbidden is sent as the string "true" or "false", while isSimpleDemand next to it
            // is a JSON boolean.
            requestParams.addProperty("isForbidden", isForbiddenQuota?"true":"false");
            requestParams.addProperty("isSimpleDemand", Boolean.FALSE);
            RouteNavigator.performRnRoute(
                    "KsInquiryDetail",
                    requestParams.toString(),
                    false
            );
        }
    }

    /**
     * 使用rn页面进入询价开票页面
     */
    public static void openInvoiceEdit(String inquiryId, String fromScreen) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("inquiryId", inquiryId);
        requestParams.addProperty("fromScreen", fromScreen);
        RouteNavigator.performRnRoute(
                "InvoiceEdit",
                requestParams.toString(),
                false
        );
    }

    /**
     * 打开询价报价进度页
     */
    public static void openQuotationProgress(String inquiryId, String needNames) {
        // A null or empty inquiry id returns without navigating.
        if (TextUtils.isEmpty(inquiryId)) {
            return;
        }
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("needNames", needNames);
        requestParams.addProperty("inquiryId", inquiryId);
        requestParams.addProperty("from", "quotationResult");
        // The from value marks the quotation result as the entry point, and needNames is passed
        // through as given.
        RouteNavigator.performNativeRoute("inquiry/quotation/progress", requestParams.toString());
    }

    /**
     * 打开询价结果页
     */
    public static void openQuotationResult(String inquiryId) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("inquiryId", inquiryId);
        RouteNavigator.performNativeRoute("/inquiry/quotationResult", requestParams.toString());
    }

    /**
     * 跳转车主询价选择报价员
     */
    public static void openSelectCarOwnerQuotes(String inquiryId, Collection<String> selectedList) {
        // Builds the ARouter postcard with the inquiry id and a fixed type of 1.
        Postcard module = ARouter.getInstance()
                .build("/inquiry/selectCarOwnerQuotes")
                .withString("inquiryId", inquiryId)
                .withInt("type", 1);
        // withStringArrayList needs an ArrayList, so the collection is copied; a null or empty
        // collection leaves the extra out entirely.
        if (selectedList != null && !selectedList.isEmpty()) {
            module.withStringArrayList("selectedList", new ArrayList<>(selectedList));
        }
        // Navigation starts from whichever activity ActivityStack reports on top, not from a
        // caller-supplied context.
        module.navigation(ActivityStack.getTopActivity());
    }

    /**
     * 打开单个品质表单页面
     */
    public static void openSingleQualityForm(InquiryBean inquiryBean) {
        JsonObject routeParams = new JsonObject();
        // Null brand, location and vin are replaced by empty strings, so these keys always hold a
        // string value.
        routeParams.addProperty("carBrandId", inquiryBean.getCarBrandId() == null ? "" : inquiryBean.getCarBrandId());
        routeParams.addProperty("locationId", inquiryBean.getLocationId() == null ? "" : inquiryBean.getLocationId());
        routeParams.addProperty("vin", inquiryBean.getVin() == null ? "" : inquiryBean.getVin());

        routeParams.addProperty("inquiryType", inquiryBean.getInquiryType());

        // Category codes are added only when the list is non-empty; each becomes an object with
        // index, categoryCode and originInfo.
        if (CollectionUtils.isNotEmpty(inquiryBean.getCategoryCodeList())) {
            JsonArray array = new JsonArray();
            for (CategoryCodeBean categoryCodeBean : inquiryBean.getCategoryCodeList()) {
                JsonObject item = new JsonObject();
                item.addProperty("index", categoryCodeBean.getIndex());
                item.addProperty("categoryCode", categoryCodeBean.getCategoryCode());
                item.addProperty("originInfo", categoryCodeBean.getOriginInfo());
                array.add(item);
            }

            routeParams.add(
                    "categoryCodeList",
                    array
            );
        }

        // Qualities are added only when non-empty, converted to JSON by InquiryMapper.
        if (CollectionUtils.isNotEmpty(inquiryBean.getQualities())) {
            routeParams.add(
                    "qualities",
                    InquiryMapper.Companion.buildQualityList(inquiryBean.getQualities())
            );
        }

        RouteNavigator.performNativeRoute(
                "/inquiry/SingleQuality",
                routeParams.toString()
        );
    }

    public static void openAppendSupplier(
            String carModelName,
            String carBrandId,
            String inquiryId,
            String needsName,
            String createdStamp,
            String status,
            String userName,
            String vin
    ) {
        // All eight arguments go in under their own names; with Gson, a null string argument
        // becomes a JSON null rather than an absent key.
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("carModelName", carModelName);
        requestParams.addProperty("carBrandId", carBrandId);
        requestParams.addProperty("createdStamp", createdStamp);
        requestParams.addProperty("needsName", needsName);
        requestParams.addProperty("inquiryId", inquiryId);
        requestParams.addProperty("status", status);
        requestParams.addProperty("userName", userName);
        requestParams.addProperty("vin", vin);
        RouteNavigator.performRnRoute("AppendSupplier", requestParams.toString(), false);
    }

    public static void openAddQualities(String inquiryId, String carModelName, JsonElement json) {
        JsonObject requestParams = new JsonObject();
        // The quality data is nested as a JSON element, not as a string.
        requestParams.add("qualityData", json);
        requestParams.addProperty("inquiryId", inquiryId);
        requestParams.addProperty("carModelName", carModelName);
        RouteNavigator.performRnRoute("AddQualities", requestParams.toString(), false);
    }

    /**
     * Opens the same native single quality screen as openSingleQualityForm, but with only the
     * inquiry id and the car model name.
     */
    public static void openSingleQualityWithModel(String inquiryId, String carModelName) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("inquiryId", inquiryId);
        requestParams.addProperty("carModelName", carModelName);
        RouteNavigator.performNativeRoute("/inquiry/SingleQuality", requestParams.toString());
    }

    /**
     * 询价选择报价
     */
    public static String filterSelectedQuotes(List list, CECQuotationResultBean resultBean,
                                              CECQuotationResultBean quotationResultBean) throws Exception {
        // For each entry in the result's flat map, any listener whose key is non-empty and equal
        // to the entry key marks that quote unselected. For example, with keys "a" and "b" and one
        // listener keyed "b", only "b" is deselected. A null bean or map skips this step, and
        // serialization still runs.
        if (quotationResultBean != null) {
            final Map<String, CECQuoteResultsBaseBean> flatMap = quotationResultBean.getFlatMap();
            if (flatMap != null) {
                for (Map.Entry<String, CECQuoteResultsBaseBean> quoteResultsBeanEntry : flatMap
                        .entrySet()) {
                    // A null or empty list deselects nothing, so every quote keeps its current
                    // selection.
                    if (CollectionUtils.isNotEmpty(list)) {
                        // Quotes whose key matches an entry of the list are deselected
                        for (InquiryOverdueListener listener : (List<InquiryOverdueListener>) list) {
                            String key = listener.getKey();
                            if (!TextUtils.isEmpty(key) && quoteResultsBeanEntry.getKey()
                                    .equals(key)) {
                                quoteResultsBeanEntry.getValue().setSelected(false);
                            }
                        }
                    }
                }
            }
        }
        // resultBean is the object serialized; the JSON is stored through QuotationHelper and
        // returned as the value the stream emits.
        Gson converter = new Gson();
        String resultString = converter.toJson(resultBean);
        QuotationHelper.INSTANCE.saveData(resultString);
        return resultString;
    }

    public static void openPurchaseConfirmResult(CECBaseActivity activity, String trackLogRequestBean) throws Exception {
        // Ends the submitQuotationResult flow: the loading is hidden, then the React Native
        // PurchaseConfirm route opens with no parameters.
        activity.hideLoading();
        RouteNavigator.performRnRoute("PurchaseConfirm", null, false);
    }

    public static String serializeQuotationDraft(QuotationNeeds quotationNeeds,
                                                 List list, QuotationNeeds needs) throws Exception {
        // Builds the inquiry detail JSON from quotationNeeds and the list with the flag set to
        // false, then stores it through QuotationHelper and returns it as the stream's value.
        String draftString = InquiryPayloadBuilder.INSTANCE
                .buildInquiryDetailsJson(quotationNeeds, list, false);
        QuotationHelper.INSTANCE.saveData(draftString);
        return draftString;
    }

    public static void openInquiryCart() {
        RouteNavigator.performRnRoute("InquiryCart", null, false);
    }

    public static void openChat(String codevalue) {
        // The argument is used directly as the route's parameter string, with no JSON built around
        // it.
        RouteNavigator.performRnRoute("Chat", codevalue, false);
    }

}
