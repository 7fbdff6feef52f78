/*
 * Declares the Retrofit calls for an inquiry's quality settings: appending quality to an inquiry,
 * reading back what was appended, and setting a default category or category item. Each call
 * returns an RxJava Observable of the server's BaseResponse wrapper, so no request goes out until
 * something subscribes.
 */
package app.inquiry.api5;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import app.inquiry9.AppendQualityRequest;
import app.inquiry9.QualityAppendBean;
import app.inquiry9.QualityDefaultBean;
import app.inquiry9.QualityDefaultRequest;
import app.inquiry9.QualityListBean;

import app.network.response.BaseResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface InquiryQualityApi {

    @POST("/inquiries/quality/append/{inquiryId}")
    Observable<BaseResponse<QualityDefaultBean>> appendQuality(
            @Path("inquiryId") String inquiryId,
            @Body AppendQualityRequest request
    );

    @POST("/inquiries/quality/category_item/default")
    Observable<BaseResponse<QualityDefaultBean>> setDefaultCategoryItem(
            @Body QualityDefaultRequest request
    );

    @GET("/inquiries/quality/append/{inquiryId}")
    Observable<BaseResponse<QualityAppendBean>> getQualityAppend(
            @Path("inquiryId") String inquiryId
    );

    /**
     * Takes a raw OkHttp body, so the caller must build and encode the JSON itself.
     */
    @POST("/inquiries/quality/category/default")
    Observable<BaseResponse<QualityListBean>> setDefaultCategory(
            @Body RequestBody body
    );
}
