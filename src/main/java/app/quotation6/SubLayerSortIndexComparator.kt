package app.quotation6

import com.velrovex.quotationV3.bean.CECSubLayerV3Bean

class SubLayerSortIndexComparator : Comparator<CECSubLayerV3Bean> {
    override fun compare(p0: CECSubLayerV3Bean?, p1: CECSubLayerV3Bean?): Int {
        // Compared as BigDecimal values; a null p0 or a null p0 index counts as equal.
        return p0?.subLayerSortIndex?.toBigDecimal()?.compareTo(p1?.subLayerSortIndex?.toBigDecimal()) ?: 0
    }
}
