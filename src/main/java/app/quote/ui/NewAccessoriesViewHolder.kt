/*
 * Binds one editable part row to a PartsBean and writes the user's edits back into that bean. The
 * row shows the serial, a name field with suggestions, price, count, hour fee and an operation
 * button. bind first detaches the watchers left from the previous bean, using the view tags where
 * they were stored. It then fills the fields and only afterwards attaches fresh watchers, so the
 * values it writes are not fed back as edits. Each watcher updates the bean and reports the change
 * to the shared adapter through onDataChanged or onItemUpdated. The operation button asks the
 * adapter to move the row.
 */
package app.quote.ui

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.resids.IdRes
import app.resids.ResIds
import app.uikit.recycler.BaseViewHolder2
import listener.SimpleTextWatcher
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean
import com.velrovex.inquiry.share.renriLix.bean.PartsBean
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView
import quote.ui.InputFieldHelper

class NewAccessoriesViewHolder(
  itemView: View,
  quoteAdapter: RenriLixAdapter,
) : BaseViewHolder2<CECCarOwnerQuoteBean>(itemView) {
  /**
   * Assigned once in init and shared by every watcher and listener this holder creates, since each
   * of them reaches the adapter through the holder.
   */
  var mQuoteAdapter: RenriLixAdapter

  val mSerialView: AppCompatTextView
  val mNameView: CECEditAndSelectTextView
  val mPriceEdit: AppCompatEditText
  val mCountEdit: AppCompatEditText
  val mFeeEdit: AppCompatEditText
  val mOperationLayout: FrameLayout
  val mOperationIcon: AppCompatImageView

  init {
    mQuoteAdapter = quoteAdapter

    mSerialView = itemView.findViewById(IdRes.newAccessoriesSerial)
    mNameView = itemView.findViewById(IdRes.newAccessoriesName)
    mPriceEdit = itemView.findViewById(IdRes.newAccessoriesPrice)
    mCountEdit = itemView.findViewById(IdRes.newAccessoriesNumber)
    mFeeEdit = itemView.findViewById(IdRes.newAccessoriesFee)
    mOperationLayout = itemView.findViewById(IdRes.newAccessoriesOperation)
    mOperationIcon = itemView.findViewById(IdRes.accessoriesOperationText)
    InputFieldHelper.styleField(mNameView)
  }

  override fun bind(data: CECCarOwnerQuoteBean, position: Int, count: Int) {
    // Only PartsBean rows are bound. For any other bean the method returns before the existing
    // watchers or texts are touched.
    if (data !is PartsBean) return
    // This must come before the setText calls below. Otherwise the watchers still attached from
    // the previous bind would receive this row's values and write them into the previous bean.
    clearTextWatchers()

    mSerialView.text = data.serial.toString()

    mNameView.setText(data.partsName)
    val context = mNameView.context
    // The suggestion list holds at most one entry: the header string. It is added only when the
    // hosting context implements SearchSource and reports a header item; otherwise the list is
    // empty and the dropdown count is 0.
    val autoCompletes = ArrayList<String>()
    if (context is CECEditAndSelectTextView.SearchSource) {
      if (context.hasHeaderItem()) {
        autoCompletes.add(context.getString(ResIds.partsSearchHeader))
      }
    }
    mNameView.setUserNeeds(data.getParent())
    mNameView.setList(autoCompletes)
    mNameView.setDropDownItemCount(autoCompletes.size.toFloat())

    // Zero values are shown as empty fields: price "0" shows "", count 0 shows "", while count 3
    // shows "3". HourFeeWatcher maps an empty field back to "0".
    mPriceEdit.setText(if ("0" == data.price) "" else data.price)
    mCountEdit.setText(if (0 == data.count) "" else data.count.toString())
    mFeeEdit.setText(if ("0" == data.hourFee) "" else data.hourFee)

    // INVISIBLE hides the operation area on initial-accessory rows but keeps its layout space,
    // unlike GONE.
    mOperationLayout.setVisibility(if (data.type == RenriLixAdapter.TYPE_INITIAL_ACCESSORIES) View.INVISIBLE else View.VISIBLE)

    // The listener is reset on every bind so that the click refers to the bean currently bound,
    // not to one from a recycled bind.
    mOperationLayout.setOnClickListener { view ->
      onOperationClick(this, data, view)
    }

    bindTextWatchers(data)
  }

  /**
   * Each watcher is created for this bean and stored in its view's tag, where clearTextWatchers
   * finds it on the next bind. Calling this twice without clearing would leave the first set
   * attached but no longer reachable through the tags.
   */
  fun bindTextWatchers(bean: PartsBean) {
    val priceWatcher: PriceWatcher = PriceWatcher(bean, this)
    mPriceEdit.addTextChangedListener(priceWatcher)
    mPriceEdit.setTag(priceWatcher)
    val countWatcher: CountWatcher = CountWatcher(bean, this)
    mCountEdit.addTextChangedListener(countWatcher)
    mCountEdit.setTag(countWatcher)
    val hourFeeWatcher: HourFeeWatcher = HourFeeWatcher(bean, this)
    mFeeEdit.addTextChangedListener(hourFeeWatcher)
    mFeeEdit.setTag(hourFeeWatcher)
    val partsNameWatcher = PartsNameWatcher(bean, this)
    mNameView.addTextWatcher(partsNameWatcher)
    mNameView.setTag(partsNameWatcher)

    // This listener is not kept in a tag, so clearTextWatchers does not touch it.
    mNameView.setTextEventListener(SelectionListener(bean, this))
  }

  /**
   * Reacts only when the name field loses focus on an initial-accessory row, and then tells the
   * adapter the keyboard is closed. Focus changes on other rows and item selections do nothing.
   */
  class SelectionListener(
    private val bean: PartsBean,
    private val holder: NewAccessoriesViewHolder,
  ) : CECEditAndSelectTextView.TextEventListener {
    override fun onFocusChanged(hasFocus: Boolean) {
      if (!hasFocus) {
        if (bean.type == RenriLixAdapter.TYPE_INITIAL_ACCESSORIES) {
          holder.mQuoteAdapter.onKeyboardStateChanged(false)
        }
      }
    }

    override fun onItemSelected(position: Int, selectedName: String?) {
    }
  }

  class PriceWatcher(
    private val bean: PartsBean,
    private val holder: NewAccessoriesViewHolder,
  ) : SimpleTextWatcher() {
    /**
     * The bean parses the text itself. Its boolean result decides whether the adapter is told
     * about the change.
     */
    override fun afterTextChanged(editable: Editable?) {
      if (bean.updatePrice(editable)) {
        holder.mQuoteAdapter.onDataChanged(bean)
      }
    }
  }

  class CountWatcher(
    private val bean: PartsBean,
    private val holder: NewAccessoriesViewHolder,
  ) : SimpleTextWatcher() {
    /**
     * Same pattern as PriceWatcher: the adapter is notified only when updateCount reports a
     * change.
     */
    override fun afterTextChanged(editable: Editable?) {
      if (bean.updateCount(editable)) {
        holder.mQuoteAdapter.onDataChanged(bean)
      }
    }
  }

  class HourFeeWatcher(
    private val bean: PartsBean,
    private val holder: NewAccessoriesViewHolder,
  ) : SimpleTextWatcher() {
    override fun afterTextChanged(editable: Editable?) {
      if (editable == null) {
        return
      }
      // An empty field stores "0" and reports 0. Otherwise the raw text is stored and its Int
      // value is reported, so "12" stores "12" and calls onItemUpdated(bean, 12). The field's
      // content must therefore parse as an Int.
      if (editable.isEmpty()) {
        bean.hourFee = "0"
        holder.mQuoteAdapter.onItemUpdated(bean, 0)
      } else {
        bean.hourFee = editable.toString()
        holder.mQuoteAdapter.onItemUpdated(bean, editable.toString().toInt())
      }
    }
  }

  class PartsNameWatcher(
    private val bean: PartsBean,
    private val holder: NewAccessoriesViewHolder,
  ) : SimpleTextWatcher() {
    override fun afterTextChanged(editable: Editable?) {
      if (editable == null) {
        return
      }
      // For new accessories, the adapter hears only when the name switches between empty and
      // non-empty. For example, "" to "a" notifies, "a" to "ab" does not, and "ab" to "" notifies.
      // Other row types just store the text.
      if (bean.type == RenriLixAdapter.TYPE_NEW_ACCESSORIES) {
        if (StringUtils3.isEmpty(bean.partsName) != editable.isEmpty()) {
          bean.partsName = editable.toString()
          holder.mQuoteAdapter.onItemUpdated(bean, 0)
        } else {
          bean.partsName = editable.toString()
        }
      } else {
        bean.partsName = editable.toString()
      }
    }
  }

  /**
   * Removes the watcher found in each view's tag. The tags themselves are left set until
   * bindTextWatchers overwrites them, and the casts assume nothing else puts a different object in
   * these tags.
   */
  fun clearTextWatchers() {
    if (mNameView.getTag() != null) {
      val watcher = mNameView.getTag() as SimpleTextWatcher
      mNameView.removeTextWatcher(watcher)
    }

    if (mFeeEdit.getTag() != null) {
      val watcher = mFeeEdit.getTag() as SimpleTextWatcher
      mFeeEdit.removeTextChangedListener(watcher)
    }

    if (mPriceEdit.getTag() != null) {
      val watcher = mPriceEdit.getTag() as SimpleTextWatcher
      mPriceEdit.removeTextChangedListener(watcher)
    }

    if (mCountEdit.getTag() != null) {
      val watcher = mCountEdit.getTag() as SimpleTextWatcher
      mCountEdit.removeTextChangedListener(watcher)
    }
  }

  /**
   * Payload updates leave the row and its watchers exactly as the last full bind set them.
   */
  override fun bindWithPayload(
    data: CECCarOwnerQuoteBean,
    payload: Bundle,
    position: Int,
    count: Int,
  ) {
    // no-op
  }

  companion object {
    fun onOperationClick(
      holder: NewAccessoriesViewHolder,
      data: CECCarOwnerQuoteBean,
      view: View,
    ) {
      // Asks the adapter to move this row, passing the initial-accessories type as the destination
      // type.
      holder.mQuoteAdapter?.onItemMoveRequested(data, RenriLixAdapter.TYPE_INITIAL_ACCESSORIES)
    }
  }
}
