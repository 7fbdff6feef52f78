package model

import replacement.bean.CECReplacementBean
import replacement.bean.CECReplacementCommonBean
import replacement.bean.ReplacementOeBean

/**
 * The common parts of a replacement list (GET /inquiries/parts): oeList holds the parts shown,
 * maintenance parts (type 1) as the pinned section, the rest under the repair header;
 * recommendList the recommended parts the server sent alongside; selectedList the selection the
 * list was shown against. The list keeps a part group's rules (CECReplacementCommonBean) over
 * oeList: adding back a part, dropping selected parts and expanded groups, expanding a part's
 * recommendations into a group.
 */
class ReplacementData(
    val oeList: MutableList<CECReplacementBean> = ArrayList(),
    val recommendList: MutableList<CECReplacementBean> = ArrayList()
) {

    var selectedList: List<ReplacementOeBean>? = null

    /** The rows shown, in order. */
    val items: MutableList<CECReplacementBean>
        get() = oeList

    /** The group rules work on oeList itself. */
    private val group: CECReplacementCommonBean
        get() = CECReplacementCommonBean("维修件", oeList)

    fun fixedItems(): List<CECReplacementBean> = items.filter { it.type == 1 }

    /** Everything under the repair header, including an expanded recommendation group (type 5). */
    fun repairItems(): List<CECReplacementBean> = items.filter { it.type != 1 }

    /** Puts a part back after its last selected OE was removed. */
    fun addReplacement(bean: CECReplacementBean) = group.addReplacement(bean)

    /** Drops the expanded groups and the selected parts. */
    fun clear() = group.filterParts()

    /** Collapsing the repair section drops the expanded groups and the selected parts. */
    fun clearSelection() = group.filterParts()

    /** Puts a recommended part (type 6) back into its expanded group. */
    fun removeOeBean(bean: CECReplacementBean) = group.addToRecommend(bean)

    fun removeReplacement(bean: CECReplacementBean) = group.removeReplacement(bean)

    /** Shows the part's recommendations as a group next to it. */
    fun markRecommendation(bean: CECReplacementBean) = group.expandGroup(bean)

    /** Takes a chosen recommendation out of its group; an emptied group goes away. */
    fun removeRecommendation(bean: CECReplacementBean) = group.removeFromGroup(bean)
}
