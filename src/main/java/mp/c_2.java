package mp;

import lp.h_2;

/**
 * Writes request timings into the shared timings object without logging anything.
 */
public class c_2 extends uq.a_2 {
    public final ap.b_2 a;
    public final h_2 b;

    public c_2(ap.b_2 clock, h_2 timings) {
        this.a = clock;
        this.b = timings;
    }

    @Override
    public void onRequestStart(yq.b_2 request, Object callerContext, String requestId, boolean isPrefetch) {
        final long now = a.now();
        b.o(now);
        b.m(request);
        b.c(callerContext);
        b.t(requestId);
        b.s(isPrefetch);

    }

    @Override
    public void onRequestFailure(yq.b_2 request, String requestId, Throwable throwable, boolean isPrefetch) {
        final long now = a.now();
        b.n(now);
        b.m(request);
        b.t(requestId);
        b.s(isPrefetch);
    }

    @Override
    public void onRequestSuccess(yq.b_2 request, String requestId, boolean isPrefetch) {
        final long now = a.now();
        b.n(now);
        b.m(request);
        b.t(requestId);
        b.s(isPrefetch);
    }

    /**
     * Cancellation has no request object, so only the end time and id are set.
     */
    @Override
    public void onRequestCancellation(String requestId) {
        final long now = a.now();
        b.n(now);
        b.t(requestId);
    }
}
