package mp;

import android.graphics.drawable.Animatable;

import lp.g_2;
import lp.h_2;

import tq.f_2;

/**
 * Stamps each image event with clock time into the timings, then logs it with a status code: 0
 * submit, 2 intermediate, 3 final, 4 release, 5 failure.
 */
public  class a_2 extends op.c_2<f_2> {

    public final ap.b_2 a;
    public final h_2 b;
    public final g_2 c;

    public a_2(ap.b_2 clock, h_2 timings, g_2 eventLogger) {
        this.a = clock;
        this.b = timings;
        this.c = eventLogger;
    }

    @Override
    public void onIntermediateImageSet(String id, f_2 intermediateImageInfo) {
        // The clock is read once, so every stamp for this event shares one time.
        final long now = a.now();
        b.h(now);
        b.g(id);
        b.j(intermediateImageInfo);

        c.e(b, 2);
    }

    /**
     * Paired with c: c sets true and logs 1 on submit; b sets false and logs 2 on failure or
     * release.
     */
    public final void b(long now) {
        b.w(false);
        b.p(now);
        c.d(b, 2);
    }

    public void c(long now) {
        b.w(true);
        b.v(now);
        c.d(b, 1);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        final long now = a.now();
        b.e(now);
        b.g(id);

        c.e(b, 5);
        // Failure logs 5, then runs b.
        b(now);
    }

    @Override
    public void onRelease(String id) {
        super.onRelease(id);
        final long now = a.now();
        final int imagePresenceState = b.a();
        // Release is logged only when the presence state is neither 3 nor 5; b runs in every case.
        if (imagePresenceState != 3 && imagePresenceState != 5) {
            b.d(now);
            b.g(id);

            c.e(b, 4);
        }

        b(now);
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        final long now = a.now();
        b.i(now);
        b.g(id);
        b.c(callerContext);
        c.e(b, 0);
        c(now);
    }

    @Override
    public void onFinalImageSet(String id, f_2 imageInfo, Animatable animatable) {
        final long now = a.now();
        b.f(now);
        b.n(now);
        b.g(id);
        b.j(imageInfo);
        c.e(b, 3);
    }
}
