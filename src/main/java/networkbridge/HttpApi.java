/*
 * Generic Retrofit calls for a network bridge. Each method takes its target through @Url and
 * returns a Call of raw ResponseBody, so parsing is left to the caller.
 */
package networkbridge;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface HttpApi {
    @GET
    Call<ResponseBody> get(@Url String url);

    /**
     * String bodies pass through the Retrofit instance's converter; postMultipartBody and
     * patchBody instead take a prebuilt RequestBody, such as the one buildMultipartBody returns.
     */
    @POST
    Call<ResponseBody> postFields(@Url String url, @Body String form);

    @POST
    Call<ResponseBody> postMultipartBody(@Url String url, @Body RequestBody requestBody);

    @PATCH
    Call<ResponseBody> patchBody(@Url String url, @Body RequestBody requestBody);

    @PATCH
    Call<ResponseBody> patchFields(@Url String url, @Body String fields);

    @DELETE
    Call<ResponseBody> delete(@Url String url);

    @HEAD
    Call<ResponseBody> head(@Url String url);

    @PUT
    Call<ResponseBody> putFields(@Url String url, @Body String fields);

}
