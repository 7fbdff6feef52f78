/*
 * Runs block once the activity is at least RESUMED, waiting if needed. The wait is cancelled along
 * with lifecycleScope when the activity is destroyed.
 */
package app.lifecycle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.launch

object LifecycleHelper {

    fun withResumed(activity: AppCompatActivity, block: () -> Unit) {
        activity.lifecycleScope.launch {
            activity.lifecycle.withResumed {
                block.invoke()
            }
        }
    }

}
