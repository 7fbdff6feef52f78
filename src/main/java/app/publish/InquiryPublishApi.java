/*
 * Declares the Retrofit HTTP endpoints for publishing an inquiry: channels, status checks,
 * address, appending parts or demands, OCR, pilot and feature checks, tyre inquiries, suppliers,
 * store weekdays, picture demands, brand qualities, invoices, default replacements, merging needs
 * and creating the inquiry. A Retrofit instance turns the interface into a client. With the RxJava
 * adapter, each Observable sends its request when subscribed. Bodies are Gson JSON trees, a map or
 * typed beans, serialized by the client's converter.
 */
package app.publish;

import car.picture.ImageCheckResult;

import com.velrovex.inquiry.publish.bean.CECNeedsMerge;
import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.publish.publish.bean.CECCommonSupplierResponseBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryDefaultReplacementResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryInvoiceInfoResponseBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryQualityBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultConditionResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultReplacementResponse;
import com.velrovex.inquiry.publish.publish.bean.CECStoreWeekdayResponseBean;
import com.velrovex.inquiry.simple.bean.CECInvoiceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import app.inquiry.model.AddressBean;
import app.inquiry.model.FeatureFlag;
import app.inquiry.model.InquiryIdBean;
import app.inquiry.model.InquiryPictureState;
import app.inquiry.model.InquirySummary;
import app.inquiry.model.CECNameplateReq;
import app.inquiry.model.PilotAreaInfo;
import app.inquiry.model.TireInquiryRequest;
import app.inquiry.model.TireInquiryResponse;
import app.inquiry.model.CECCheckIsTyreRequestBean;
import app.inquiry.model.TyreCheckResponse;

import app.inquiry.model2.InquiryStatus;

import app.inquiry11.InquiryChannel;

import app.network.response.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each method maps one path. Method names can change freely, but path strings and parameter names
 * are what reach the server. Every call returns Observable wrapping BaseResponse.
 */
public interface InquiryPublishApi {

    /**
     * The origin query value is fixed inside the path string, so callers cannot send another
     * origin.
     */
    @GET("/hq/channels?origin=HUAQI")
    Observable<BaseResponse<List<InquiryChannel>>> getChannels();

    /**
     * Body is a bare JSON array of inquiry ids, not an object.
     */
    @POST("/inquiries/status")
    Observable<BaseResponse<List<InquiryStatus>>> checkInquiryStatus(@Body com.google.gson.JsonArray inquiryIds);

    /**
     * Unlike the normal status check, the body here is a JSON object.
     */
    @POST("/simple_inquiry/status")
    Observable<BaseResponse<List<InquiryStatus>>> checkSimpleInquiryStatus(@Body com.google.gson.JsonObject requestParams);

    @GET("/address/address")
    Observable<BaseResponse<AddressBean>> getAddress();

    /**
     * Shares its response type with appendDemand, so both read the same fields back.
     */
    @POST("/inquiries/append/oes")
    Observable<BaseResponse<CECAppendOesBean>> appendOes(@Body com.google.gson.JsonObject requestParams);

    @POST("/simple_inquiry/append_demand")
    Observable<BaseResponse<CECAppendOesBean>> appendDemand(@Body com.google.gson.JsonObject requestParams);

    /**
     * This is the only method here annotated with PUT.
     */
    @PUT("/inquiries/append/simple_inquiry")
    Observable<BaseResponse<InquiryIdBean>> appendSimpleInquiry(@Body com.google.gson.JsonObject requestParams);

    /**
     * The map's keys and values become the JSON body exactly as the caller fills them.
     */
    @POST("/inquiries/ocr_recognize")
    Observable<BaseResponse<ImageCheckResult>> recognizeOcr(@Body Map<String, Object> map);

    /**
     * The Java parameter is named configId, but the key sent is featureId; only the annotation
     * value reaches the server.
     */
    @GET("/inquiries/is_pilot_area")
    Observable<BaseResponse<PilotAreaInfo>> isPilotArea(@Query("featureId") String configId);

