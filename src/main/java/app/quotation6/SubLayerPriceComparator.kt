/*
 * Orders sub-layers by walking the distinct prices of both layers in step. The first differing
 * price decides, compared numerically as BigDecimal. Missing or empty item lists, or a null price
 * at the deciding position, count as equal. If all shared positions agree, the layer with more
 * quote items, duplicates counted, sorts first.
 */
package app.quotation6

import com.velrovex.quotationV3.bean.CECSubLayerV3Bean
import java.math.BigDecimal

class SubLayerPriceComparator : Comparator<CECSubLayerV3Bean> {
    override fun compare(o1: CECSubLayerV3Bean?, o2: CECSubLayerV3Bean?): Int {
        if (o1?.quoteItems.isNullOrEmpty() || o2?.quoteItems.isNullOrEmpty()) {
            return 0
        } else {
            //对比每个报价项的价格大小
            val distinctItems1 = o1?.quoteItems?.distinctBy { it.price }
            val distinctItems2 = o2?.quoteItems?.distinctBy { it.price }
            // Example: prices [10, 10, 20] and [10, 15] reduce to [10, 20] and [10, 15]. Index 1
            // compares 20 with 15, so the second layer sorts first.
            if (distinctItems1!!.size > distinctItems2!!.size) {
                distinctItems2.forEachIndexed { index, cecQuoteItemV3Bean ->
                    if (distinctItems1[index].price != distinctItems2[index].price) {
                        return distinctItems1[index].price?.let { a -> distinctItems2[index].price?.let { b -> BigDecimal(a).compareTo(BigDecimal(b)) } }
                                ?: 0
                    }
                }
                return o2!!.quoteItems.size.toBigDecimal().compareTo(o1!!.quoteItems.size.toBigDecimal())
            } else {
                distinctItems1.forEachIndexed { index, cecQuoteItemV3Bean ->
                    if (distinctItems1[index].price != distinctItems2[index].price) {
                        return distinctItems1[index].price?.let { a -> distinctItems2[index].price?.let { b -> BigDecimal(a).compareTo(BigDecimal(b)) } }
                                ?: 0
                    }
                }
                return o2!!.quoteItems.size.toBigDecimal().compareTo(o1!!.quoteItems.size.toBigDecimal())
            }

        }
    }
}
