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
import k00.m_2;
import app.bootstrap.b_2;
import qv.f_2;
import qv.i_2;
import qv.l_2;
import qv.o_2;
import rm.c_2;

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
        activity.hideLoading();
        RouteNavigator.performRnRoute("PurchaseConfirm", null, false);
    }

    /**
     * 直接跳转到聊天界面
     */
    public static void openChatWithCompany() {
        o_2 requestParams = new o_2();
        requestParams.p("companyId", "10424");
        RouteNavigator.performRnRoute(
                "Chat",
                requestParams.toString(),
                false
        );
    }

    public static void openChatWithQuotation(
            CECQuotationResultBaseBean bean, String companyId
    ) {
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
        activity.showLoadingDefault();
        m_2.O(resultBean)
                .P(quotationResultBean -> InquiryNavigator.filterSelectedQuotes(list,
                                resultBean, quotationResultBean)
                )
                .k(new SchedulerTransformer<>())
                .k(activity.bindLifecycle())
                .Z(trackLogRequestBean -> InquiryNavigator.openPurchaseConfirmResult(activity,
                        trackLogRequestBean));
    }

    public static void submitQuotationDraft(
            CECBaseActivity activity, QuotationNeeds quotationNeeds, List<InquiryOverdueListener> list) {
        activity.showLoadingDefault();
        m_2.O(quotationNeeds)
                .P(needs -> InquiryNavigator.serializeQuotationDraft(quotationNeeds, list, needs))
                .k(new SchedulerTransformer<>())
                .k(activity.bindLifecycle())
                .Z(trackLogRequestBean -> openPurchaseConfirm(activity, trackLogRequestBean));
    }

    public static void openErrorRecovery(String inquiryId) {
        o_2 requestParams = new o_2();
        requestParams.p("inquiryId", inquiryId);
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
        o_2 requestParams = new o_2();
        requestParams.p("partType", partType);
        requestParams.p("brandId", brandId);
        requestParams.p("partsNum", partsNum);
        requestParams.p("price", price);
        requestParams.p("name", icon);
        requestParams.p("description", finalDisplayName);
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
        o_2 requestParams = new o_2();
        requestParams.p("imageUrl", imgs);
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
        o_2 requestParams = new o_2();
        requestParams.p("inquiryId", inquiryId);

        if (useNative) {
            RouteNavigator.performNativeRoute("/inquiry/inquiryDetail", requestParams.toString());
        } else {
            requestParams.n("isSimpleDemand", Boolean.FALSE);
            RouteNavigator.performRnRoute(
                    "KsInquiryDetail",
                    requestParams.toString(),
                    false
            );
        }
    }

    public static void openInquiryDetailWithForbidden(String inquiryId, boolean useNative, boolean isForbiddenQuota) {
        o_2 requestParams = new o_2();
        requestParams.p("inquiryId", inquiryId);

        if (useNative) {
            RouteNavigator.performNativeRoute("/inquiry/inquiryDetail", requestParams.toString());
        } else {
            requestParams.p("isForbidden", isForbiddenQuota?"true":"false");
            requestParams.n("isSimpleDemand", Boolean.FALSE);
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
        o_2 requestParams = new o_2();
        requestParams.p("inquiryId", inquiryId);
        requestParams.p("fromScreen", fromScreen);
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
        if (TextUtils.isEmpty(inquiryId)) {
            return;
        }
        o_2 requestParams = new o_2();
        requestParams.p("needNames", needNames);
        requestParams.p("inquiryId", inquiryId);
        requestParams.p("from", "quotationResult");
        RouteNavigator.performNativeRoute("inquiry/quotation/progress", requestParams.toString());
    }

    /**
     * 打开询价结果页
     */
    public static void openQuotationResult(String inquiryId) {
        o_2 requestParams = new o_2();
        requestParams.p("inquiryId", inquiryId);
        RouteNavigator.performNativeRoute("/inquiry/quotationResult", requestParams.toString());
    }

    /**
     * 跳转车主询价选择报价员
     */
    public static void openSelectCarOwnerQuotes(String inquiryId, Collection<String> selectedList) {
        c_2 module = b_2.b()
                .a("/inquiry/selectCarOwnerQuotes")
                .f("inquiryId", inquiryId)
                .i("type", 1);
        if (selectedList != null && !selectedList.isEmpty()) {
            module.a("selectedList", new ArrayList<>(selectedList));
        }
        module.c(ActivityStack.getTopActivity());
    }

    /**
     * 打开单个品质表单页面
     */
    public static void openSingleQualityForm(InquiryBean inquiryBean) {
        o_2 routeParams = new o_2();
        routeParams.p("carBrandId", inquiryBean.getCarBrandId() == null ? "" : inquiryBean.getCarBrandId());
        routeParams.p("locationId", inquiryBean.getLocationId() == null ? "" : inquiryBean.getLocationId());
        routeParams.p("vin", inquiryBean.getVin() == null ? "" : inquiryBean.getVin());

        routeParams.p("inquiryType", inquiryBean.getInquiryType());

        if (CollectionUtils.isNotEmpty(inquiryBean.getCategoryCodeList())) {
            i_2 array = new i_2();
            for (CategoryCodeBean categoryCodeBean : inquiryBean.getCategoryCodeList()) {
                o_2 item = new o_2();
                item.o("index", categoryCodeBean.getIndex());
                item.p("categoryCode", categoryCodeBean.getCategoryCode());
                item.p("originInfo", categoryCodeBean.getOriginInfo());
                array.n(item);
            }

            routeParams.m(
                    "categoryCodeList",
                    array
            );
        }

        if (CollectionUtils.isNotEmpty(inquiryBean.getQualities())) {
            routeParams.m(
                    "qualities",
                    InquiryMapper.converter.toJsonElement(inquiryBean.getQualities())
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
        o_2 requestParams = new o_2();
        requestParams.p("carModelName", carModelName);
        requestParams.p("carBrandId", carBrandId);
        requestParams.p("createdStamp", createdStamp);
        requestParams.p("needsName", needsName);
        requestParams.p("inquiryId", inquiryId);
        requestParams.p("status", status);
        requestParams.p("userName", userName);
        requestParams.p("vin", vin);
        RouteNavigator.performRnRoute("AppendSupplier", requestParams.toString(), false);
    }

    public static void openAddQualities(String inquiryId, String carModelName, l_2 json) {
        o_2 requestParams = new o_2();
        requestParams.m("qualityData", json);
        requestParams.p("inquiryId", inquiryId);
        requestParams.p("carModelName", carModelName);
        RouteNavigator.performRnRoute("AddQualities", requestParams.toString(), false);
    }

    public static void openSingleQualityWithModel(String inquiryId, String carModelName) {
        o_2 requestParams = new o_2();
        requestParams.p("inquiryId", inquiryId);
        requestParams.p("carModelName", carModelName);
        RouteNavigator.performNativeRoute("/inquiry/SingleQuality", requestParams.toString());
    }

    /**
     * 询价选择报价
     */
    public static String filterSelectedQuotes(List list, CECQuotationResultBean resultBean,
                                              CECQuotationResultBean quotationResultBean) throws Exception {
        if (quotationResultBean != null) {
            final Map<String, CECQuoteResultsBaseBean> flatMap = quotationResultBean.getFlatMap();
            if (flatMap != null) {
                for (Map.Entry<String, CECQuoteResultsBaseBean> quoteResultsBeanEntry : flatMap
                        .entrySet()) {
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
        f_2 converter = new f_2();
        String resultString = converter.s(resultBean);
        QuotationHelper.INSTANCE.saveData(resultString);
        return resultString;
    }

    public static void openPurchaseConfirmResult(CECBaseActivity activity, String trackLogRequestBean) throws Exception {
        activity.hideLoading();
        RouteNavigator.performRnRoute("PurchaseConfirm", null, false);
    }

    public static String serializeQuotationDraft(QuotationNeeds quotationNeeds,
                                                 List list, QuotationNeeds needs) throws Exception {
        String draftString = InquiryPayloadBuilder.INSTANCE
                .buildPayload(quotationNeeds, list, false);
        QuotationHelper.INSTANCE.saveData(draftString);
        return draftString;
    }

    public static void openInquiryCart() {
        RouteNavigator.performRnRoute("InquiryCart", null, false);
    }

    public static void openChat(String codevalue) {
        RouteNavigator.performRnRoute("Chat", codevalue, false);
    }

}
