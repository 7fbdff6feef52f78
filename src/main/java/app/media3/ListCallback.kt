package app.media3

/**
 * Receives a mutable ArrayList of GalteVikInfo; the parameter type is non-null.
 */
interface ListCallback {
    fun onList(list: ArrayList<GalteVikInfo>)
}
