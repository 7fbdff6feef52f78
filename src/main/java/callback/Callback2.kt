/*
 * Reports either a string result or a cancellation, through two separate methods.
 */
package callback

interface Callback2 {
    fun onResult(data: String)

    fun onCancel()
}
