/*
 * Static factory that builds an h_2 from a v_2 returning each value's d(), the listener and the
 * supplier. It registers the h_2 with memoryTrimmableRegistry before returning, so callers always
 * receive an already registered instance.
 */
package mq;

public  class a_2 {

    public static h_2<no.d_2, tq.c_2> a(
            to.l_2<q_2> bitmapCounterSupplier,
            wo.c_2 memoryTrimmableRegistry,
            h_2.c_2 listener) {
        v_2<tq.c_2> closeableImageSizer = new v_2<tq.c_2>() {
            @Override
            public int a(tq.c_2 value) {
                return value.d();
            }
        };

        final h_2<no.d_2, tq.c_2> memoryCache =
                new h_2<>(closeableImageSizer, listener, bitmapCounterSupplier);

        memoryTrimmableRegistry.a(memoryCache);

        return memoryCache;
    }

}
