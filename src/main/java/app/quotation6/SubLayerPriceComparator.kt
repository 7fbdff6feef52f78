package app.quotation6

import com.velrovex.quotationV3.bean.CECSubLayerV3Bean
import java.math.BigDecimal

class SubLayerPriceComparator : Comparator<CECSubLayerV3Bean> {
    override fun compare(p0: CECSubLayerV3Bean?, p1: CECSubLayerV3Bean?): Int {
        // Either side without items ties, so empty sub-layers keep their relative order under the
        // stable sortWith.
        if (p0?.quoteItems.isNullOrEmpty() || p1?.quoteItems.isNullOrEmpty()) {
            return 0
        } else {
            //对比每个报价项的价格大小
            val p00 = p0?.quoteItems?.distinctBy { it.price }
            val p11 = p1?.quoteItems?.distinctBy { it.price }
            if (p00!!.size > p11!!.size) {
                p11.forEachIndexed { index, cecQuoteItemV3Bean ->
                    if (p00[index].price != p11[index].price) {
                        return p00[index].price?.let { a -> p11[index].price?.let { b -> BigDecimal(a).compareTo(BigDecimal(b)) } }
                                ?: 0
                    }
                }
                // When all compared prices match, the sub-layer with more items, counted before
                // de-duplication, sorts first.
                return p1!!.quoteItems.size.toBigDecimal().compareTo(p0!!.quoteItems.size.toBigDecimal())
            } else {
                p00.forEachIndexed { index, cecQuoteItemV3Bean ->
                    if (p00[index].price != p11[index].price) {
                        return p00[index].price?.let { a -> p11[index].price?.let { b -> BigDecimal(a).compareTo(BigDecimal(b)) } }
                                ?: 0
                    }
                }
                return p1!!.quoteItems.size.toBigDecimal().compareTo(p0!!.quoteItems.size.toBigDecimal())
            }

        }
    }
}
