package model

import replacement.bean.CECReplacementBean

/**
 * The parts of a replacement list: maintenance parts (type 1) are the pinned section, repair parts
 * (type 2) the section under the repair header.
 */
class ReplacementData(val items: MutableList<CECReplacementBean> = ArrayList()) {

    fun fixedItems(): List<CECReplacementBean> = items.filter { it.type == 1 }

    fun repairItems(): List<CECReplacementBean> = items.filter { it.type == 2 }
}
