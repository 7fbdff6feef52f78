/*
 * Declares the Retrofit endpoints behind inquiry and quotation screens: store phones, labels,
 * parts pictures, extra info, price ranges, discounts, needs, coupons, store and basic info,
 * suppliers, channel, supply readiness and recommendations. @Path arguments fill URL placeholders,
 * @Query values are appended to the URL and @Body objects become the serialised request body. With
 * an RxJava adapter, no request is sent until the returned Observable is subscribed.
 */
package app.quotation.listener

import app.promotion.ChannelInfo
import app.coupon.inquiry.CecInquiryCouponBean
import com.velrovex.inquiry.quotation.bean.BombPicsBean
import com.velrovex.inquiry.quotation.bean.CECTmsLabelsRequestBean
import com.velrovex.inquiry.quotation.bean.CECTmsLabelsResBean
import discount.bean.DiscountCalculationResult
import app.feedback.model.DiscountCardGuideResponse
import app.feedback.model.CompleteRecommendation
import app.feedback.model.CompleteRecommendationRequest
import app.feedback.model.DiscountCalculationRequest
import app.feedback.model.DiscountCardGuideRequest
import app.feedback.model.InquiryBasicInfo
import app.feedback.model.CECInquiryStoresInfoV3Bean as InquiryStoresInfo
import app.feedback.model.QuotationNeeds
import app.feedback.model.QuoteExtraInfo
import app.feedback.model.QuoteExtraInfoRequest
import app.feedback.model.StorePhoneBean
import app.feedback.model.StorePriceRangeBean
import app.feedback.model.StoreRangeRequest
import inquiry.supplier.model.SupplierResult
import supply.SupplyReadinessRequest
import supply.SupplyReadinessResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import app.network.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every endpoint returns Observable of a BaseResponse envelope around its payload.
 */
interface InquiryApi {
    //获取所有联系电话
    @GET("/im/contact_number")
    fun getContactNumber(@Query("storeId") storeId: String): Observable<BaseResponse<StorePhoneBean>>

    /**
     * 获取tms标签信息
     */
    @POST("/inquiries/tms_labels")
    fun getTmsLabels(@Body request: CECTmsLabelsRequestBean): Observable<BaseResponse<CECTmsLabelsResBean>>

    /**
     * Both query values may be null, and Retrofit leaves out any query parameter whose value is
     * null.
     */
    @GET("/maindata/bomb_pic")
    fun getBombPic(@Query("vin") vin: String?,@Query("partsNum") partsNum: String?): Observable<BaseResponse<BombPicsBean>>

    @POST("/inquiries/extra_info_v3")
    fun getExtraInfo(
        @Body request: QuoteExtraInfoRequest
    ): Observable<BaseResponse<QuoteExtraInfo>>

    @POST("/inquiries/{inquiryId}/store_price_range")
    fun getStorePriceRange(
        @Path("inquiryId") inquiryId: String?,
        @Body request: StoreRangeRequest
    ): Observable<BaseResponse<List<StorePriceRangeBean>>>

    @POST("/promotion/select_discount/calculation")
    fun calculateDiscount(
        @Body request: DiscountCalculationRequest
    ): Observable<BaseResponse<DiscountCalculationResult>>

    @POST("/promotion/card/induction")
    fun getCardInduction(
        @Body request : DiscountCardGuideRequest
    ): Observable<BaseResponse<DiscountCardGuideResponse>>

    /**
     * The inquiryId-in-path plus isSentry query pair is shared with getStoreInfo and getBasicInfo.
     */
    @GET("/inquiries/{inquiryId}/needsv3")
    fun getNeeds(
        @Path("inquiryId") inquiryId: String,
        @Query("isSentry") isSentry: Boolean
    ): Observable<BaseResponse<QuotationNeeds>>

        /** 获取已领取平台优惠券 */
    @GET("/coupons/platform_coupon/{inquiryId}")
    fun getPlatformCoupons(
        @Path("inquiryId") inquiryId: String
    ): Observable<BaseResponse<CecInquiryCouponBean>>

    /**
     * Returns the V3 store info bean, imported here under the alias InquiryStoresInfo.
     */
    @GET("/inquiries/{inquiryId}/store_info")
    fun getStoreInfo(
        @Path("inquiryId") inquiryId: String,
        @Query("isSentry") isSentry: Boolean
    ): Observable<BaseResponse<InquiryStoresInfo>>

    /**
     * Takes a raw Gson JsonObject instead of a typed request, so the body carries whatever fields
     * the caller puts in it.
     */
    @POST("/inquiries/filter_supplier")
    fun filterSuppliers(@Body request: JsonObject?): Observable<BaseResponse<SupplierResult>>

    /**
     * Unlike the other inquiry calls, this one sends inquiryId as a query parameter, not as a path
     * segment.
     */
    @GET("/hq/inquiry/channel")
    fun getHqChannel(@Query("inquiryId") inquiryId: String): Observable<BaseResponse<ChannelInfo>>

    @GET("/inquiries/{inquiryId}/basic_info")
    fun getBasicInfo(
        @Path("inquiryId") inquiryId: String,
        @Query("isSentry") isSentry: Boolean
    ): Observable<BaseResponse<InquiryBasicInfo>>

    /**
     * Request and response types come from the supply package, not from the feedback models used
     * by most calls here.
     */
    @POST("/inquiries/supply_readiness/brand_list")
    fun getSupplyReadinessBrands(@Body request: SupplyReadinessRequest): Observable<BaseResponse<SupplyReadinessResponse>>


    @POST("/inquiries/recommendation/new")
    fun getRecommendation(@Body request: CompleteRecommendationRequest): Observable<BaseResponse<CompleteRecommendation>>
}
