/*
 * Drives drag-to-reorder in the quote list through ItemTouchHelper. The adapter's item list is
 * flat, and a "group" is a row plus every following row up to the next user-needs or add-button
 * row. Dragging a needs row moves its whole group past another needs group (moveGroupItems).
 * Dragging a part row moves that single row (swapItems), which also renumbers serials and relinks
 * the part to its new need. Both paths edit adapter.getItems() in place and then notify the
 * adapter. onSelectedChanged clears focus and highlights the dragged row, and clearView restores
 * it. Add-button, initial-accessory and remark rows cannot be dragged, and swiping is disabled.
 */
package app.quote.ui

import android.app.Activity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.resids.ColorRes
import app.resids.DrawableRes
import app.uikit.recycler.BaseViewHolder2
import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean
import com.velrovex.inquiry.share.renriLix.bean.PartsBean
import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean

class QuoteItemTouchCallback() : ItemTouchHelper.Callback() {
  /**
   * Returns the row at indexInList plus the rows after it, stopping before the next needs or
   * add-button row or at the list end. With [N0, P, P, N1, P, ADD], index 0 gives [N0, P, P] and
   * index 3 gives [N1, P]. indexInList must be inside the list.
   */
  fun collectGroup(
    list: MutableList<CECCarOwnerQuoteBean>,
    indexInList: Int,
  ): ArrayList<CECCarOwnerQuoteBean> {
    val result = arrayListOf<CECCarOwnerQuoteBean>()
    result.add(list[indexInList])

    for (i in indexInList + 1 until list.size) {
      val bean = list[i]
      if (bean.type == RenriLixAdapter.TYPE_USER_NEEDS ||
        bean.type == RenriLixAdapter.TYPE_ADD_BUTTON
      ) {
        break
      }
      result.add(bean)
    }

    return result
  }

  /**
   * Walks backwards from indexInList - 1; index decreases in step with i, so it equals i when a
   * needs or add-button row is found. It returns -1 only for an empty list and 0 when no such row
   * exists. With [N0, P, P, N1, P, ADD], index 3 returns 0, the previous group's header, and index
   * 0 also returns 0.
   */
  fun findGroupStart(
    list: MutableList<CECCarOwnerQuoteBean>,
    indexInList: Int,
  ): Int {
    if (list.isEmpty()) {
      return -1
    }

    var index = indexInList
    for (i in indexInList - 1 downTo 0) {
      index--
      val bean = list[i]
      if (bean.type == RenriLixAdapter.TYPE_USER_NEEDS ||
        bean.type == RenriLixAdapter.TYPE_ADD_BUTTON
      ) {
        return index
      }

    }

    return 0
  }

  /**
   * Up: the target is the header found by findGroupStart, and an equal index (such as 0) means
   * there is nowhere to go. Down: the target is the row just after the group, so a group of size 3
   * at index 0 targets 3. Both rows must currently have a bound holder, or the method returns
   * false. moveGroupItems then rejects any target that is not a needs row, such as the add button.
   */
  fun moveItemGroup(
    recyclerView: RecyclerView?,
    indexInList: Int,
    isSwapUp: Boolean,
  ): Boolean {
    if (recyclerView == null) {
      return false
    }
    val adapter = recyclerView.adapter as RenriLixAdapter
    val list = adapter.getItems()

    if (isSwapUp) {
      val newIndexInList: Int = findGroupStart(list, indexInList)
      if (newIndexInList == indexInList) {
        return false
      }
      val currentHolder: RecyclerView.ViewHolder =
        recyclerView.findViewHolderForAdapterPosition(indexInList) ?: return false
      val swapHolder: RecyclerView.ViewHolder =
        recyclerView.findViewHolderForAdapterPosition(newIndexInList) ?: return false

      return moveGroupItems(recyclerView, currentHolder, swapHolder)
    }

    val newIndexInList: Int = indexInList + collectGroup(list, indexInList).size
    val currentHolder: RecyclerView.ViewHolder =
      recyclerView.findViewHolderForAdapterPosition(indexInList) ?: return false
    val swapHolder: RecyclerView.ViewHolder =
      recyclerView.findViewHolderForAdapterPosition(newIndexInList) ?: return false

    return moveGroupItems(recyclerView, currentHolder, swapHolder)
  }

