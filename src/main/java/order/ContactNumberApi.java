/*
 * Retrofit declaration of GET /im/contact_number with the store id as a query parameter, returning
 * an RxJava Observable of BaseResponse.
 */
package order;

import app.order.event.StorePhoneBean;
import app.network.response.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ContactNumberApi {
    @GET("/im/contact_number")
    Observable<BaseResponse<StorePhoneBean>> getContactNumber(@Query("storeId") String storeId);
}
