package networkbridge;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import w20.f_2;
import w20.g_2;
import w20.n_2;
import w20.o_2;
import w20.p;
import w20.y_2;

/**
 * Each method takes its target as the url argument instead of a fixed path in its annotation.
 * Methods with a body take either a prebuilt String or a RequestBody.
 */
public interface HttpApi {
    @f_2
    t20.b_2<ResponseBody> get(@y_2 String url);

    @o_2
    t20.b_2<ResponseBody> postFields(@y_2 String url, @w20.a_2 String form);

    @o_2
    t20.b_2<ResponseBody> postMultipartBody(@y_2 String url, @w20.a_2 RequestBody requestBody);

    @o_2
    t20.b_2<ResponseBody> postBody(@y_2 String url, @w20.a_2 RequestBody requestBody);

    @n_2
    t20.b_2<ResponseBody> patchFields(@y_2 String url, @w20.a_2 String fields);

    @w20.b_2
    t20.b_2<ResponseBody> delete(@y_2 String url);

    @g_2
    t20.b_2<ResponseBody> head(@y_2 String url);

    @p
    t20.b_2<ResponseBody> putFields(@y_2 String url, @w20.a_2 String fields);

}
