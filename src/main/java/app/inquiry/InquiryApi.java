package app.inquiry;

import java.util.List;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import app.network.response.BaseResponse;

import app.inquiry.model2.InquiryStatus;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import replacement.bean.RecommendBean;
import replacement.bean.CECReplacementAccidentBean;
import replacement.bean.CECReplacementCommonBean;
import replacement.bean.ReplacementOeBean;

/**
 * 询价接口
 */
public interface InquiryApi {

    /**
     * 查询询价单状态
     */
    @POST("/inquiries/status")
    Observable<BaseResponse<List<InquiryStatus>>> queryInquiryStatus(@Body com.google.gson.JsonArray requestParams);

    /**
     * 查询简易询价单状态
     */
    @POST("/simple_inquiry/status")
    Observable<BaseResponse<List<InquiryStatus>>> querySimpleInquiryStatus(@Body com.google.gson.JsonObject entry);

    /**
     * 查询推荐零件
     */
    @POST("/inquiries/recommend_parts")
    Observable<BaseResponse<RecommendBean>> recommendParts(@Body RequestBody body);

    /**
     * 查询快速OE
     */
    @GET("/maindata/fast_oe/v2")
    Observable<BaseResponse<List<ReplacementOeBean>>> queryFastOe(@Query("vin") String vin,
                                                           @Query("standardName") String standardName);
    /**
     * 获取零件列表
     */
    @GET("/inquiries/parts_new")
    Observable<BaseResponse<List<CECReplacementCommonBean>>> queryPartsNew(@Query("vin") String vin,
                                                                 @Query("carBrandCode") String carBrandCode);
    /**
     * 获取事故车零件
     */
    @GET("/inquiries/accident_car_parts")
    Observable<BaseResponse<CECReplacementAccidentBean>> queryAccidentCarParts();

}
