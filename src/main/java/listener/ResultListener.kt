/*
 * Callback that receives one true or false outcome.
 */
package listener

interface ResultListener {
    fun onResult(result: Boolean)
}
