/*
 * Sorts a sub-layer list in place according to key. Key 4097 orders layers and their items by sort
 * index, key 4099 orders by price, and any other key leaves the list untouched.
 */
package app.quotation6

import app.filter.KeyedListener
import com.velrovex.quotationV3.bean.CECSubLayerV3Bean

class SubLayerTask(override val key: Int) : KeyedListener<MutableList<CECSubLayerV3Bean>> {
    override fun handle(t: MutableList<CECSubLayerV3Bean>, vararg params: Any?) {
        when (key) {
            // sort by sort index
            4097 -> {
                t.sortWith(SubLayerSortIndexComparator())
                t.forEach {
                    it.quoteItems.sortWith(QuoteItemSortIndexComparator())
                }
            }
            // sort by price, params[0] gives the direction
            4099 -> {
                // Items are sorted before layers because SubLayerPriceComparator reads each
                // layer's items in their current order. params[0] must be a Boolean or the cast
                // throws.
                t.forEach {
                    it.quoteItems.sortWith(QuotePriceComparator(params[0] as Boolean))
                }
                t.sortWith(SubLayerPriceComparator())

            }
            else -> {
            }
        }
    }
}
