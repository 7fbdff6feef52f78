package app.media3

/**
 * Receives a mutable ArrayList of GalteVikInfo; the parameter type is non-null.
 */
fun interface ListCallback {
    fun onList(list: ArrayList<GalteVikInfo>)
}
