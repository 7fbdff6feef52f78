/*
 * Adapter for the store list: each row is a StoreViewHolder2 inflated from the store item layout
 * and given this adapter and the click callback. Holders read selectedStore during bind to
 * highlight the store with the matching storeId.
 */
package app.quotation.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import app.resids.ResourceIdsPrimary
import app.uikit.recycler.BaseRecyclerAdapter
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean

class StoreAdapter(var onStoreClick: ((store: CECInquiryStoreInfoV3Bean, position: Int) -> Unit)? = null)  : BaseRecyclerAdapter<CECInquiryStoreInfoV3Bean, StoreViewHolder2>() {

    var selectedStore : CECInquiryStoreInfoV3Bean?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder2 {
        return StoreViewHolder2(this,LayoutInflater.from(parent.context).inflate(ResourceIdsPrimary.inquiry_store_item,parent,false), onStoreClick)
    }
}
