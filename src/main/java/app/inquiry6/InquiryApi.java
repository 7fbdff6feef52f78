/*
 * Declares the Retrofit endpoints for inquiry parts, fast OE lookup by VIN and standard name, and
 * part recommendations, each returned as an RxJava Observable of BaseResponse.
 */
package app.inquiry6;

import java.util.List;

import okhttp3.RequestBody;

import app.network.response.BaseResponse;

import model.ReplacementData;

import replacement.bean.RecommendBean;
import replacement.bean.ReplacementOeBean;

public interface InquiryApi {

    @retrofit2.http.GET("/inquiries/parts")
    io.reactivex.Observable<BaseResponse<ReplacementData>> getParts();

    @retrofit2.http.GET("/maindata/fast_oe/v2")
    io.reactivex.Observable<BaseResponse<List<ReplacementOeBean>>> getFastOe(@retrofit2.http.Query("vin") String vin, @retrofit2.http.Query("standardName") String standardName);


    /**
     * The request body is sent as given and built by the caller.
     */
    @retrofit2.http.POST("/inquiries/recommend_parts")
    io.reactivex.Observable<BaseResponse<RecommendBean>> recommendParts(@retrofit2.http.Body RequestBody body);
}
