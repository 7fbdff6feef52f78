/*
 * Declares the quote and inquiry HTTP endpoints as a Retrofit interface. Each method returns an
 * RxJava Observable of a BaseResponse wrapper, and the request runs when the Observable is
 * subscribed. Paths begin with "/", so Retrofit resolves them against the host root of the base
 * URL rather than appending them to its path. Data goes out as @Query parameters for GETs and as a
 * @Body object for POSTs.
 */
package quote;

import app.feedback.model.AdFeedback;
import app.feedback.model.FeedbackResultParam;
import app.feedback.model.FeedbackSaveResult;
import app.inquiry.model2.InquiryRequest;
import app.inquiry.model2.InquiryStatus;
import app.inquiry.model2.OeSkuStatusResult;
import app.inquiry.model2.ReportOrderResult;
import app.model.OperationResult;
import app.network.response.BaseResponse;
import app.promotion.AppendResult;
import app.promotion.CartCount;
import app.promotion.ComparePricePilot;
import app.promotion.InquiryAppendable;
import app.promotion.QualityItem;
import app.promotion.SubmitResult;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrovex.inquiry.publish.publish.bean.CECIntroductionAccessReqBody;
import com.velrovex.inquiry.quotation.bean.CECFreeShipPackageBody;
import com.velrovex.inquiry.quotation.bean.CECInquiryPartsNameBean;
import com.velrovex.inquiry.quotation.bean.CECLionLogisticsBody;
import com.velrovex.inquiry.quotation.bean.CECPayloadRequestBean;
import com.velrovex.inquiry.quotation.bean.CECProductPackageRes;
import com.velrovex.inquiry.quotation.bean.CECProductSetsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.bean.CECTmsLabelsRequestBean;
import com.velrovex.inquiry.quotation.bean.CECWholeOrderQuotationRequestBean;
import com.velrovex.inquiry.quotation.bean.CECWholionLogisticsInfoRes;
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean;
import com.velrovex.inquiry.quotation.bean.InvoiceResponse;

import inquiry.bean.SupplierGroups;
import inquiry4.InquiryForm;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface QuoteApi {

    /**
     * Shares its path with getCarOwnerQuotes; the HTTP method alone tells submitting a quote from
     * fetching results.
     */
    @POST("/carowner_quote")
    Observable<BaseResponse<OperationResult>> requestQuote(@Body InquiryForm form);

    @GET("/carowner_quote")
    Observable<BaseResponse<CECQuotationResultBean>> getCarOwnerQuotes(@Query("carOwnerId") String carOwnerId,
            @Query("platform") String platform, @Query("type") String type);

    @GET("/products/quality_items")
    Observable<BaseResponse<List<QualityItem>>> getQualityItems(@Query("prodId") String prodId);

    /**
     * Uses the raw BaseResponse type, so no payload type is given for the result; the same holds
     * for getProductsPayload and getTmsLabels.
     */
    @POST("/inquiries/introduction_access")
    Observable<BaseResponse> reportIntroductionAccess(@Body CECIntroductionAccessReqBody params);

    @GET("/products/append_result")
    Observable<BaseResponse<AppendResult>> getAppendResult(@Query("prodId") String prodId);

    @GET("/products/inquiry_appendable")
    Observable<BaseResponse<InquiryAppendable>> getInquiryAppendable(@Query("prodId") String prodId);

    @GET("/brands/compare_price_pilot")
    Observable<BaseResponse<ComparePricePilot>> getComparePricePilot(@Query("brandId") String brandId);

    @POST("/inquiries/free_ship_package")
    Observable<BaseResponse<CECProductPackageRes>> getFreeShipPackage(@Body CECFreeShipPackageBody params);

    /**
     * A free-form JsonObject body, so the request fields are decided by the caller, not by a typed
     * bean; the same applies to submitParams, getProductSets, getSupplierGroups and submit.
     */
    @POST("/inquiries/parts_name")
    Observable<BaseResponse<CECInquiryPartsNameBean>> getInquiryPartsName(@Body JsonObject params);

    @POST("/inquiries/feedback_result")
    Observable<BaseResponse<FeedbackSaveResult>> saveFeedbackResult(@Body FeedbackResultParam param);

    @GET("/inquiries/flag")
    Observable<BaseResponse<Boolean>> getInquiryFlag(@Query("inquiryId") String inquiryId);

    /**
     * Takes a JSON array of inquiries and returns one status list for the whole batch.
     */
    @POST("/inquiries/status")
    Observable<BaseResponse<List<InquiryStatus>>> getInquiryStatuses(@Body JsonArray inquiries);

    @GET("/inquiries/ad_feedbacks")
    Observable<BaseResponse<List<AdFeedback>>> getAdFeedbacks();

    @POST("/inquiries/lion_logistics")
    Observable<BaseResponse<CECWholionLogisticsInfoRes>> getLionLogisticsInfo(@Body CECLionLogisticsBody params);

    /**
     * The response payload is typed as Object, so callers get whatever the converter produces with
     * no typed model.
     */
    @POST("/inquiries/submit_params")
    Observable<BaseResponse<Object>> submitParams(@Body JsonObject params);

    @POST("/inquiries/whole_order_quotation")
    Observable<BaseResponse<ReportOrderResult>> submitWholeOrderQuotation(@Body CECWholeOrderQuotationRequestBean params);

    @POST("/products/product_sets")
    Observable<BaseResponse<CECProductSetsBean>> getProductSets(@Body JsonObject params);

    @GET("/parts/append_result")
    Observable<BaseResponse<AppendResult>> getPartsAppendResult(@Query("partsId") String partsId);

    /**
     * Takes no parameters and sends no body.
     */
    @GET("/invoice")
    Observable<BaseResponse<InvoiceResponse>> getInvoice();

    @POST("/inquiries/supplier_groups")
    Observable<BaseResponse<SupplierGroups>> getSupplierGroups(@Body JsonObject params);

    @POST("/inquiries/oe_sku_status")
    Observable<BaseResponse<OeSkuStatusResult>> getOeSkuStatus(@Body InquiryRequest request);

    @GET("/company/certification_info")
    Observable<BaseResponse<CompanyCertificationInfoBean>> getCompanyCertificationInfo();

    /**
     * Number of goods in the user's cart of the given type (INQUIRY: the inquiry cart).
     */
    @GET("/inquiry_cart/count")
    Observable<BaseResponse<CartCount>> getCartCount(@Query("type") String type, @Query("userLoginId") String userLoginId,
            @Query("garageCompanyId") String garageCompanyId);

    /**
     * Adds the selected quotes (QuotationRequestBuilder.buildCartInvoiceParams) to the inquiry cart.
     */
    @POST("/inquiry_cart")
    Observable<BaseResponse<SubmitResult>> submit(@Body JsonObject params);

    /**
     * Sends a typed request bean and gets back an untyped BaseResponse.
     */
    @POST("/inquiries/products_payload")
    Observable<BaseResponse> getProductsPayload(@Body CECPayloadRequestBean request);

    @POST("/inquiries/tms_labels")
    Observable<BaseResponse> getTmsLabels(@Body CECTmsLabelsRequestBean request);
}
