package app.comparefilter

import app.compare2.CompareItem

/**
 * Decides whether one cell of the compare grid is shown (ComparePriceState.applyFilter writes the
 * answer to didCellShow). A filter answers true for item types it does not look at.
 */
interface ItemFilter {
    fun accept(item: CompareItem): Boolean
}
