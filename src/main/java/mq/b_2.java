/*
 * Wraps an h_2 in an o_2 whose r_2 callbacks forward to the given n_2: b goes to g, c goes to k,
 * and a goes to l with the key.
 */
package mq;

public  class b_2 {

    public static o_2<no.d_2, tq.c_2> a(
            h_2<no.d_2, tq.c_2> cache,
            n_2 cacheListener) {
        // n_2.i receives the cache before the wrapper exists.
        cacheListener.i(cache);

        r_2<no.d_2> cacheMapListener = new r_2<no.d_2>() {
            @Override
            public void b() {
                cacheListener.g();
            }

            @Override
            public void c() {
                cacheListener.k();
            }

            @Override
            public void a(no.d_2 cacheKey) {
                cacheListener.l(cacheKey);
            }
        };
        return new o_2<>(cache, cacheMapListener);
    }

}
