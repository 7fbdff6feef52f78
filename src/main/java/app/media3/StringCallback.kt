/*
 * Callback contract that receives one String path through onString.
 */
package app.media3

interface StringCallback {
    fun onString(path: String)
}
