/*
 * Mutable holder for request settings, with public fields and getters. The constructor fills in
 * defaults, and create() returns a fresh default instance.
 */
package app.loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestConfig {

    public static RequestConfig create() {
        return new RequestConfig();
    }

    public int readTimeout;
    public List<String> headers;
    public String path;
    public int retryCount;
    public int threadCount;
    public long cacheSize;
    public String host;
    public int port;
    public int connectTimeout;
    public boolean debug;
    public boolean enabled;

    /**
     * Defaults are 5 retries, 60000 ms connect and read timeouts, a 5 MiB cache (5242880 bytes)
     * and 2 threads. host and path stay null and port stays 0 until assigned.
     */
    public RequestConfig() {
        retryCount = 5;
        connectTimeout = 60 * 1000;
        readTimeout = 60 * 1000;
        cacheSize = 5 * 1024L * 1024L;
        threadCount = 2;
        headers = new ArrayList<>();
        enabled = true;
        debug = false;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public List<String> getHeaders() {
        // Returns a read-only view, not a copy: later changes to the headers list show through,
        // and adding through the view throws UnsupportedOperationException.
        return Collections.unmodifiableList(headers);
    }

    public String getPath() {
        return path;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
