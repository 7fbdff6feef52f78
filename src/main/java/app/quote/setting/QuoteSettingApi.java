/*
 * Retrofit declaration of the quote-settings endpoint. A GET reads the settings, and a PUT sends
 * them as the request body; both return BaseResponse observables.
 */
package app.quote.setting;

import com.velrovex.platform.bean.CECSuccessBean;

import app.network.response.BaseResponse;
import app.brivora.QuoteSettings;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;

public interface QuoteSettingApi {
    /**
     * 获取客户报价设置项
     */
    @GET("/carowner_quote/setting")
    Observable<BaseResponse<QuoteSettings>> getSetting();

    /**
     * 保存客户报价设置
     * @param settings 设置项
     */
    @PUT("/carowner_quote/setting")
    Observable<BaseResponse<CECSuccessBean>> saveSetting(@Body QuoteSettings settings);
}
