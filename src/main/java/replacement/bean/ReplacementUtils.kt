/*
 * Provides the shared ascending-position comparator and builds a classification's part list,
 * dropping parts that OE results already cover.
 */
package replacement.bean

object ReplacementUtils {

    private val positionComparator =
        Comparator<CECReplacementBean> { o1, o2 -> comparePosition(o1, o2) }

    private fun comparePosition(o1: CECReplacementBean, o2: CECReplacementBean): Int {
        return o1.position.compareTo(o2.position)
    }

    fun getComparator(): Comparator<CECReplacementBean> {
        return positionComparator
    }

    /**
     * Every bean, including dropped ones, has its position, type and group overwritten. Beans with
     * null parts are dropped. A bean with one code is kept only if no OE originName equals its
     * standard. Otherwise, parts [A, B] against OE name B leaves [A]: the size changes from 2 to
     * 1, so the bean is dropped.
     */
    fun buildPartList(
        type: Int,
        partList: List<CECReplacementBean>?,
        oeList: List<ReplacementOeBean>?,
        groupIndex: Int
    ): List<CECReplacementBean> {
        val newPartList = partList?.filterIndexed { index, bean ->
            bean.position = index.toDouble()
            bean.type = type

            bean.group = groupIndex
            val parts = bean.parts ?: return@filterIndexed false
            val asList = parts.toMutableList()
            if (asList.size == 1) {
                return@filterIndexed oeList?.find {
                    it.originName == bean.standard
                } == null
            } else {
                // 去除OE列表已包含的项，项数未变时才保留该配件
                oeList?.forEach {
                    if (asList.contains(it.originName)) {
                        asList.remove(it.originName)
                    }
                }

                return@filterIndexed asList.size == parts.size
            }

        }
        return newPartList ?: mutableListOf()
    }
}
