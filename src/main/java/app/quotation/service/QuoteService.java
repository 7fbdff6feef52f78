/*
 * Declares the quotation screens' requests as a stateless contract: each method takes its inputs
 * and, with one exception, a BaseHttpObserver typed by the result it will hand back.
 * reportIntroductionAccess takes no callback, so its caller learns nothing of the outcome. Several
 * methods take Gson JsonObject or JsonArray bodies, so their field names are not checked by the
 * compiler and must match what the implementation sends.
 */
package app.quotation.service;

import app.feedback.model.AdFeedback;
import app.feedback.model.FeedbackResultParam;
import app.feedback.model.FeedbackSaveResult;
import app.inquiry.model2.InquiryRequest;
import app.inquiry.model2.InquiryStatus;
import app.inquiry.model2.OeSkuStatusResult;
import app.inquiry.model2.ReportOrderResult;
import app.net.callback.BaseHttpObserver;
import app.promotion.AppendResult;
import app.promotion.ComparePricePilot;
import app.promotion.InquiryAppendable;
import app.promotion.QualityItem;
import inquiry.bean.SupplierGroups;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrovex.inquiry.publish.publish.bean.CECIntroductionAccessReqBody;
import com.velrovex.inquiry.quotation.bean.CECFreeShipPackageBody;
import com.velrovex.inquiry.quotation.bean.CECInquiryPartsNameBean;
import com.velrovex.inquiry.quotation.bean.CECLionLogisticsBody;
import com.velrovex.inquiry.quotation.bean.CECProductPackageRes;
import com.velrovex.inquiry.quotation.bean.CECProductSetsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.bean.CECWholeOrderQuotationRequestBean;
import com.velrovex.inquiry.quotation.bean.CECWholionLogisticsInfoRes;
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean;
import com.velrovex.inquiry.quotation.bean.InvoiceResponse;

import java.util.List;

/**
 * The quotation screens' requests; each one hands its result to the callback.
 */
public interface QuoteService {

    void loadQuotationResult(String carOwnerId, BaseHttpObserver<CECQuotationResultBean> callback);

    void loadQualityItems(String prodId, BaseHttpObserver<List<QualityItem>> callback);

    /**
     * The only request here with no observer, so neither success nor failure can reach the caller.
     */
    void reportIntroductionAccess(CECIntroductionAccessReqBody params);

    void loadAppendResult(String prodId, BaseHttpObserver<AppendResult> callback);

    /**
     * Same inputs and result type as refreshInquiryAppendable; the difference between the two lies
     * in the implementation, not in the types.
     */
    void loadInquiryAppendable(String prodId, BaseHttpObserver<InquiryAppendable> callback);

    void loadComparePricePilot(String brandId, BaseHttpObserver<ComparePricePilot> callback);

    void refreshInquiryAppendable(String prodId, BaseHttpObserver<InquiryAppendable> callback);

    void loadFreeShipPackage(CECFreeShipPackageBody params, BaseHttpObserver<CECProductPackageRes> callback);

    /**
     * The body is a raw JsonObject that the caller builds itself.
     */
    void loadInquiryPartsName(JsonObject params, BaseHttpObserver<CECInquiryPartsNameBean> callback);

    void saveFeedbackResult(FeedbackResultParam param, BaseHttpObserver<FeedbackSaveResult> callback);

    void loadInquiryFlag(String inquiryId, BaseHttpObserver<Boolean> callback);

    /**
     * The inquiries to look up arrive as a raw JsonArray and come back as a typed InquiryStatus
     * list.
     */
    void loadInquiryStatuses(JsonArray jqs, BaseHttpObserver<List<InquiryStatus>> callback);

    void loadAdFeedbacks(BaseHttpObserver<List<AdFeedback>> callback);

    void loadLionLogisticsInfo(CECLionLogisticsBody params, BaseHttpObserver<CECWholionLogisticsInfoRes> callback);

    /**
     * The observer is typed Object, so the caller must cast the result or ignore it.
     */
    void submitParams(JsonObject params, BaseHttpObserver<Object> callback);

    void submitWholeOrderQuotation(CECWholeOrderQuotationRequestBean params, BaseHttpObserver<ReportOrderResult> callback);

    void loadProductSets(JsonObject params, BaseHttpObserver<CECProductSetsBean> callback);

    /**
     * Same result type as loadAppendResult, but keyed by a parts id instead of a product id.
     */
    void loadPartsAppendResult(String partsId, BaseHttpObserver<AppendResult> callback);

    void loadInvoice(BaseHttpObserver<InvoiceResponse> callback);

    void loadSupplierGroups(JsonObject params, BaseHttpObserver<SupplierGroups> callback);

    void loadOeSkuStatus(InquiryRequest requestModel, BaseHttpObserver<OeSkuStatusResult> callback);

    void loadCompanyCertificationInfo(BaseHttpObserver<CompanyCertificationInfoBean> callback);

    /**
     * Takes a list and a page size and returns a list of the same element type.
     */
    void loadQuoteExtraInfo(List<CECQuotationBaseBean> addressPaybackList, int pageSize, BaseHttpObserver<List<CECQuotationBaseBean>> callback);
}
