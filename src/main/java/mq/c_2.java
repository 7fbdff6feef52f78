/*
 * Composite key built from a key string, three option objects, a base key and an extras string.
 * The constructor computes the hash once into g; hashCode returns it, and equals compares it first
 * before comparing each part. callerContext and the creation time are stored but play no part in
 * equality, hashing or toString.
 */
package mq;

import android.net.Uri;

import com.facebook.common.time.RealtimeSinceBootClock;

import java.util.Locale;

public class c_2 implements no.d_2 {
    public final String a;
    public final nq.e_2 b;
    public final nq.f_2 c;
    public final nq.b_2 d;
    public final no.d_2 e;
    public final String f;
    public final int g;
    public final Object h;
    public final long i;

    public c_2(
            String key,
            nq.e_2 decodeOptions,
            nq.f_2 resizeOptions,
            nq.b_2 rotationOptions,
            no.d_2 baseKey,
            String extras,
            Object callerContext) {
        this.a = to.i_2.g(key);
        this.b = decodeOptions;
        this.c = resizeOptions;
        this.d = rotationOptions;
        this.e = baseKey;
        this.f = extras;
        // key and resizeOptions are dereferenced directly, so neither may be null, while a null
        // decodeOptions contributes 0.
        this.g = bp.b_2.d(
                key.hashCode(),
                (decodeOptions != null) ? decodeOptions.hashCode() : 0,
                resizeOptions.hashCode(),
                rotationOptions,
                baseKey,
                extras);
        this.h = callerContext;
        // Creation time from RealtimeSinceBootClock; because equals ignores it, two equal keys may
        // carry different times.
        this.i = RealtimeSinceBootClock.get().now();
    }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof c_2)) {
            return false;
        }
        c_2 otherKey = (c_2) o;
        // Since equal keys must have matching g, equal keys always share a hashCode.
        return this.g == otherKey.g
                && this.a.equals(otherKey.a)
                && to.h_2.a(this.b, otherKey.b)
                && to.h_2.a(this.c, otherKey.c)
                && to.h_2.a(this.d, otherKey.d)
                && to.h_2.a(this.e, otherKey.e)
                && to.h_2.a(this.f, otherKey.f);
    }

    @Override
    public String toString() {
        // A null Locale makes String.format apply no localization; %d prints g.
        return String.format(
                (Locale) null,
                "%s_%s_%s_%s_%s_%s_%d",
                this.a,
                this.b,
                this.c,
                this.d,
                this.e,
                this.f,
                this.g);
    }

    @Override
    public boolean a(Uri mainUri) {
        return this.b().contains(mainUri.toString());
    }

    @Override
    public String b() {
        return a;
    }

    @Override
    public int hashCode() {
        return g;
    }
}
