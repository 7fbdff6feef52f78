/*
 * Stand-in for the image pipeline fork's retry policy (timeouts in ms), which no registry serves;
 * see request.ImageRequestBuilder.
 */
package retry;

public class DefaultRetryPolicy {

    public final int connectTimeout;
    public final int readTimeout;
    public final int maxRetryDuration;

    public DefaultRetryPolicy(int connectTimeout, int readTimeout, int maxRetryDuration) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.maxRetryDuration = maxRetryDuration;
    }
}
