package app.config;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Sends requests for the fixed hosts named in the code (absolute URLs in the API interfaces) to
 * the configured {@link EnvConfig#server}, keeping their path and query.
 */
public class ServerRedirectInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl server = HttpUrl.parse(EnvConfig.server);
        HttpUrl url = request.url();
        if (server == null || (url.host().equals(server.host()) && url.port() == server.port())) {
            return chain.proceed(request);
        }
        HttpUrl target = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return chain.proceed(request.newBuilder().url(target).build());
    }
}
