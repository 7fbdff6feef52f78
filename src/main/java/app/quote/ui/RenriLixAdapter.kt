/*
 * Drives a RecyclerView for a car owner's quote: groups made of a need header followed by its part
 * rows, plus one remark row that the adapter adds after the last entry of items. Need and part
 * rows are created by addNeedAndPart and onKeyboardStateChanged, reordered through
 * QuoteItemTouchCallback, and deleted after a confirmation dialog, with part serials renumbered
 * inside each group. The remark text lives in the attached RemarkHolder while it is on screen and
 * in inputValue otherwise, so getDescriptionText and setDescriptionText work in both cases.
 * Deletions, promoted parts and reported edits end in setDirtyFlag, which asks the view model to
 * refresh the price.
 */
package app.quote.ui

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.order.dialog.DialogUtils
import app.resids.R
import app.uikit.recycler.BaseRecyclerAdapter
import app.uikit.recycler.BaseViewHolder2
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean
import com.velrovex.inquiry.share.renriLix.bean.CarOptionsBean
import com.velrovex.inquiry.share.renriLix.bean.PartsBean
import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean
import com.velrovex.inquiry.share.renriLix.viewmodel.CECCarOwnerQuoteViewModel
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView

class RenriLixAdapter(
    private val context: Context,
    private val viewModel: CECCarOwnerQuoteViewModel,
    private val callback: QuoteItemTouchCallback,
    private val listener: CECEditAndSelectTextView.ItemSelectListener
) : BaseRecyclerAdapter<CECCarOwnerQuoteBean, BaseViewHolder2<CECCarOwnerQuoteBean>>(),
    KeyboardUtils.OnKeyboardStateListener {
    /**
     * Holds the remark text while no RemarkHolder is attached; it is written on detach and by
     * setDescriptionText.
     */
    private var inputValue: String = Uri.EMPTY.toString()

    /**
     * Set in onAttachedToRecyclerView and used to find the visible remark holder and to pass to
     * the move callback.
     */
    private var recyclerView: RecyclerView? = null

    override fun onBindViewHolder(holder: BaseViewHolder2<CECCarOwnerQuoteBean>, position: Int) {
        // The last adapter position is the remark row, which has no entry in items, so it binds a
        // fresh TYPE_REMARK bean instead of items[position].
        if (position == itemCount - 1) {
            val viewBean = CECCarOwnerQuoteBean(TYPE_REMARK)
            holder.bind(viewBean, position, itemCount)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            TYPE_REMARK
        } else {
            items[position].type
        }
    }

    override fun getItemCount(): Int {
        // Adds one row for the remark, so adapter position itemCount - 1 never indexes items.
        return super.getItemCount() + 1
    }

    /**
     * Precondition: items is not empty, and its last entry stays last because both inserts go just
     * before it. For example, with one entry, the need goes to index 0 and its first part slot to
     * index 1.
     */
    fun addNeedAndPart() {
        // 添加需求项
        val res = UserNeedsBean(TYPE_USER_NEEDS)
        val optionMessage: CarOptionsBean? = viewModel.carOptionsLiveData.value
        res.userNeed = optionMessage?.options?.get(0)?.name
        res.carOptionsList = optionMessage?.options
        res.briefDescription = optionMessage?.options?.get(0)?.briefDescription
        res.descriptionImageUri = optionMessage?.options?.get(0)?.descriptionImageUri
        res.position = 0
        res.carOptionsList = optionMessage?.options
        res.pageType = TYPE_QUOTE_PARTS
        // 添加项目
        items.add(items.size - 1, res)
        // 刷新界面
        notifyItemInserted(items.size - 2)
        val part = PartsBean(TYPE_INITIAL_ACCESSORIES)
        part.parent = res
        part.serial = 1
        // 添加项目
        items.add(items.size - 1, part)
        notifyItemInserted(items.size - 2)
    }

    fun getDescriptionText(): String {
        // Returns the live text when the remark holder is bound and visible, and falls back to the
        // cache when it is not found or returns null.
        var view = recyclerView?.findViewHolderForAdapterPosition(itemCount - 1)
        return (view as? RemarkHolder)?.getRemark() ?: inputValue
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder2<CECCarOwnerQuoteBean> {
        return when (viewType) {
            TYPE_USER_NEEDS -> {
                val view = getInflater(parent).inflate(R.layout.item_user_needs, parent, false)
                UserNeedsHolder(view, this, listener)
            }

            TYPE_QUOTE_PARTS -> {
                val view = getInflater(parent).inflate(R.layout.item_quote_parts, parent, false)
                RenriLixPartsHolder(view, this)
            }

            TYPE_INITIAL_ACCESSORIES, TYPE_NEW_ACCESSORIES -> {
                val view =
                    getInflater(parent).inflate(R.layout.item_new_accessories, parent, false)
                NewAccessoriesViewHolder(view, this)
            }

            TYPE_ADD_BUTTON -> {
                val view = getInflater(parent).inflate(R.layout.item_add_button, parent, false)
                AddButtonViewHolder(view, this)
            }

            TYPE_REMARK -> {
                val view = getInflater(parent).inflate(R.layout.item_remark, parent, false)
                // Seeds the new holder with the cached remark, because this row's holder is
                // usually not yet found by getDescriptionText.
                RemarkHolder(view, getDescriptionText())
            }

            else -> {
                // Any type outside the companion constants fails here.
                throw IllegalStateException("Unexpected value viewType=: $viewType")
            }
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder2<CECCarOwnerQuoteBean>) {
        if (holder is RemarkHolder) {
            // Saves the text before the holder leaves the window, so a recreated RemarkHolder and
            // getDescriptionText still see it.
            holder.getRemark()?.let { inputValue = it }
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * 处理项目的上移、下移和删除请求。
     *
     * 需求项的移动交给回调的 `moveItemGroup` 方法；
     * 配件项的移动调用 [swapItems]；
     * 删除需求项或配件前会先弹出确认对话框。
     *
     * @param viewBean 用户当前操作的 [CECCarOwnerQuoteBean] 项目。
     * @param actionType 操作类型（上移、下移或删除）。
     */

    fun onItemMoveRequested(viewBean: CECCarOwnerQuoteBean, actionType: Int) {
        // actionType reuses the type constants as commands: TYPE_USER_NEEDS moves up,
        // TYPE_QUOTE_PARTS moves down, TYPE_INITIAL_ACCESSORIES deletes.
        val list = items
        val currentIndex = list.indexOf(viewBean)
        if (currentIndex < 0) return

        when (actionType) {
            TYPE_USER_NEEDS -> {
                when (list[currentIndex].type) {
                    TYPE_USER_NEEDS -> callback.moveItemGroup(recyclerView, currentIndex, true)
                    TYPE_QUOTE_PARTS, TYPE_NEW_ACCESSORIES -> {
                        // A part with a part above it swaps one place up; otherwise a need header
                        // sits above it.
                        if (list[currentIndex - 1].type == TYPE_QUOTE_PARTS || list[currentIndex - 1].type == TYPE_NEW_ACCESSORIES) {
                            swapItems(currentIndex, currentIndex - 1)
                        } else {
                            // Index 1 is the first part under the first header, so nothing lies
                            // above it.
                            if (currentIndex == 1) return
                            // Jumps over the header, for example moving from index 4 to 2 when
                            // index 3 is a header.
                            swapItems(currentIndex, currentIndex - 2)
                        }
                    }
                }
            }

            TYPE_QUOTE_PARTS -> {
                when (viewBean.type) {
                    TYPE_USER_NEEDS -> callback.moveItemGroup(recyclerView, currentIndex, false)
                    TYPE_QUOTE_PARTS, TYPE_NEW_ACCESSORIES -> {
                        if (list[currentIndex + 1].type == TYPE_QUOTE_PARTS || list[currentIndex + 1].type == TYPE_NEW_ACCESSORIES) {
                            swapItems(currentIndex, currentIndex + 1)
                        } else {
                            // When the item is third from the end of items, a jump of two would
                            // land on the final entry, so it stops.
                            if (currentIndex + 3 == list.size) return
                            swapItems(currentIndex, currentIndex + 2)
                        }
                    }
                }
            }

            TYPE_INITIAL_ACCESSORIES -> {
                when (viewBean.type) {
                    TYPE_USER_NEEDS -> {
                        DialogUtils.showDeleteProjectDialog(context) { _, _ ->
                            val initialSize = list.size
                            list.removeAt(currentIndex)
                            // Drops every row whose parent is this header; the range notify
                            // assumes those rows directly follow it.
                            list.removeAll { it.parent == viewBean }
                            notifyItemRangeRemoved(currentIndex, initialSize - list.size)
                            // Re-creates a default need and part once only the final entry
                            // remains, so the list always keeps one group.
                            if (list.size <= 1) addNeedAndPart()
                            setDirtyFlag()
                        }
                    }

                    TYPE_QUOTE_PARTS, TYPE_NEW_ACCESSORIES -> {
                        DialogUtils.showDeleteFittingDialog(context) { _, _ ->
                            deletePart(currentIndex)
                        }
                    }
                }
            }
        }
    }

    fun deletePart(position: Int) {
        val list = items
        // Throws if the row is not a PartsBean.
        val removedPart = list[position] as PartsBean
        val parent = removedPart.parent
        if (parent != null) {
            parent.removePart(removedPart)
            // The parent comes before the part, so its index is the same before and after the
            // removal below.
            notifyItemChanged(list.indexOf(parent))
        }
        list.removeAt(position)
        notifyItemRemoved(position)
        // 后续同一需求下的配件序号依次减一
        for (i in position until list.size) {
            val part = list[i] as? PartsBean ?: break
            if (part.parent != parent) break
            part.serial--
            notifyItemChanged(i)
        }
        setDirtyFlag()
    }

    fun swapItems(fromPosition: Int, toPosition: Int): Boolean {
        // Passes on the callback's result without touching items here.
        return callback.moveItem(recyclerView, fromPosition, toPosition)
    }

    /**
     * 监听软键盘的收起状态，并在启用项目时更新数据。
     *
     * 当软键盘关闭（即 `isShowing` 变为 `false`）时，检查当前列表中的项目是否需要更新。
     * 如果项目类型为 TYPE_INITIAL_ACCESSORIES 并且其 partsName 不为空，则将该项目类型更改为 TYPE_NEW_ACCESSORIES，
     * 并加入其父项目的配件列表。如果存在需要更新的项目，则添加新的 PartsBean 项目并刷新界面。
     *
     * @param isShowing 表示软键盘是否正在显示。
     */

    override fun onKeyboardStateChanged(isShowing: Boolean) {
        // 仅在键盘关闭时处理

        if (!isShowing) {
            val itemList = items
            var enablePartsIndex: Int = -1
            // Each placeholder that has a name becomes a real part, and enablePartsIndex ends at
            // the last one found.
            for ((index, viewBean) in itemList.withIndex()) {
                // 检查是否需要更新的项目
                if (viewBean.type == TYPE_INITIAL_ACCESSORIES) {
                    val part = viewBean as PartsBean
                    if (part.partsName.isNotEmpty()) {
                        part.type = TYPE_NEW_ACCESSORIES
                        // With no parent, the row is still retyped but is not added to any
                        // parent's list.
                        part.parent?.addPart(part)
                        enablePartsIndex = index
                    }
                }
            }
            // Only one new placeholder is added, right after the last promoted row. For example, a
            // row at index 3 with serial 2 gets a placeholder at index 4 with serial 3.
            if (enablePartsIndex >= 0) {

                // 添加新的 PartsBean 项目
                val newBashBean = PartsBean(TYPE_INITIAL_ACCESSORIES)
                // 设置新项目的父项目
                val parentItem = itemList[enablePartsIndex].parent
                newBashBean.parent = parentItem
                // 设置新项目的序号
                newBashBean.serial = itemList[enablePartsIndex].serial + 1
                // 将新项目添加到列表中
                itemList.add(enablePartsIndex + 1, newBashBean)
                setDirtyFlag()
                // A full refresh because any number of rows may have changed type.
                notifyDataSetChanged()
            }
        }
    }

    fun setDescriptionText(value: String) {
        inputValue = value
        // When the remark row is not visible, a holder created later takes the text from
        // inputValue.
        val viewHolder = recyclerView?.findViewHolderForAdapterPosition(itemCount - 1)
        if (viewHolder is RemarkHolder) {
            viewHolder.showRemark(inputValue)
        }
    }

    fun onDataChanged(viewBean: CECCarOwnerQuoteBean) {
        // Edits to an unpromoted placeholder do not mark the quote dirty; promotion on keyboard
        // close does.
        if (viewBean is PartsBean && viewBean.type == TYPE_INITIAL_ACCESSORIES) return
        setDirtyFlag()
    }

    fun setDirtyFlag() {
        // Sets the LiveData value directly, so this must run on the main thread.
        viewModel.priceRefreshLiveData.value = true
    }

    fun onItemUpdated(viewBean: CECCarOwnerQuoteBean, position: Int) {
        // Ignores both arguments and always marks the quote dirty.
        setDirtyFlag()
    }

    companion object {
        /**
         * These values serve as both view types and the action codes read by onItemMoveRequested.
         */
        const val TYPE_USER_NEEDS = 4097
        const val TYPE_QUOTE_PARTS = 4098
        const val TYPE_INITIAL_ACCESSORIES = 4099
        const val TYPE_NEW_ACCESSORIES = 4100
        const val TYPE_ADD_BUTTON = 4101
        const val TYPE_REMARK = 4102
    }
}
