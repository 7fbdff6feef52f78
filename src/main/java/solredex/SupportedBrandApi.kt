/*
 * A single Retrofit GET that returns the supported brand list inside the BaseResponse envelope.
 */
package solredex

import com.velrovex.inquiry.supported.bean.CECSupportedBrandBean
import io.reactivex.Observable
import app.network.response.BaseResponse
import retrofit2.http.GET

interface SupportedBrandApi {
    @GET("/inquiries/support_brands")
    fun getSupportedBrands():Observable<BaseResponse<List<CECSupportedBrandBean>>>
}
