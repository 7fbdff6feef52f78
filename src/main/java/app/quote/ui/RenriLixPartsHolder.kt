/*
 * Binds one parts row of a quote list: it shows the serial and part name, fills the price, count
 * and hour-fee inputs, and sends the user's edits back into the PartsBean. On each bind, the
 * previous text watchers are taken from the view tags and removed before new ones are added. This
 * keeps a recycled row from writing into the bean it showed before. Price and count edits go
 * through the bean's own update methods and tell the adapter only when those return true. Hour-fee
 * edits write the bean directly and pass the parsed number to the adapter. Touching the price
 * field shows a price tip.
 */
package app.quote.ui

import android.os.Bundle
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean
import com.velrovex.inquiry.share.renriLix.bean.PartsBean
import inquiry.R
import app.quote2.QuotePriceTips
import app.uikit.recycler.BaseViewHolder2
import listener.SimpleTextWatcher as CECSimpleTextWatcher

public class RenriLixPartsHolder(
    itemView: View,
    var quoteAdapter: RenriLixAdapter
 ): BaseViewHolder2<CECCarOwnerQuoteBean>(
    itemView
) {
    private val nameView: AppCompatTextView = itemView.findViewById(R.id.accessoriesName)
    private val priceInput: AppCompatEditText = itemView.findViewById(R.id.accessoriesPrice)
    private val countInput: AppCompatEditText = itemView.findViewById(R.id.accessoriesNumber)
    private val feeInput: AppCompatEditText = itemView.findViewById(R.id.accessoriesFee)
    private val operationLayout: FrameLayout = itemView.findViewById(R.id.accessoriesOperation)
    private val operationIcon: AppCompatImageView = itemView.findViewById(R.id.accessoriesOperationText)


    override fun bindWithPayload(data: CECCarOwnerQuoteBean, payload: Bundle, position: Int, viewType: Int) {
    }

    override fun bind(data: CECCarOwnerQuoteBean, position: Int, viewType: Int) {
        // Only PartsBean items are bound; any other bean leaves the row as it was.
        if(data is PartsBean){
            // Must run before the setText calls below, or setText would fire the old watchers and
            // copy this bean's values into the previously bound bean.
            clearWatchers()
            nameView.text = String.format(
                "%d.%s",
                data.serial,
                data.partsName
            )
            // Zero is shown as an empty field so the user types into a blank box. The check is an
            // exact string match, so "0.0" is shown as it is.
            priceInput.setText(if (data.price == "0") "" else data.price)
            countInput.setText(if (data.count == 0) "" else data.count.toString())
            feeInput.setText(if (data.hourFee == "0") "" else data.hourFee)

            operationLayout.setOnClickListener {
                quoteAdapter?.onItemMoveRequested(data, RenriLixAdapter.TYPE_INITIAL_ACCESSORIES)
            }

            // Watchers are added only after the texts are set, so filling the fields does not
            // count as a user edit.
            bindWatchers(data)
        }

    }

    // The watchers are kept in the view tags so a rebind can detach the previous ones
    internal fun clearWatchers() {
        feeInput.getTag()?.let { feeInput.removeTextChangedListener(it as CECSimpleTextWatcher) }
        priceInput.getTag()?.let { priceInput.removeTextChangedListener(it as CECSimpleTextWatcher) }
        countInput.getTag()?.let { countInput.removeTextChangedListener(it as CECSimpleTextWatcher) }
    }


    /**
     * Creates fresh watchers tied to this bean and stores each in its view's tag, where
     * clearWatchers finds it. Calling this without clearWatchers first would stack watchers on the
     * same field.
     */
    internal fun bindWatchers(bean: PartsBean) {
        val priceWatcher = PriceWatcher(bean)
        priceInput.addTextChangedListener(priceWatcher)
        priceInput.setTag(priceWatcher)

        val countWatcher = CountWatcher(bean)
        countInput.addTextChangedListener(countWatcher)
        countInput.setTag(countWatcher)

        val hourFeeWatcher = HourFeeWatcher(bean)
        feeInput.addTextChangedListener(hourFeeWatcher)
        feeInput.setTag(hourFeeWatcher)

        priceInput.setOnTouchListener { v: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                QuotePriceTips.showPriceTip(
                    itemView.context,
                    v,
                    bean.quotePrice,
                    bean.competitivePrice
                )
            }
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            false
        }
    }

    /**
     * The adapter is notified only when updatePrice reports a change.
     */
    internal inner class PriceWatcher constructor(private val bean: PartsBean) : CECSimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            if (bean.updatePrice(s)) {
                quoteAdapter.onDataChanged(bean)
            }

        }
    }

    internal inner class CountWatcher constructor(private val bean: PartsBean) : CECSimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            if (bean.updateCount(s)) {
                quoteAdapter.onDataChanged(bean)
            }
        }
    }

    /**
     * An empty field stores "0" and reports 0. Otherwise the raw text is stored and parsed, so
     * "12" reports 12. Integer.parseInt throws on text that is not a whole number, such as "1.5".
     */
    internal inner class HourFeeWatcher constructor(private val bean: PartsBean) : CECSimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            if (s == null) {
                return
            }
            if (s.isEmpty()) {
                bean.hourFee = "0"
                quoteAdapter.onItemUpdated(bean, 0)
            } else {
                bean.hourFee = s.toString()
                quoteAdapter.onItemUpdated(bean, Integer.parseInt(s.toString()))
            }
        }
    }
}
