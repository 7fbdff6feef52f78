package app.inquiry.api2;

import com.velrovex.inquiry.publish.bean.CECAdvertisementResult;
import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;
import com.velrovex.inquiry.publish.bean.CECInquiryHistoryBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;

import java.util.ArrayList;
import java.util.List;

import app.inquiry11.AppendPermission;
import app.inquiry11.QualityOption;
import app.inquiry11.RewardTask;
import app.network.response.BaseResponse;

import io.reactivex.Observable;

import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 询价接口
 */
public interface InquiryApi {

    /**
     * 获取用户可用积分任务列表
     *
     * @return 积分任务列表
     */
    @POST("/points/reward_points/list")
    Observable<BaseResponse<List<RewardTask>>> getRewardPoints(@Body JsonObject params);

    /**
     * 根据车架号查询车型
     *
     * @param vin 车架号
     * @return 车型列表
     */
    @GET("/inquiries/car_models")
    Observable<BaseResponse<ArrayList<CECInquiryVINCarBrandBean>>> getCarModels(
            @Query("vin") String vin);

    /**
     * VIN验证
     *
     * @param vin       vin
     * @param carModels 车型
     * @return VIN验证结果
     */
    @GET("/inquiries/append_by_vin/{vin}/is_allow")
    Observable<BaseResponse<CECInquiryByVinIsAllowBean>> checkVinAllowed(
            @Path("vin") String vin, @Query("carModel") String carModels);

    /**
     * 查询询价单追加权限
     *
     * @param inquiryId 询价单id
     * @return 权限
     */
    @GET("/inquiries/append/{inquiryId}/suppliers/is_allow")
    Observable<BaseResponse<AppendPermission>> checkSupplierAllowed(
            @Path("inquiryId") String inquiryId);

    /**
     * 获取品质列表
     *
     * @param inquiryId 询价单id
     * @return 品质列表
     */
    @GET("/inquiries/append/{inquiryId}/qualities")
    Observable<BaseResponse<List<QualityOption>>> getQualities(@Path("inquiryId") String inquiryId);


    /**
     * 批量获取广告信息
     *
     * @param params 广告请求参数
     * @return 广告结果
     */
    @POST("/advertisement/batch")
    Observable<BaseResponse<CECAdvertisementResult>> uploadAdvertisements(
            @Body JsonObject params);

    /**
     * 查询询价历史
     *
     * @param type 类型
     * @return 询价历史
     */
    @GET("/vincode_records")
    Observable<BaseResponse<CECInquiryHistoryBean>> getVinCodeRecords(@Query("type") String type);

    /**
     * 保存VIN码
     *
     * @param params 请求参数
     */

    @POST("/vincode_records/save")
    Observable<BaseResponse<Object>> saveVinCodeRecord(@Body JsonObject params);


    /**
     * VIN验证
     *
     * @param vin vin码
     */
    @GET("/inquiries/append_by_vin/{vin}/is_allow")
    Observable<BaseResponse<CECInquiryByVinIsAllowBean>> checkVinAllowedByVin(
            @Path("vin") String vin);
}
