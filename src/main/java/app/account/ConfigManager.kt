/*
 * Keeps one process-wide ConfigManager, reached through instance, which holds an Application
 * context, one error listener and a list of pending items.
 */
package app.account

import android.annotation.SuppressLint
import android.app.Application

class ConfigManager private constructor() {
    interface ConfigListener {
        /** The one-tap sign-in failed; msg says why. */
        fun authError(msg: String?)
    }

    class SingletonHolder {
        fun getManager(): ConfigManager {
            return manager
        }

        companion object {
            /**
             * The manager is created once, when SingletonHolder's companion is first loaded, and
             * stays in a static field for the life of the process.
             */
            @SuppressLint("StaticFieldLeak")
            val manager = ConfigManager()
            val holderInstance = SingletonHolder()
        }
    }

    /**
     * Callers can change the list's contents but cannot swap in another list.
     */
    var pendingItems = ArrayList<Any>()
        private set
    private var listener: ConfigListener? = null
    private var context: Application? = null
    fun setContext(context: Application) {
        this.context = context
    }

    fun setListener(listener: ConfigListener) {
        this.listener = listener
    }

    companion object {
        val instance: ConfigManager
            get() = SingletonHolder.holderInstance.getManager()
    }
}
