/*
 * Retrofit declarations for inquiry, quotation and exploded-view endpoints. Each method returns an
 * RxJava Observable wrapping a BaseResponse around the typed data, and no request is sent until
 * something subscribes. Paths begin with a slash, so Retrofit resolves them against the host root
 * of the client's base URL rather than below any path it has.
 */
package app.inquiry.api;

import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;

import app.inquiry.model.InquiryIdBean;
import app.inquiry.model2.InquiryStatus;
import inquiry.request.EpcExplodeViewRequest;
import inquiry.request.PartImageRequest;
import app.network.response.BaseResponse;
import app.parts.ImagePartsInfo;
import app.parts.PartOeInfo;
import app.promotion.AppendResult;

import java.util.List;

import io.reactivex.Observable;

import com.google.gson.JsonArray;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InquiryApi {

    /**
     * Takes a JSON array body, while the simple-inquiry status call below takes an object; both
     * answer with a list of InquiryStatus.
     */
    @POST("/inquiries/status")
    Observable<BaseResponse<List<InquiryStatus>>> getInquiryStatus(@Body JsonArray queryInquiryInfo);

    /**
     * Callers build the JsonObject themselves, so the body's shape is left entirely to them.
     */
    @POST("/simple_inquiry/status")
    Observable<BaseResponse<List<InquiryStatus>>> getSimpleInquiryStatus(@Body com.google.gson.JsonObject params);

    /**
     * 获取爆炸图
     */
    @GET("/maindata/bomb_pic")
    Observable<BaseResponse<BombPicsBean>> getBombPicture(@Query("vin") String vin, @Query("partsNum") String partsNum);

    /**
     * 补充零件
     */
    @POST("/inquiries/append/oes")
    Observable<BaseResponse<CECAppendOesBean>> appendOes(@Body com.google.gson.JsonObject params);

    /**
     * 补充需求
     */
    @POST("/simple_inquiry/append_demand")
    Observable<BaseResponse<CECAppendOesBean>> appendDemand(@Body com.google.gson.JsonObject params);

    /**
     * 创建询价单
     */
    @PUT("/inquiries/append/simple_inquiry")
    Observable<BaseResponse<InquiryIdBean>> appendSimpleInquiry(@Body com.google.gson.JsonObject params);

    /**
     * 拿零件
     */
    @GET("/inquiries/user_needs_with_oecodes")
    Observable<BaseResponse<PartOeInfo>> getUserNeedsWithOecodes(@Query("inquiryId") String inquiryId);

    /**
     * 获取OE 信息 一览表的结构
     * 获取零件细节数据
     */
    @POST("/maindata_v2/exploded_coordinate_by_oecode")
    Observable<BaseResponse<ImagePartsInfo>> getExplodedCoordinates(@Body PartImageRequest partImageRequest);

    /**
     * 补单权限的判断
     */
    @GET("/inquiries/append_by_inquiryId/{inquiryId}/is_allow")
    Observable<BaseResponse<AppendResult>> getAppendAllowed(@Path("inquiryId") String inquiryId);

    /**
     * 获取快速定位信息不需要点击爆炸图
     */
    @POST("/maindata_v2/exploded_view")
    Observable<BaseResponse<ImagePartsInfo>> getExplodedView(@Body EpcExplodeViewRequest epcExplodeViewRequest);

    /**
     * Quotation detail of one inquiry grouped by supplier store (the price compare's data).
     */
    @GET("/inquiries/{inquiryId}/supplier_quotations")
    Observable<BaseResponse<com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean>> getInquiryDetailForSupplier(
            @Path("inquiryId") String inquiryId, @Query("platform") String platform);
}
