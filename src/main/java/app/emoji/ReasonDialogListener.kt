/*
 * Callbacks CancelReasonDialog invokes on confirm, cancel and dismissal.
 */
package app.emoji

interface ReasonDialogListener {
    fun onReasonConfirmed(reason: Any?)
    fun onCancelled()
    fun onDismiss()
}
