package app.network

import k00.m_2
import k00.p
import k00.q_2

/**
 * Leaves the element type unchanged, so it fits into any stream of T.
 */
class SchedulerTransformer<T> : q_2<T, T> {
    override fun a(upstream: m_2<T>): p<T> {
        return upstream.d0(h10.a_2.b())
            .m0(h10.a_2.b())
            .Q(m00.a_2.a())
    }
}
