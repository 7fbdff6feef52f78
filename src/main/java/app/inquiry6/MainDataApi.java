package app.inquiry6;

import io.reactivex.Observable;

import com.google.gson.JsonObject;

import app.partsearch.PartBombInfo;
import app.partsearch.PartDetail;
import app.partsearch.PartInfo;
import app.partsearch.PartSearchRequest;

import app.network.response.BaseResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 主数据相关的API接口定义，包括标准品名查询、原厂件信息查询、快速OE查询。
 */
public interface MainDataApi {

    /**
     * 搜索标准品名。
     *
     * @param vin 车辆识别号
     * @param keyWord 关键字
     */
    @GET("/maindata/standard_names")
    Observable<BaseResponse<PartSearchRequest>> searchStandardNames(@Query("vin") String vin,
                                                                 @Query("keyWord") String keyWord);

    /**
     * 批量获取原厂件信息。
     *
     * @param params 请求参数
     */
    @POST("/maindata/batch_origin_part_info")
    Observable<BaseResponse<List<PartDetail>>> getBatchOriginPartInfo(@Body JsonObject params);

    /**
     * 按标准品名快速查询OE。
     *
     * @param vin           车辆识别号
     * @param standardName  标准品名
     */
    @GET("/maindata/fast_oe/v2")
    Observable<BaseResponse<List<PartBombInfo>>> getFastOeByStandardName(@Query("vin") String vin,
                                                                      @Query("standardName") String standardName);

    /**
     * 按OE码快速查询OE。
     *
     * @param vin 车辆识别号
     * @param keyWord OE码
     */
    @GET("/maindata/fast_oe/v2")
    Observable<BaseResponse<List<PartInfo>>> getFastOeByOeCode(@Query("vin") String vin,
                                                             @Query("oeCode") String keyWord);
}
