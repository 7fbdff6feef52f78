package app.inquiry6;

import io.reactivex.Observable;

import app.network.response.BaseResponse;

import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 通过车架号（VIN）追加询价的API接口。
 */
public interface AppendByVinApi {
    /**
     * 检查通过VIN和车型进行追加询价的操作是否被允许。
     * GET /inquiries/append_by_vin/{vin}/is_allow
     *
     * @param vin      VIN码
     * @param carModel 车型
     * @return Observable<BaseResponse < CECInquiryByVinIsAllowBean>>
     */
    @GET("/inquiries/append_by_vin/{vin}/is_allow")
    Observable<BaseResponse<CECInquiryByVinIsAllowBean>> checkAppendAllowedByCarModel(@Path("vin") String vin,
                                                                                   @Query("carModel") String carModel);

    /**
     * 检查通过VIN码进行追加询价是否被允许
     * GET /inquiries/append_by_vin/{vin}/is_allow
     * vin - 车辆识别码（VIN）
     *
     * @return Observable<BaseResponse < CECInquiryByVinIsAllowBean>>
     */

    @GET("/inquiries/append_by_vin/{vin}/is_allow")
    Observable<BaseResponse<CECInquiryByVinIsAllowBean>> checkAppendAllowed(@Path("vin") String vin);


}
