/*
 * Builds Handlers, asynchronous when asked, and exposes a main-thread dispatcher backed by an
 * async Handler on the main Looper.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object HandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Created once when the object initializes; it is null if building the handler or the
     * HandlerContext throws, because runCatching swallows the failure.
     */
    val mainDispatcher: MainDispatcher? =
        runCatching { HandlerContext(createHandler(Looper.getMainLooper(), true)) }.getOrNull()

    // An async handler is obtained through reflection: the public factory on API 28+, else the hidden constructor.
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return when {
            // A synchronous request skips reflection entirely.
            !async -> Handler(looper)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                method.invoke(null, looper) as Handler
            }

            else -> {
                try {
                    val constructor =
                        Handler::class.java.getDeclaredConstructor(
                            Looper::class.java,
                            Handler.Callback::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                    constructor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                }
            }
        }
    }


}
