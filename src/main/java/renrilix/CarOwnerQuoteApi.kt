package renrilix

import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.inquiry.share.renriLix.bean.CarOptionsBean
import inquiry4.CarOwnerInquiry
import inquiry4.DraftInquiry
import inquiry4.InquiryForm
import java.util.ArrayList
import io.reactivex.Observable
import app.network.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 车主询价模块接口
 */
interface CarOwnerQuoteApi {

    /**
     * 获取汽车车型
     */
    @GET("/inquiries/car_models")
    fun getCarModels(
        @Query("vin") vin: String
    ): Observable<BaseResponse<ArrayList<CECInquiryVINCarBrandBean>>>

    /**
     * 车主询价草稿获取
     */
    @GET("/carowner_quote/draft")
    fun getDraft(
        @Query("draftId") draftId: String
    ): Observable<BaseResponse<DraftInquiry>>

    /**
     * 车主询价草稿保存
     */
    @POST("/carowner_quote/draft")
    fun saveDraft(
        @Body request: InquiryForm
    ): Observable<BaseResponse<DraftInquiry>>

    /**
     * 获取车主询价详情
     */
    @GET("/carowner_quote/detail")
    fun getCarOwnerQuoteDetail(
        @Query("carOwnerQuoteId") carOwnerQuoteId: String
    ): Observable<BaseResponse<CarOwnerInquiry>>

    /**
     * 获取保养项
     */
    @GET("/carowner_quote/maintain_options")
    fun getMaintainOptions(): Observable<BaseResponse<CarOptionsBean>>

}
