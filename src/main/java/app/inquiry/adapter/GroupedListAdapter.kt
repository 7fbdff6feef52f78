/*
 * Drives a two-column grouped list in which each group is a title row followed by its part rows. A
 * bean's viewType picks its layout: 1 is a title, 2 a text cell, 4 a full-width nested grid, and 3
 * a collapsed row drawn as an empty view. setGroups flattens the groups and applies any remembered
 * expand state. checkStandard and uncheckStandard then move the rows after the last row whose
 * standard matches, up to the next title, between their saved type and type 3. checkedStates keeps
 * each group's flag across calls, and typesBeforeCollapse remembers a row's type while it is
 * collapsed.
 */
package app.inquiry.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.IdentityHashMap
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import com.velrovex.uikit.recyclerView.CECRecyclerView
import replacement.bean.CECReplacementBean as ReplacementBean
import replacement.bean.CECReplacementCommonBean as ReplacementCommonBean

/**
 * 适配器类语义：适配器含有两列数据（文本项与表格项的数据）
 */
internal class GroupedListAdapter : RecyclerView.Adapter<BaseItemViewHolder>() {

    /**
     * 数据项集合
     */
    val items = ArrayList<ReplacementBean>()
    /**
     * Holds the most recently inflated nested grid row; each type 4 creation replaces it.
     */
    private var nestedRecycler: CECRecyclerView? = null

    //所附着的列表
    private var attachedRecycler: CECRecyclerView? = null
    /**
     * Keyed by group name (classification in setGroups, the standard passed to check or uncheck);
     * it outlives setGroups calls, so a reload keeps each group's expand state.
     */
    private var checkedStates: MutableMap<String, Boolean> = LinkedHashMap()
    /**
     * Keyed by object identity, so two equal beans keep separate entries; an entry lives from a
     * row's collapse until checkStandard restores that row.
     */
    private val typesBeforeCollapse = IdentityHashMap<ReplacementBean, Int>()
    /**
     * The single adapter handed to every NestedGridViewHolder this adapter creates.
     */
    val nestedAdapter = NestedGridAdapter()

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 获取spanSize，标题与表格占2列，其他项占1列
     */
    fun getSpanSize(position: Int): Int {
        // Titles (1) and grids (4) span both columns; every other type, including collapsed 3,
        // takes one column.
        return when (getItemViewType(position)) {
            1, 4 -> 2//type为标题与表格情况下，占满两列
            else -> 1//其他情况
        }
    }

    /**
     * 获取项所处的列的索引
     * @param position 分组项索引
     * @return 分组下的组内索引，即列的索引：取值0或1
     */
    internal fun getColumn(position: Int): Int {
        // Walks rows 0..position and sums their spans; a full-width row that would start on an odd
        // sum bumps columnIndex, so it starts again at column 0. Example with [title, text, title,
        // text] and position 3: the sums go 2, then 3; the second title sees 3+0 as odd, bumps
        // columnIndex to 1 and ends at 5; the last text ends at 6, giving (6-1+1)%2 = 0, the left
        // column. Each call is linear in position.
        var positionStart = 0
        var columnIndex = 0
        for (i in 0..position) {
            //判断所处的行，根据行的变化确定列的索引
            //通过相加，每个span有两种情况：[0,1]或者[1,2(0)]，
            // 如果位于第一种情况且是两个span时，需要将当前视同为起始索引为1
            // 则如果positionStart+columnIndex为奇数时，起始span索引为1
            val spanSize = getSpanSize(i)
            if (2 == spanSize && (positionStart + columnIndex) % 2 == 1) {
                columnIndex++
            }
            val positionEnd = positionStart + spanSize
            //包含position判断
            if (i == position) {
                positionStart = positionEnd
                break
            }
            positionStart = positionEnd
        }
        // For a one-span row, 0 means the left column and 1 the right: in [title, text, text],
        // positions 1 and 2 give 0 and 1.
        return (positionStart - 1 + columnIndex) % 2
    }

    //设置分组数据
    fun setGroups(data: List<ReplacementCommonBean>) {
        // Rebuilds the whole list, so each group adds a new title bean followed by its part beans
        // in order.
        items.clear()
        data.forEach {
            // Runs before the title is added, so while the first group is processed items is still
            // empty, which is what lets applyGroupState seed a default.
            applyGroupState(it)
            //分组标题
            val expand = checkedStates[it.classification] ?: true
            items.add(ReplacementBean(it.classification, emptyArray()).apply {
                this.isExpand = expand
                this.viewType = 1
            })
            items.addAll(it.partList)
        }
        notifyDataSetChanged()
    }

