/*
 * Inflates recommended quote rows and gives each holder the price current at creation; changing
 * price later reaches only new holders.
 */
package app.quotation.adapter

import android.view.ViewGroup
import app.resids.AppResources
import app.uikit.recycler.BaseRecyclerAdapter
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean

class QuoteItemAdapter(var price: Double?) :
    BaseRecyclerAdapter<CECQuoteItemV3Bean, RecommendItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendItemViewHolder {

        return RecommendItemViewHolder(getInflater(parent).inflate(AppResources.recommend_quote_item, parent, false), price)
    }

}
