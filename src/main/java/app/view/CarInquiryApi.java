package app.view;

import com.velrovex.core.scan.bean.CECCarModelBean;
import com.velrovex.core.scan.bean.CECQRLongUrlBean;

import java.util.List;

import io.reactivex.Observable;

import app.network.response.BaseResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for car lookup; every call returns an Observable of BaseResponse, and vin,
 * action and shortUrl go out as query parameters.
 */
public interface CarInquiryApi {

    // 获取车型列表
    @GET("/inquiries/car_models")
    Observable<BaseResponse<List<CECCarModelBean>>> getCarModels(@Query("vin") String vin);


    // 获取二维码信息
    @GET("/public/url_switch")
    Observable<BaseResponse<CECQRLongUrlBean>> switchShortUrl(@Query("action") String action, @Query("shortUrl") String shortUrl);

    //根据车架号获取车型
    @GET("/maindata/sale_models_by_vin")
    Observable<BaseResponse<List<Object>>> getSaleModelsByVin(@Query("vin") String vin);
}
