/*
 * Exposes a given CoroutineContext as a CoroutineScope that can also be closed as a Closeable.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

/**
 * A CoroutineScope that is closeable.
 *
 * Calling [java.io.Closeable.close] cancels [context].
 */
internal class CloseableScope(
    private val context: CoroutineContext
) : Closeable, CoroutineScope {

    /**
     * Cancels the context's Job and its children; without a Job in the context this does nothing.
     */
    override fun close() {
        coroutineContext.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = context
}
