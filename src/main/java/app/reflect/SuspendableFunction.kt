package app.reflect

/**
 * Represents a callable that is treated as a function. Can be invoked using the [call][Callable2.call] method.
 */
interface SuspendableFunction<out R> : Callable2<R>, Function<R> {
    /**
     * Returns `true` if this callable is a `suspend` function, `false` otherwise.
     */
    override val isSuspend: Boolean

}
