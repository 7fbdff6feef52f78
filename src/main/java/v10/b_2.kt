package v10

/**
 * j10.b_2 stays fully qualified because this interface is also named b_2.
 */
interface b_2<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R> : j10.b_2<R>
