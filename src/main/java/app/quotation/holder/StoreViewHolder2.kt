/*
 * Binds one store row. It shows a shortened name and styles the row by whether its storeId matches
 * the adapter's selectedStore. Clicks are forwarded with the bound data and position to the
 * callback.
 */
package app.quotation.holder

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.resids.IdRes
import app.ui.view.setOnClick
import app.uikit.recycler.BaseViewHolder2
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean

class StoreViewHolder2(var adapter: StoreAdapter,itemView: View,var clickListener: ((store: CECInquiryStoreInfoV3Bean, position: Int) -> Unit)? = null
): BaseViewHolder2<CECInquiryStoreInfoV3Bean>(itemView) {
    val nameView = itemView.findViewById<AppCompatTextView>(IdRes.tv_store)
    val indicatorView = itemView.findViewById<AppCompatImageView>(IdRes.iv_store_indicator)

    override fun bind(data: CECInquiryStoreInfoV3Bean, position: Int, index: Int) {
        // positioningName takes precedence over storeName, and a missing name becomes empty. A
        // name longer than six characters keeps its first six plus "...", so a nine-character name
        // shows as six characters and an ellipsis.
        var name = data.positioningName?: data.storeName?:""
        name = if(name.length>6){
            name.substring(0 until 6)+"..."
        }else{
            name
        }
        nameView.text = name

        // When selectedStore is null, neither branch runs, so a recycled view keeps the text size
        // and selected state from its previous bind.
        adapter.selectedStore?.let {
             if(it.storeId==data.storeId ){
                 nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
                 nameView.isSelected = true
                 indicatorView.isSelected = true
             }else{
                 nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
                 nameView.isSelected = false
                 indicatorView.isSelected = false
             }
        }

        // Set on every bind, so the click reports the data and position of the current bind rather
        // than an earlier one.
        nameView.setOnClick { clickListener?.invoke(data,position) }
    }

    override fun bindWithPayload(
        data: CECInquiryStoreInfoV3Bean,
        payload: Bundle,
        position: Int,
        index: Int
    ) {

    }
}
