/*
 * Declares Retrofit HTTP endpoints for VIN lookups, append checks and EPC categories, each
 * returning an RxJava Observable of a BaseResponse that wraps the payload. A call runs only when
 * something subscribes to the returned Observable.
 */
package app.inquiry.api3;

import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;

import app.carmodel.CarCategory;
import app.carmodel.CarModelInfo;
import app.carmodel.CarModelItem;
import app.catalog.CatalogQueryParams;
import app.catalog.SimpleQueryParams;
import app.network.response.BaseResponse;
import app.partsearch.PartSearchRequest;

import java.util.List;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InquiryApi {

    @GET("/maindata/standard_names")
    Observable<BaseResponse<PartSearchRequest>> getStandardNames(@Query(value = "vin") String vin,
                                                          @Query(value = "keyWord") String keyWord

    );

    /**
     * Uses the same GET path as checkAppendAllowed; this variant adds carModel as a query
     * parameter, while the VIN fills the {vin} path segment.
     */
    @GET("/inquiries/append_by_vin/{vin}/is_allow")
    Observable<BaseResponse<CECInquiryByVinIsAllowBean>> checkAppendAllowedByCarModel(
            @Path(value = "vin") String vin,
            @Query(value = "carModel") String carModel);

    @GET("/inquiries/append_by_vin/{vin}/is_allow")
    Observable<BaseResponse<CECInquiryByVinIsAllowBean>> checkAppendAllowed(
            @Path(value = "vin") String vin);

    @GET("/maindata/car_model_info")
    Observable<BaseResponse<CarModelInfo>> getCarModelInfo(
            @Query(value = "vin") String vin);

    @POST("/maindata_v2/epc_categories")
    Observable<BaseResponse<List<CarModelItem>>> listEpcCategories(@Body CatalogQueryParams params);

    /**
     * Posts to the same path as listEpcCategories but sends a SimpleQueryParams body and parses
     * the result as CarCategory items instead of CarModelItem.
     */
    @POST("/maindata_v2/epc_categories")
    Observable<BaseResponse<List<CarCategory>>> listEpcCategoryGroups(@Body SimpleQueryParams params);

}
