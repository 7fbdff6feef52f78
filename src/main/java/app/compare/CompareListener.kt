/*
 * Callback contract for compare screen parts to report tab, store, count, accident-mode,
 * selection, refresh, confirm and dismiss events; checkStore returns a Boolean.
 */
package app.compare

import app.compare2.QuoteChildItem

interface CompareListener {
    fun onTabSelected(position: Int)
    fun onRefresh()
    fun checkStore(storeKey: String, selected: Boolean): Boolean
    fun onDismiss()
    fun onStoreChanged(id: String)
    fun onConfirm()
    fun onCountChanged(count: Int)
    fun onAccidentChanged(isAccident: Boolean)
    fun onSelectionChanged(item: QuoteChildItem)
}
