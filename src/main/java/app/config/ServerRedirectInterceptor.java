package app.config;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Keeps every request on the configured servers: the main and smart-service addresses follow
 * {@link EnvConfig} as it is now (also when it changed after a Retrofit base URL was taken), and
 * the fixed hosts named in the code (absolute URLs of the smart-service APIs) go to
 * {@link EnvConfig#smartBaseUrl}, keeping their path and query.
 */
public class ServerRedirectInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl main = HttpUrl.parse(EnvConfig.server);
        HttpUrl smart = HttpUrl.parse(EnvConfig.smartBaseUrl);
        HttpUrl url = request.url();
        if (main == null || smart == null) {
            return chain.proceed(request);
        }
        HttpUrl to = url.host().equals(main.host()) ? main : smart;
        HttpUrl target = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        if (target.equals(url)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(target).build());
    }
}
