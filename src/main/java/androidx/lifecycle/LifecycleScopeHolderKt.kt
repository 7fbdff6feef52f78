package androidx.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The [LifecycleCoroutineScope] of this [Lifecycle].
 * It is created once, bound to the main dispatcher, and cached on the lifecycle.
 */
val Lifecycle.coroutineScope: LifecycleCoroutineScope
    get() {
        // Lock-free creation. If compareAndSet loses to another thread, the loop runs again and
        // returns the scope that thread stored.
        while (true) {
            val existing = mInternalScopeRef.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }
            val newScope = LifecycleCoroutineScopeImpl(
                this, SupervisorJob() + Dispatchers.Main.immediate
            )
            if (mInternalScopeRef.compareAndSet(null, newScope)) {
                // Only the instance that won the race is registered; a losing one is dropped
                // without registering.
                newScope.register()
                return newScope
            }
        }
    }
