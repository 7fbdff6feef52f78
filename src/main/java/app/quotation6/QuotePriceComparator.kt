package app.quotation6

import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean

import java.math.BigDecimal
import java.util.Comparator

// Out-of-stock items go last; otherwise items are ordered by price or by btPrice.
internal class QuotePriceComparator(var usePrice: Boolean) : Comparator<CECQuoteItemV3Bean> {
    /**
     * Stock status decides first; price only breaks ties within the same stock state.
     */
    override fun compare(o1: CECQuoteItemV3Bean, o2: CECQuoteItemV3Bean): Int {
        if (o1.isOutOfStock() && !o2.isOutOfStock())
            return 1
        if (!o1.isOutOfStock() && o2.isOutOfStock())
            return -1
        // Compared as BigDecimal, in ascending order; a null value on either side makes the pair equal.
        return if (usePrice) o1.price?.let { p1 -> o2.price?.let { price -> BigDecimal(p1).compareTo(BigDecimal(price)) } } ?: 0 else o1.btPrice?.let { b1 -> o2.btPrice?.let { btPrice -> BigDecimal(b1).compareTo(BigDecimal(btPrice)) } } ?: 0
    }
}