  /**
   * Runs when a drag ends. It restores full alpha and replaces the selected drawables set in
   * onSelectedChanged with the normal backgrounds.
   */
  override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
    super.clearView(recyclerView, viewHolder)

    viewHolder.itemView.alpha = 1.0f

    if (viewHolder is NewAccessoriesViewHolder || viewHolder is RenriLixPartsHolder) {
      viewHolder.itemView.setBackgroundResource(ColorRes.itemBackground)
    }

    if (viewHolder is UserNeedsHolder) {
      viewHolder.itemView.setBackgroundResource(ColorRes.userNeedsBackground)
    }
  }

  /**
   * 移动条目，两个指定的item相互调换位置
   * @param recyclerView 回收视图
   * @param indexInList1 第一个指定位置
   * @param indexInList2 第二个指定位置
   * @return 是否为移动成功
   */
  fun moveItem(
    recyclerView: RecyclerView?,
    indexInList1: Int,
    indexInList2: Int,
  ): Boolean {
    if (recyclerView == null) {
      return false
    }
    val firstHolder: RecyclerView.ViewHolder =
      recyclerView.findViewHolderForAdapterPosition(indexInList1) ?: return false
    val secondHolder: RecyclerView.ViewHolder =
      recyclerView.findViewHolderForAdapterPosition(indexInList2) ?: return false

    // The result follows the rules in swapItems, which depend on the type of the row at
    // indexInList2, so swapping the two arguments can give a different outcome.
    return swapItems(recyclerView, firstHolder, secondHolder)
  }

  /**
   * 条目调位逻辑
   * @param recyclerView 回收视图
   * @param first 第一项
   * @param second 第二项
   * @return 是否移动成功
   */
  fun swapItems(
    recyclerView: RecyclerView,
    first: RecyclerView.ViewHolder,
    second: RecyclerView.ViewHolder,
  ): Boolean {
    val adapter = recyclerView.adapter as RenriLixAdapter
    // 要交换的两个item的位置，可能为需求也可能为零件
    val adapterPositionOne = first.adapterPosition
    val adapterPositionTwo = second.adapterPosition

    // The target's type decides the case. A needs row may be crossed only when it lies below the
    // part. An initial-accessory row may be crossed only when it lies above the part. Add-button
    // and remark rows are never crossed. Any other target is a plain part-to-part swap.
    val secondType = adapter.getItemViewType(adapterPositionTwo)
    when (secondType) {
      RenriLixAdapter.TYPE_USER_NEEDS -> if (adapterPositionOne > adapterPositionTwo) {
        return false
      }

      RenriLixAdapter.TYPE_INITIAL_ACCESSORIES -> if (adapterPositionOne < adapterPositionTwo) {
        return false
      }

      RenriLixAdapter.TYPE_ADD_BUTTON,
      RenriLixAdapter.TYPE_REMARK,
      -> {
        return false
      }
    }

    val items = adapter.getItems()
    val firstObject = items[adapterPositionOne]
    val secondObject = items[adapterPositionTwo]

    val firstHolder = first as BaseViewHolder2<CECCarOwnerQuoteBean>
    val secondHolder = second as BaseViewHolder2<CECCarOwnerQuoteBean>

    firstHolder.itemView.clearFocus() // 清除输入框焦点

    // This moves the dragged item to the target position, and for adjacent rows it acts as a swap.
    // For example, [N0, P, P*, N1, P, ADD] dragged from 2 onto 3 becomes [N0, P, N1, P*, P, ADD].
    items.removeAt(adapterPositionOne)
    items.add(adapterPositionTwo, firstObject)
    adapter.notifyItemMoved(adapterPositionOne, adapterPositionTwo)

    if (RenriLixAdapter.TYPE_USER_NEEDS == secondType) {
      // This is the row that shifted into the dragged part's old position; its serial is lowered
      // by one.
      val originFirstPartsBean = items[adapterPositionOne]
      originFirstPartsBean.serial = originFirstPartsBean.serial - 1
      adapter.notifyItemChanged(adapterPositionOne)

      // The moved part becomes the first part under the need it crossed, so it gets serial 1. The
      // holder is rebound directly rather than waiting for the notify.
      firstObject.serial = 1
      firstHolder.bind(firstObject, adapterPositionTwo, adapter.getItemCount())

      // 重置序号
      for (i in adapterPositionTwo + 1 until items.size) {
        val bean = items[i]
        bean.serial = i - (adapterPositionTwo + 1) + 2
        adapter.notifyItemChanged(i)
        if (bean.type == RenriLixAdapter.TYPE_USER_NEEDS || bean.type == RenriLixAdapter.TYPE_ADD_BUTTON) {
          break
        }
      }

      // 取消选配件和需求的关联
      firstObject.getParent()?.let { parent ->
        parent.removePart(firstObject as PartsBean)
        adapter.notifyItemChanged(items.indexOf(parent))
      }
      // 建立新的选配件与需求的关联
      firstObject.parent = items[adapterPositionTwo - 1] as UserNeedsBean
      firstObject.getParent()?.let { parent ->
        parent.addPart(firstObject as PartsBean)
        adapter.notifyItemChanged(adapterPositionTwo - 1)
      }
    } else if (RenriLixAdapter.TYPE_INITIAL_ACCESSORIES == secondType) {
      // The initial-accessory row now sits right below the moved part. Its serial rises by one and
      // the part takes the old value, so 3 becomes 4 and the part gets 3.
      val originFirstPartsBean = items[adapterPositionTwo + 1]
      originFirstPartsBean.serial = originFirstPartsBean.serial + 1
      adapter.notifyItemChanged(adapterPositionTwo + 1)

      // 更新 serialNumber
      firstObject.serial = items[adapterPositionTwo + 1].serial - 1
      firstHolder.bind(firstObject, adapterPositionTwo, adapter.getItemCount())

      // 重置序号
      for (i in adapterPositionOne + 1 until items.size) {
        val bean = items[i]
        bean.serial = i - (adapterPositionOne + 1) + 1
        adapter.notifyItemChanged(i)
        if (bean.type == RenriLixAdapter.TYPE_USER_NEEDS || bean.type == RenriLixAdapter.TYPE_ADD_BUTTON) {
          break
        }
      }

      // 重新建立 parts 与 需求的关联关系
      firstObject.getParent()?.let { preParent ->
        preParent.removePart(firstObject as PartsBean)
        adapter.notifyItemChanged(items.indexOf(preParent))
      }
      // The part adopts the parent of the row now directly below it, and that parent's row is
      // refreshed.
      firstObject.parent = items[adapterPositionTwo + 1].parent as UserNeedsBean
      firstObject.getParent()?.let { parent ->
        parent.addPart(firstObject as PartsBean)
      }
      adapter.notifyItemChanged(items.indexOf(firstObject.getParent()))
    } else {
      // For two parts the list move has already reordered them, so swapping the serials keeps the
      // numbers in list order. For example, serials 2 and 3 at positions 4 and 5 are each rebound
      // at the other's position.
      val firstPartSerialNumber = firstObject.serial
      firstObject.serial = secondObject.serial
      firstHolder.bind(firstObject, adapterPositionTwo, adapter.getItemCount())

      secondObject.serial = firstPartSerialNumber
      secondHolder.bind(secondObject, adapterPositionOne, adapter.getItemCount())
    }

    return true
  }

  fun moveGroupItems(
    recyclerView: RecyclerView,
    first: RecyclerView.ViewHolder,
    second: RecyclerView.ViewHolder,
  ): Boolean {
    val adapter = recyclerView.getAdapter() as RenriLixAdapter
    val indexInList1 = first.getAdapterPosition()
    val indexInList2 = second.getAdapterPosition()

    // A negative adapter position means the holder is not currently bound to a position.
    if (indexInList1 < 0 || indexInList2 < 0) {
      return false
    }

    // UserNeeds -> UserNeeds
    if (second !is UserNeedsHolder) {
      return false
    }

    val items = adapter.getItems()
    // Both groups are collected before anything is removed, because removing group 1 shifts the
    // positions of group 2.
    val itemsOfGroup1 = collectGroup(items, indexInList1)
    val itemsOfGroup2 = collectGroup(items, indexInList2)

    items.removeAll(itemsOfGroup1)
    if (indexInList1 > indexInList2) {
      items.addAll(indexInList2, itemsOfGroup1)

      adapter.notifyItemMoved(indexInList1, indexInList2)
      val end = indexInList2 + itemsOfGroup1.size + itemsOfGroup2.size
      for (i in (indexInList2 + 1) until end) {
        adapter.notifyItemChanged(i)
      }
    } else {
      // After group 1 is removed, group 2 starts at indexInList1, so group 1 is reinserted right
      // after it. For example, [N0, P, P, N1, P, ADD] dragged from 0 onto 3 becomes [N1, P, N0, P,
      // P, ADD], with the header moved from 0 to 2.
      val indexInList2 = indexInList1 + itemsOfGroup2.size
      items.addAll(indexInList2, itemsOfGroup1)

      adapter.notifyItemMoved(indexInList1, indexInList2)
      // Only the header move is announced, so every other row spanned by the two groups is
      // refreshed with notifyItemChanged. The up branch does the same from indexInList2 + 1.
      val end = indexInList1 + itemsOfGroup1.size + itemsOfGroup2.size
      for (i in indexInList1 until end) {
        if (i != indexInList2) {
          adapter.notifyItemChanged(i)
        }
      }
    }

    return true
  }

  override fun getMovementFlags(
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
  ): Int {
    // These three row types get no movement flags at all. Every other row may be dragged up or
    // down, and no row may be swiped.
    if (viewHolder.itemViewType == RenriLixAdapter.TYPE_ADD_BUTTON ||
      viewHolder.itemViewType == RenriLixAdapter.TYPE_INITIAL_ACCESSORIES ||
      viewHolder.itemViewType == RenriLixAdapter.TYPE_REMARK
    ) {
      return makeMovementFlags(0, 0)
    }
    return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
  }

  override fun onMove(
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    target: RecyclerView.ViewHolder,
  ): Boolean {
    // The dragged holder's type picks the path: a needs row moves as a group and a part row moves
    // alone. Returning true tells ItemTouchHelper that the move happened.
    if (viewHolder is UserNeedsHolder) {
      return moveGroupItems(recyclerView, viewHolder, target)
    }

    if (viewHolder is NewAccessoriesViewHolder || viewHolder is RenriLixPartsHolder) {
      return swapItems(recyclerView, viewHolder, target)
    }

    return false
  }

  override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    // no-op
  }

  override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
    // ItemTouchHelper.ACTION_STATE_IDLE
    if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
      super.onSelectedChanged(viewHolder, actionState)
      return
    }
    // Assumes the row's context is an Activity. The currently focused view in that Activity, such
    // as an open input field, loses focus before dragging starts.
    val context = viewHolder?.itemView?.context as Activity
    val focusView = context.currentFocus
    focusView?.clearFocus()

    // The dragged row is highlighted, and clearView later restores its normal background.
    if (viewHolder is NewAccessoriesViewHolder || viewHolder is RenriLixPartsHolder) {
      viewHolder?.itemView?.setBackgroundResource(DrawableRes.itemSelectedBackground)
    }

    if (viewHolder is UserNeedsHolder) {
      viewHolder.itemView.setBackgroundResource(DrawableRes.userNeedsSelectedBackground)
    }

    super.onSelectedChanged(viewHolder, actionState)
  }
}
