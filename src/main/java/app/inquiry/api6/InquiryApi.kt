/*
 * Declares the Retrofit endpoints the inquiry screens call: a paged parts search driven by a
 * circle-selection body, creating a price inquiry or adding to an existing one, a picture lookup
 * keyed by VIN and parts number, and a model image lookup by VIN. Retrofit sends nothing until the
 * returned Observable is subscribed, and each subscription issues its own request.
 */
package app.inquiry.api6

import app.inquiry.model3.PartSearchItem as BombPicResult
import app.inquiry.model3.CECCircleSelectParamBean as CircleSelectPartsRequest
import app.inquiry.model3.CECCircleSelectBean as CircleSelectPartsResult
import app.inquiry.model3.InquiryPriceRequest
import app.inquiry.model3.InquiryPriceResponse as InquiryPriceResult
import app.inquiry.model3.SelectModelImgResponse as ModelImageResult
import io.reactivex.Observable
import app.network.response.BaseResponse as ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service. Every call returns Observable wrapping ApiResponse with the matching result bean.
 */
interface InquiryApi {
    /**
     * Paging travels in the query string while the selection filter is the JSON body, so both
     * parts must be given on every page request.
     */
    @POST("/inquiries/circle_select/parts")
    fun getCircleSelectParts(
        @Query("pageSize") pageSize: Int,
        @Query("pageNum") pageNum: Int,
        @Body request: CircleSelectPartsRequest,
    ): Observable<ApiResponse<CircleSelectPartsResult>>

    @POST("/inquiry_price")
    fun inquiryPrice(
        @Body request: InquiryPriceRequest,
    ): Observable<ApiResponse<InquiryPriceResult>>

    @GET("/maindata/bomb_pic")
    fun getBombPic(
        @Query("vin") vin: String,
        @Query("partsNum") partsNum: String,
    ): Observable<ApiResponse<BombPicResult>>

    /**
     * The VIN fills a path segment, which Retrofit URL-encodes by default.
     */
    @GET("/inquiries/model_image/{vin}")
    fun getModelImage(
        @Path("vin") vin: String,
    ): Observable<ApiResponse<ModelImageResult>>

    /**
     * The same request and result types as inquiryPrice are reused here, with the existing
     * inquiry's id placed in the path.
     */
    @PUT("/inquiry_price/add/{inquiryId}")
    fun addInquiryPrice(
        @Path("inquiryId") inquiryId: String,
        @Body request: InquiryPriceRequest,
    ): Observable<ApiResponse<InquiryPriceResult>>
}
