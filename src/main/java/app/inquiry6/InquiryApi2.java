package app.inquiry6;

import io.reactivex.Observable;

import app.parts.ImagePartsInfo;
import app.parts.PartOeInfo;
import inquiry.request.PartImageRequest;
import app.network.response.BaseResponse;
import app.inquiry.model.InquiryIdBean;
import app.inquiry.model2.InquiryStatus;

import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Inquiry endpoints. Per Retrofit's URL resolution, paths starting with "/" replace the base URL's
 * path, while the two "maindata/..." paths without it are appended to the base URL's path. Both
 * status calls return a list, and InquiryViewModel2 reads only its first element. The simple
 * inquiry status takes an object holding an inquiryIds array; the other takes an array of inquiry
 * objects.
 */
public interface InquiryApi2 {
    /**
     * 获取询价状态
     *
     * @param inquiries 请求JSON数组
     * @return 询价状态列表
     */

    @POST("/inquiries/status") // 获取询价状态Api
    Observable<BaseResponse<List<InquiryStatus>>> getInquiryStatuses(@Body JsonArray inquiries);

    /**
     * 获取即刻询单状态
     *
     * @param params 请求参数
     * @return 询价状态列表
     */

    @POST("/simple_inquiry/status")
    Observable<BaseResponse<List<InquiryStatus>>> getSimpleInquiryStatus(@Body JsonObject params);

    /***
     * 获取零件图包含图包点
     */
    @GET("maindata/bomb_pic")
    Observable<BaseResponse<BombPicsBean>> getBombPicture(@Query("vin") String vin, @Query("partsNum") String partsNum);


    /**
     * 追加询价
     * POST /inquiries/append/oes
     *
     * @param params 请求参数
     * @return 追加询价响应
     */
    @POST("/inquiries/append/oes")
    Observable<BaseResponse<CECAppendOesBean>> appendOes(@Body JsonObject params);


    /**
     * 追加即刻询单需求
     * POST /simple_inquiry/append_demand
     *
     * @param params 请求参数
     * @return Observable<BaseResponse < CECAppendOesBean>>
     */

    @POST("/simple_inquiry/append_demand")
    Observable<BaseResponse<CECAppendOesBean>> appendSimpleDemand(@Body JsonObject params);

    /**
     * 追加至即刻询
     * PUT /inquiries/append/simple_inquiry
     *
     * @param params 请求参数
     * @return Observable<BaseResponse<InquiryIdBean>>
     */
    @PUT("/inquiries/append/simple_inquiry")
    Observable<BaseResponse<InquiryIdBean>> appendToSimpleInquiry(@Body JsonObject params);


    /**
     * 根据询价ID获取用户需求及OE编码。
     * GET /inquiries/user_needs_with_oecodes
     *
     * @param inquiryId 询价ID
     * @return Observable<BaseResponse < PartOeInfo>>
     */
    @GET("/inquiries/user_needs_with_oecodes")
    Observable<BaseResponse<PartOeInfo>> getUserNeedsByInquiryId(@Query("inquiryId") String inquiryId);

    /***
     * 根据OE码查询零件图信息
     */
    @POST("maindata/exploded_coordinate_by_oecode")
    Observable<BaseResponse<ImagePartsInfo>> getExplodedCoordinatesByOeCode(@Body PartImageRequest partImageRequest);


}
