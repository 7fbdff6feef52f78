/*
 * Declares the Retrofit endpoints for print templates and store details. It covers saving and
 * reading a template's print settings, fetching store info, marking a template as selected, and
 * listing templates by type. Callers subscribe to the returned Observable to send the request.
 */
package print

import app.network.response.OneBaseResponse
import com.velrovex.platform.print.netBean.SelectTemplateBean
import com.velrovex.platform.print.netBean.StoreInfo
import com.velrovex.platform.print.netBean.TemplateBean
import com.velrovex.platform.print.netBean.TemplateSettingInfo
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit uses these absolute URLs in place of any base URL. Each call returns its response
 * wrapped in OneBaseResponse inside Observable.
 */
interface PrintApi {
    /**
     * The settings object is sent as the request body, serialized by the Retrofit converter. The
     * response carries a String.
     */
    @POST("https://api.example/saas-api/store/print-template/save-print-setting-info")
    fun savePrintSetting(
        @Body templateSettingInfo: TemplateSettingInfo
    ): Observable<OneBaseResponse<String>>

    /**
     * Sends templateId as a query parameter and returns that template's settings.
     */
    @GET("https://api.example/saas-api/store/print-template/print-setting-info")
    fun getPrintSetting(
        @Query("templateId") templateId: String
    ): Observable<OneBaseResponse<TemplateSettingInfo>>

    /**
     * Takes no parameters and returns the store's details.
     */
    @GET("https://api.example/saas-api/store/store-info/detail")
    fun getStoreInfo(): Observable<OneBaseResponse<StoreInfo>>

    /**
     * Posts the selection as the body. The response holds only a String.
     */
    @POST("https://api.example/saas-api/store/print-template/point-selected-template-setting")
    fun selectTemplate(@Body selectTemplateBean: SelectTemplateBean): Observable<OneBaseResponse<String>>

    /**
     * templateType is sent as an integer query parameter, and the matching templates come back as
     * a list.
     */
    @GET("https://api.example/saas-api/store/print-template/list")
    fun getTemplateList(@Query("templateType") templateType: Int): Observable<OneBaseResponse<ArrayList<TemplateBean>>>
}
