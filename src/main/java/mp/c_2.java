/*
 * Records image request timing in a shared ImagePerfState as the pipeline reports start, success,
 * failure and cancellation. Start sets the start time and the other three set the end time, each
 * from a single MonotonicClock reading. Unlike mp.a_2, it only writes state and never notifies a
 * monitor.
 */
package mp;

import com.facebook.common.time.MonotonicClock;
import com.facebook.drawee.backends.pipeline.info.ImagePerfState;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

public class c_2 extends BaseRequestListener {
    public final MonotonicClock a;
    public final ImagePerfState b;

    public c_2(MonotonicClock clock, ImagePerfState timings) {
        this.a = clock;
        this.b = timings;
    }

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        final long now = a.now();
        b.setImageRequestStartTimeMs(now);
        b.setImageRequest(request);
        b.setCallerContext(callerContext);
        b.setRequestId(requestId);
        b.setPrefetch(isPrefetch);

    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        // The throwable is not stored; a failure records the same end time and request details as
        // a success.
        final long now = a.now();
        b.setImageRequestEndTimeMs(now);
        b.setImageRequest(request);
        b.setRequestId(requestId);
        b.setPrefetch(isPrefetch);
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        final long now = a.now();
        b.setImageRequestEndTimeMs(now);
        b.setImageRequest(request);
        b.setRequestId(requestId);
        b.setPrefetch(isPrefetch);
    }

    @Override
    public void onRequestCancellation(String requestId) {
        // Cancellation receives no request or prefetch flag, so only the end time and request id
        // change and the earlier values stay.
        final long now = a.now();
        b.setImageRequestEndTimeMs(now);
        b.setRequestId(requestId);
    }
}