    /**
     * Copies the group's stored flag onto each part. When the flag is false, the part's current
     * type is saved (unless it is already 3) and the part becomes type 3. A flag is seeded as true
     * only while items is empty and only for a group with at least one part; later groups with no
     * flag leave their parts untouched.
     */
    fun applyGroupState(group: ReplacementCommonBean) {
        for (part in group.partList) {
            //列表为空且未记录该组状态时，默认展开
            if (items.isEmpty() && null == checkedStates[group.classification]) {
                checkedStates[group.classification] = true
            }
            checkedStates[group.classification]?.let {
                part.isExpand = it
                if (!it) {
                    // Skipping type 3 keeps a second collapse from overwriting the saved type with
                    // 3.
                    if (part.viewType != 3) typesBeforeCollapse[part] = part.viewType
                    part.viewType = 3//折叠状态
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The cast requires a CECRecyclerView host; the stored reference is where nested grid
        // clicks are forwarded.
        attachedRecycler = recyclerView as CECRecyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        // Type 3 and any unknown type fall through to the empty holder.
        return when (viewType) {
            1 -> {
                //header
                val view = LayoutInflater.from(parent.context).inflate(
                    ResourceIdsPrimary.search_view_inquiry_choose_item_header,
                    parent,
                    false
                )
                GroupHeaderViewHolder(view)
            }
            2 -> {
                //文本项
                val view = LayoutInflater.from(parent.context)
                    .inflate(ResourceIdsPrimary.search_view_inquiry_choose_item_layout2, parent, false)
                IndexedTextViewHolder(view)
            }
            4 -> {
                //表格
                val view = LayoutInflater.from(parent.context)
                    .inflate(ResourceIdsPrimary.search_view_inquiry_choose_item_row, parent, false)
                        as CECRecyclerView
                nestedRecycler = view
                //绑定点击事件
                attachedRecycler?.let{
                    // Forwards clicks on the nested grid to the host list's item click listener,
                    // passing the nested position; if the adapter is not attached yet, this grid
                    // gets no listener.
                    nestedRecycler?.setOnItemClickListener { recyclerView, itemView, position, id ->
                        it.onItemClickListener.onItemClick(
                            recyclerView,
                            itemView,
                            position,
                            id
                        )
                    }
                }

                // The return leaves the when early; every grid row binds into the same
                // nestedAdapter.
                return NestedGridViewHolder(view, nestedAdapter)
            }
            else -> {
                //空View
                val emptyView = View(parent.context)
                EmptyItemViewHolder(emptyView)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    /**
     * 选中标准
     */
    fun checkStandard(standard: String) {
        // The flag is recorded first, so a later setGroups keeps the group open even when no row
        // matches.
        checkedStates[standard] = true
        items.firstOrNull { it.standard == standard }?.isExpand = true
        val replacements: Iterable<ReplacementBean> =
            if (items.isEmpty()) {
                emptyList()
            } else {
                // The last row whose standard matches starts the range. With no match the whole
                // list is walked, and the walk stops at once if the first row is a title.
                val indexOfOperateStart = items.indexOfLast {
                    it.standard == standard
                }
                if (indexOfOperateStart < 0) {
                    //没有匹配项时，操作全部数据
                    items.toList()
                } else items.subList(
                    indexOfOperateStart
                            + 1, items.size
                )
            }
        //展开直到下一组之前的项
        for (replacement in replacements) {
            // Example: in [title A, p1, p2, title B, p3], checkStandard(A) restores p1 and p2,
            // then stops at title B and leaves p3 untouched.
            when (replacement.viewType) {
                1 -> {//遇到下一组，设置展示
                    notifyDataSetChanged()
                    return
                }
                else -> {
                    replacement.isExpand = true
                    // Every row up to the next header gets back the type it had before
                    // collapsing, or else becomes type 2 text.
                    replacement.viewType = typesBeforeCollapse.remove(replacement) ?: 2
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 取消选中
     */
    fun uncheckStandard(standard: String) {
        // Stores false, so the next setGroups collapses this group's parts.
        checkedStates[standard] = false
        // Before anything collapses, rows of type 5 and rows marked selected are dropped from the
        // list; they come back only if setGroups supplies them again.
        val newItems = items.filter {
            it.type != 5 && !it.isSelected
        }
        items.clear()
        items.addAll(newItems)
        items.firstOrNull { it.standard == standard }?.isExpand = false
        val replacements: Iterable<ReplacementBean> =
            if (items.isEmpty()) {
                emptyList()
            } else {
                val indexOfOperateStart = items.indexOfLast {
                    it.standard == standard
                }
                if (indexOfOperateStart < 0) {
                    //没有匹配项时，操作全部数据
                    items.toList()
                } else items.subList(
                    indexOfOperateStart
                            + 1, items.size
                )
            }
        //找下一组
        for (replacement in replacements) {
            when (replacement.viewType) {
                1 -> {//遇到下一组，设置展示
                    notifyDataSetChanged()
                    return
                }
                else -> {
                    replacement.isExpand = false//隐藏
                    // Uses the same save rule as applyGroupState, so checkStandard can later
                    // restore the row's type.
                    if (replacement.viewType != 3) typesBeforeCollapse[replacement] = replacement.viewType
                    replacement.viewType = 3
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 索引view holder
     */
    inner class IndexedTextViewHolder(itemView: View) :
        BaseItemViewHolder(itemView) {
        /**
         * Labels the cell with a string plus its adapter position; the cast requires the layout
         * root to be a TextView.
         */
        override fun bind(data: ReplacementBean, position: Int) {
            (itemView as TextView).text = data.standard
            itemView.contentDescription =
                itemView.context.getString(ResIds.standard_item_content_description) + position
        }

    }
}
