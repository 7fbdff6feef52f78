package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Tag key for the cached scope; it must not clash with other tags on the same ViewModel.
 */
private const val JOB_KEY = "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"

/**
 * [CoroutineScope] tied to this [ViewModel], stored as a tag on it.
 *
 *
 * This scope is bound to
 * [Dispatchers.Main][kotlinx.coroutines.Dispatchers.Main.immediate]
 * @see CloseableScope
 */
val ViewModel.viewModelScope: CoroutineScope
    get() {
        val scope: CoroutineScope? = getTag(JOB_KEY)
        if (scope != null) {
            return scope
        }
        return setTagIfAbsent(
            JOB_KEY,
            CloseableScope(SupervisorJob() + Dispatchers.Main.immediate)
        )
    }
