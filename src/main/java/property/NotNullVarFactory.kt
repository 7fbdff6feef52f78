/*
 * Returns a new NotNullDelegate on each call, typed as PropertyDelegate.
 */
package property

object NotNullVarFactory {
    fun <T : Any> notNull(): PropertyDelegate<Any?, T> {
        return NotNullDelegate()
    }
}
