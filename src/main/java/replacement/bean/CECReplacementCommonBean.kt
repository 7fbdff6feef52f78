/*
 * Keeps one classification's part list ordered by position. Add and remove calls manage rows by
 * type (1, 7, 2). expandGroup inserts a type-5 group row carrying a copy of a type-2 bean's
 * recommendList, addToRecommend and removeFromGroup edit that copy, and filterParts removes the
 * group together with any selected rows. refreshParts rebuilds the list against OE results for the
 * classification.
 */
package replacement.bean

import java.io.Serializable

data class CECReplacementCommonBean(

    var classification: String,

    var partList: MutableList<CECReplacementBean>,

    ) : Serializable {

    var groupIndex = 0

    /**
     * Types 1 and 7 are added only when no equal row exists. A type-2 bean is always left
     * unselected: it is either added or has its existing equal row reset. Any other type is
     * ignored. Each change re-sorts by position.
     */
    fun addReplacement(replacementBean: CECReplacementBean) {
        if (replacementBean.type == 1 && !partList.contains(replacementBean)) {
            partList.add(replacementBean)
            partList.sortWith(ReplacementUtils.getComparator())
        } else if (replacementBean.type == 7 && !partList.contains(replacementBean)) {
            partList.add(replacementBean)
            partList.sortWith(ReplacementUtils.getComparator())
        } else if (replacementBean.type == 2) {
            val indexOf = partList.indexOf(replacementBean)
            if (indexOf < 0) {
                replacementBean.isSelected = false
                partList.add(replacementBean)
            } else {
                partList[indexOf].isSelected = false
            }
            partList.sortWith(ReplacementUtils.getComparator())
        }
    }

    /**
     * Removes every type-5 group row and every selected row; after expandGroup has marked the
     * source bean selected, this removes both the group and that source.
     */
    fun filterParts() {
        val filter = partList.filter {
            it.type != 5 && !it.isSelected
        }

        val toList = filter.toList()
        partList.clear()
        partList.addAll(toList)
    }

    /**
     * 按分类将配件列表对OE数据重新排列
     */
    fun refreshParts(replacementOeBeans: List<ReplacementOeBean>?) {
        // The classification string chooses the type: the maintenance label gives 1, the repair
        // label gives 2, and any other value gives 7. OE beans are kept only when their originBean
        // has that same type.
        if ("保养件" == classification) {
            val buildPartList = ReplacementUtils.buildPartList(
                1,
                partList,
                replacementOeBeans?.filter { it.originBean?.type == 1 },
                groupIndex
            )
            partList.clear()
            partList.addAll(buildPartList)
        } else if ("维修件" == classification) {
            val buildPartList = ReplacementUtils.buildPartList(
                2,
                partList,
                replacementOeBeans?.filter { it.originBean?.type == 2 },
                groupIndex
            )
            partList.clear()
            partList.addAll(buildPartList)
        } else {
            val buildPartList = ReplacementUtils.buildPartList(
                7,
                partList,
                replacementOeBeans?.filter { it.originBean?.type == 7 },
                groupIndex
            )
            partList.clear()
            partList.addAll(buildPartList)
        }
    }

    /**
     * When no group row exists, originList is a new empty list, so filterParts still runs. When
     * the group's list becomes empty after the removal, the group and the selected rows are
     * cleared as well.
     */
    fun removeFromGroup(replacementBean: CECReplacementBean) {
        val filter = partList.find { it.type == 5 }
        val originList = filter?.recommendList ?: mutableListOf()
        if (originList.isNotEmpty()) {
            originList.remove(replacementBean)
        }
        if (originList.isEmpty()) {
            filterParts()
            filter?.isSelected = false
        }
    }

    fun removeReplacement(replacementBean: CECReplacementBean) {
        if (replacementBean.type == 1 && partList.contains(replacementBean)) {
            partList.remove(replacementBean)
        } else if (replacementBean.type == 7 && partList.contains(replacementBean)) {
            partList.remove(replacementBean)
        } else if (replacementBean.type == 2 && partList.contains(replacementBean)) {
            partList.remove(replacementBean)
        }
    }

    /**
     * Adds only to a group list that already has entries; when recommendList is null, the fallback
     * list is detached, so nothing is stored.
     */
    fun addToRecommend(replacementBean: CECReplacementBean) {
        val find = partList.find { it.type == 5 } ?: return
        val originList = find.recommendList ?: mutableListOf()
        if (originList.isNotEmpty() && !originList.contains(replacementBean)) {
            originList.add(replacementBean)
            originList.sortWith(ReplacementUtils.getComparator())
        }
    }

    fun expandGroup(originRep: CECReplacementBean) {
        // Expands only a type-2 bean that has recommendations. It is marked selected before the
        // index lookup, so it stays selected even if it is not in partList.
        if (originRep.type != 2) {
            return
        }

        val recommendList = originRep.recommendList
        if (recommendList.isNullOrEmpty()) {
            return
        }

        originRep.isSelected = true
        val indexOf = partList.indexOf(originRep)
        if (indexOf < 0) {
            return
        }

        val newGroupList = mutableListOf<CECReplacementBean>()
        newGroupList.addAll(originRep.recommendList!!)
        val groupPartBean = CECReplacementBean()
        groupPartBean.type = 5
        groupPartBean.viewType = 4
        groupPartBean.recommendList = newGroupList
        val isTwoColumnsLeft = indexOf % 2
        groupPartBean.column = isTwoColumnsLeft

        // With size 6, index 2 (column 0) inserts at 4, after its right-hand neighbour, and index
        // 3 (column 1) also inserts at 4. Index 4 fails the bound and is appended instead.
        if(indexOf < this.partList.size -2 && this.partList.size>2){
            if (isTwoColumnsLeft == 0) {
                this.partList.add((indexOf + 2) % this.partList.size, groupPartBean)
            } else {
                // The % binds tighter than +, so with a size above 2 this inserts at indexOf + 1.
                this.partList.add((indexOf + 1 %this.partList.size), groupPartBean)
            }
        } else {
            // Gives the appended group a sort key that places it just after position 1 if the list
            // is re-sorted.
            groupPartBean.position = 1.1
            this.partList.add( groupPartBean)
        }
    }


}
