package app.quotation6

import com.velrovex.quotationV3.bean.CECSubLayerV3Bean

class SubLayerSortIndexComparator : Comparator<CECSubLayerV3Bean> {
    override fun compare(p0: CECSubLayerV3Bean?, p1: CECSubLayerV3Bean?): Int {
        // Compared as BigDecimal values; a null bean or a null index on either side counts as equal.
        val other = p1?.subLayerSortIndex?.toBigDecimal() ?: return 0
        return p0?.subLayerSortIndex?.toBigDecimal()?.compareTo(other) ?: 0
    }
}
