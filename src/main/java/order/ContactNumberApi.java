package order;

import app.order.event.StorePhoneBean;
import app.network.response.BaseResponse;

import k00.m_2;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ContactNumberApi {
    @GET("/im/contact_number")
    m_2<BaseResponse<StorePhoneBean>> getContactNumber(@Query("storeId") String storeId);
}
