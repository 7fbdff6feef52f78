package app.common.io

import java.io.Closeable

/**
 * Обёртка для корректного закрытия ресурсов:
 * сначала пытаемся закрыть *resource*, подавляя вторичные
 * исключения в *cause* (если он есть).
 */
fun Closeable?.closeFinally(cause: Throwable?) = when {
    this == null -> {}
    // With no cause, any close exception propagates unchanged.
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            // The close failure is attached to cause, so the original exception is not masked.
            cause.addSuppressed(closeException)
        }
}
