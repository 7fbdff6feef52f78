package app.quotation6

import com.velrovex.quotationV3.bean.CECSubLayerV3Bean

class SubLayerSortIndexComparator : Comparator<CECSubLayerV3Bean> {
    override fun compare(o1: CECSubLayerV3Bean?, o2: CECSubLayerV3Bean?): Int {
        // Compared as BigDecimal values; a null bean or a null index on either side counts as equal.
        val other = o2?.subLayerSortIndex?.toBigDecimal() ?: return 0
        return o1?.subLayerSortIndex?.toBigDecimal()?.compareTo(other) ?: 0
    }
}
