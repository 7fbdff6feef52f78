package clickguard

/**
 * One app-wide gate against repeated clicks: closed after a click, reopened by the runnable
 * the click posts.
 */
object ClickGuard {

    @Volatile
    private var canClick = true

    private val reset = Runnable { canClick = true }

    @JvmStatic
    fun canClick(): Boolean = canClick

    @JvmStatic
    fun setCanClick(value: Boolean) {
        canClick = value
    }

    @JvmStatic
    fun resetRunnable(): Runnable = reset
}
