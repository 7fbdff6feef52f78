/*
 * Raises both the connect and read timeouts to 60 seconds for the one request whose full URL
 * equals the price base URL plus "/inquiries". All other requests proceed with the chain's
 * existing timeout settings.
 */
package app.network3;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.config.EnvConfig;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** @method 网络时长拦截 */
public class TimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String url = request.url().toString();
        // An exact string match, so a query string or trailing slash on that URL leaves the flag
        // false.
        boolean priceUrlFlag = url.equals(EnvConfig.priceBaseUrl + "/inquiries");
        //调整读取超时时间
        int readTimeout = chain.readTimeoutMillis();
        int connectTimeout = chain.connectTimeoutMillis();
        // When both timeouts are already 60 seconds, the chain is used as is, without building
        // adjusted copies.
        if (priceUrlFlag && (readTimeout != 60 * 1000 || connectTimeout != 60 * 1000)) {
            return chain.withConnectTimeout(60, TimeUnit.SECONDS).withReadTimeout(60, TimeUnit.SECONDS).proceed(request);
        } else {
            return chain.proceed(request);

        }
    }

}
