/*
 * Binds a quote item into the recommend item view inside the row and passes the price fixed when
 * the holder was built. The view is looked up by id on each bind.
 */
package app.quotation.adapter

import android.os.Bundle
import android.view.View
import app.resids.AppViewIds
import app.uikit.recycler.BaseViewHolder2
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.quotationV3.widget.kit.CECRecommendItemView

class RecommendItemViewHolder(itemView: View, var price: Double?) :
    BaseViewHolder2<CECQuoteItemV3Bean>(itemView) {
    override fun bind(data: CECQuoteItemV3Bean, position: Int, total: Int) {
        itemView.findViewById<CECRecommendItemView>(AppViewIds.recommend_item_view).bind(data, price)
    }

    override fun bindWithPayload(
        data: CECQuoteItemV3Bean,
        payload: Bundle,
        position: Int,
        total: Int
    ) {
        TODO("Not yet implemented")
    }
}
