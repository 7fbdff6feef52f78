/*
 * Retrofit declarations for part lookups: standard-name matching by VIN and keyword, parts sharing
 * an OE code, and batch original part info. Each call returns an RxJava Observable of a
 * BaseResponse wrapper.
 */
package app.maindata.api;

import app.partsearch.MatchStandardNameResponse;
import app.partsearch.PartBombInfo;
import app.partsearch.PartDetail;
import app.partsearch.PartInfo;
import app.partsearch.PartSearchRequest;

import java.util.List;

import io.reactivex.Observable;

import app.network.response.BaseResponse;

import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 配件接口
 */
public interface PartsApi {

    /**
     * 获取匹配的标准名称列表
     *
     * @param vin     车架号
     * @param keyWord 关键字
     * @return 零件的标准名称列表
     */
    @GET("/maindata/standard_names")
    Observable<BaseResponse<PartSearchRequest>> getStandardNames(@Query("vin") String vin, @Query("keyWord") String keyWord);

    /**
     * 获取相同oe码的配件信息
     *
     * @param vin    车架号
     * @param oeCode 代码
     * @return 配件信息
     */
    @GET("/maindata/fast_oe/v2")
    Observable<BaseResponse<List<PartInfo>>> getFastOeByOeCode(
            @Query("vin") String vin, @Query("oeCode") String oeCode);

    /**
     * POST variant of standard-name matching; it takes a caller-built JSON body instead of the vin
     * and keyWord query parameters.
     */
    @POST("/maindata/standard_names_v2")
    Observable<BaseResponse<MatchStandardNameResponse>> getStandardNamesV2(@Body JsonObject params);

    /**
     * Also takes a caller-built JSON body and returns one PartDetail per part found.
     */
    @POST("/maindata/batch_origin_part_info")
    Observable<BaseResponse<List<PartDetail>>> getBatchOriginPartInfo(@Body JsonObject params);

    /**
     * Same path as getFastOeByOeCode, but queried by standardName and parsed as PartBombInfo. The
     * query annotations, not the parameter names, decide what is sent: body goes out as vin and
     * pid as standardName.
     */
    @GET("/maindata/fast_oe/v2")
    Observable<BaseResponse<List<PartBombInfo>>> getFastOeByStandardName(
            @Query("vin") String body, @Query("standardName") String pid);
}
