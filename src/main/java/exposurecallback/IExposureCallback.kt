package exposurecallback

/**
 * Told each time an exposure is reported, with its parameters.
 */
interface IExposureCallback {
    fun onExposure(params: Map<String, Any?>)
}
