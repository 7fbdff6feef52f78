package androidx.lifecycle

/**
 * [LifecycleCoroutineScope] tied to this [LifecycleOwner]'s [androidx.lifecycle.Lifecycle].
 */
val LifecycleOwner.lifecycleScope: LifecycleCoroutineScope
    get() = lifecycle.coroutineScope
