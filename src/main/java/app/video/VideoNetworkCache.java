/*
 * Builds and caches ExoPlayer data source factories that fetch over React Native's shared OkHttp
 * client, so video requests carry the app's cookies, a fixed user agent and any caller headers.
 * The two get methods reuse static cached factories, while the create methods always build new
 * ones. createDataSourceFactory wraps a new HTTP factory in a DefaultDataSourceFactory. The user
 * agent is computed once and reused by every HTTP factory.
 */
package app.video;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.CookieJarContainer;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.util.Map;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

public class VideoNetworkCache {

    public static HttpDataSource.Factory httpConfig;
    public static String userAgent;
    public static DataSource.Factory dataSourceFactory;

    // A new factory is built whenever custom headers are supplied
    public static DataSource.Factory getDataSourceFactory(ReactContext context, DefaultBandwidthMeter bandwidthMeter, Map<String, String> headers) {
        // Null or empty headers reuse the cache, so after a call with {Authorization: x}, a later
        // call with no headers still gets the factory carrying that header.
        if (dataSourceFactory == null || (headers != null && !headers.isEmpty())) {
            dataSourceFactory = createDataSourceFactory(context, bandwidthMeter, headers);
        }
        return dataSourceFactory;
    }

    public static DataSource.Factory createDataSourceFactory(ReactContext context, DefaultBandwidthMeter bandwidthMeter, Map<String, String> headers) {
        // Builds its HTTP factory directly and leaves the cached httpConfig untouched.
        HttpDataSource.Factory httpConfig = createHttpConfig(context, bandwidthMeter, headers);
        return new DefaultDataSourceFactory(context, bandwidthMeter, httpConfig);
    }

    public static HttpDataSource.Factory getHttpConfig(ReactContext context, DefaultBandwidthMeter bandwidthMeter, Map<String, String> headers) {
        if (httpConfig == null || (headers != null && !headers.isEmpty())) {
            httpConfig = createHttpConfig(context, bandwidthMeter, headers);
        }
        return httpConfig;
    }

    public static HttpDataSource.Factory createHttpConfig(ReactContext context, DefaultBandwidthMeter bandwidthMeter, Map<String, String> headers) {
        OkHttpClient client = OkHttpClientProvider.getOkHttpClient();

        // Share React Native's cookies with the video requests
        CookieJarContainer container = (CookieJarContainer) client.cookieJar();
        ForwardingCookieHandler handler = new ForwardingCookieHandler(context);
        JavaNetCookieJar collector = new JavaNetCookieJar(handler);
        container.setCookieJar(collector);

        HttpDataSource.BaseFactory httpConfig = new OkHttpDataSourceFactory(client, getUserAgent(context), bandwidthMeter);
        if (headers != null) {
            // The headers become default request properties for every data source the factory
            // creates.
            httpConfig.getDefaultRequestProperties().set(headers);
        }
        return httpConfig;
    }

    public static String getUserAgent(ReactContext context) {
        if (userAgent == null) {
            userAgent = Util.getUserAgent(context, "ReactNativeVideo");
        }
        return userAgent;
    }
}
