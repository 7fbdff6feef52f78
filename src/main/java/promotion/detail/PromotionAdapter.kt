/*
 * Binds each Promotion2 to one row with two text views. The row views are looked up once per
 * holder. Both the payload bind and the plain bind write the same two texts.
 */
package promotion.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.promotion.Promotion2
import app.uikit.recycler.BaseRecyclerAdapter
import app.uikit.recycler.BaseViewHolder2
import com.zalrivik.price.R

/**
 * The rows of the promotion detail list: each promotion's shown name and its promotion name.
 */
class PromotionAdapter : BaseRecyclerAdapter<Promotion2, PromotionAdapter.PromotionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionViewHolder {
        // Inflates against the parent so the row gets its layout params, but with attach set to
        // false, because the RecyclerView adds the row itself.
        return PromotionViewHolder(getInflater(parent).inflate(R.layout.item_promotion_detail, parent, false))
    }

    class PromotionViewHolder(itemView: View) : BaseViewHolder2<Promotion2>(itemView) {
        private val showNameText: TextView = itemView.findViewById(R.id.tv_promotion_show_name)
        private val promotionNameText: TextView = itemView.findViewById(R.id.tv_promotion_name)

        override fun bind(item: Promotion2, position: Int, itemCount: Int) {
            showNameText.text = item.showName
            promotionNameText.text = item.promotionName
        }

        /**
         * The payload is ignored, so any change rebinds both texts in full.
         */
        override fun bindWithPayload(item: Promotion2, payload: Bundle?, position: Int, itemCount: Int) {
            bind(item, position, itemCount)
        }
    }
}
