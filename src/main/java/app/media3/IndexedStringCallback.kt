/*
 * Callback contract receiving an Int index together with a String path.
 */
package app.media3

interface IndexedStringCallback {
    fun onIndexedString(index: Int, path: String)
}