    @POST("/tyre_inquiry/check_is_tyre")
    Observable<BaseResponse<TyreCheckResponse>> checkTyre(@Body CECCheckIsTyreRequestBean tyreCheckRequest);

    @POST("/supplier/quote/common_supplier")
    Observable<BaseResponse<CECCommonSupplierResponseBean>> getCommonSupplier(@Body com.google.gson.JsonObject requestParams);

    /**
     * Elements come back typed as Object, so callers must inspect or cast each one.
     */
    @GET("/inquiries/insurance_company")
    Observable<BaseResponse<List<Object>>> getInsuranceCompanies();

    /**
     * All store ids travel in one query string; how they are joined is left to the caller.
     */
    @GET("/store/weekday")
    Observable<BaseResponse<CECStoreWeekdayResponseBean>> getStoreWeekday(@Query("storeIds") String storeIds);

    @POST("/inquiries/picture_demandsV2")
    Observable<BaseResponse<InquiryPictureState>> uploadPictureDemands(@Body CECNameplateReq nameplateRequest);

    /**
     * GET and the POST below share this path; only the HTTP method tells reading the qualities
     * from setting them.
     */
    @GET("/inquiries/brand_qualities")
    Observable<BaseResponse<ArrayList<CECInquiryQualityBean>>> getBrandQualities();

    /**
     * Returns the same response type as setDefaultInvoice.
     */
    @POST("/inquiries/brand_qualities")
    Observable<BaseResponse<CECInquirySetDefaultConditionResponse>> setBrandQualities(@Body com.google.gson.JsonObject requestParams);

    @POST("/tyre_inquiry/create")
    Observable<BaseResponse<TireInquiryResponse>> createTyreInquiry(@Body TireInquiryRequest tireInquiryRequest);

    @GET("/inquiries/quality/feature/switch")
    Observable<BaseResponse<FeatureFlag>> getQualitySwitch();

    @GET("/invoice/enable_and_ordered_count")
    Observable<BaseResponse<CECInvoiceResponse>> getInvoiceCount();

    @POST("/inquiries/default_replacement")
    Observable<BaseResponse<CECInquirySetDefaultReplacementResponse>> setDefaultReplacement(@Body com.google.gson.JsonObject params);

    /**
     * Pairs with setDefaultReplacement; this reads the current need while that one writes the
     * default.
     */
    @GET("/inquiries/need_replacement")
    Observable<BaseResponse<CECInquiryDefaultReplacementResponse>> getNeedReplacement();

    /**
     * Sends the id under the same featureId key as isPilotArea, but at a path under users, and
     * yields a bare Boolean.
     */
    @GET("/users/is_pilot")
    Observable<BaseResponse<Boolean>> isPilot(@Query("featureId") String featureId);

    /**
     * The name in Path must match the {inquiryId} placeholder, or the segment is not filled.
     */
    @GET("/inquiries/is_skip_decode/{inquiryId}")
    Observable<BaseResponse<Boolean>> isSkipDecode(@Path("inquiryId") String inquiryId);

    @POST("/inquiries/default_invoice")
    Observable<BaseResponse<CECInquirySetDefaultConditionResponse>> setDefaultInvoice(@Body com.google.gson.JsonObject params);

    /**
     * Creates the inquiry from one JSON object; the summary returned is the only result typed for
     * it.
     */
    @POST("/inquiries")
    Observable<BaseResponse<InquirySummary>> createInquiry(@Body com.google.gson.JsonObject requestParams);

    /**
     * Returns a list, one entry per merged need.
     */
    @POST("/inquiries/needs/merge")
    Observable<BaseResponse<List<CECNeedsMerge>>> mergeNeeds(@Body com.google.gson.JsonObject requestParams);

    @GET("/inquiries/invoice")
    Observable<BaseResponse<CECInquiryInvoiceInfoResponseBean>> getInvoiceInfo();
}
