/*
 * Callback contract delivering a single Boolean value through onChanged.
 */
package app.media3

interface BooleanCallback {
    fun onChanged(value: Boolean)
}
