/*
 * Keeps process-wide flags and the last source and target strings in companion fields; reset
 * clears all four.
 */
package app.state

class AppState {

    companion object {
        var active: Boolean = false
        var lastSource: String? = ""
        var lastTarget: String? = ""
        var paused: Boolean = false

        fun reset() {
            active = false
            paused = false
            lastSource = null
            lastTarget = null
        }
    }
}
