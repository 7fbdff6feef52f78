/*
 * Contract a compare screen implements to show loading, show results and go back.
 */
package app.compare

interface CompareView {
    fun setLoading(isSmall: Boolean)
    fun showCompare()
    fun onBack()
}
