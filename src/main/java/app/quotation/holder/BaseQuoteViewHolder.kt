/*
 * Base holder for quotation V3 rows, typed to CECBaseQuotationV3Bean. Its bind and bindWithPayload
 * are empty, so subclasses supply all drawing.
 */
package app.quotation.holder

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import app.uikit.recycler.BaseViewHolder2
import app.resids.ColorRes

/**
 * 报价V3 基础ViewHolder。
 */
open class BaseQuoteViewHolder(itemView: View) : BaseViewHolder2<CECBaseQuotationV3Bean>(itemView) {

    /**
     * Resolved once per holder, from ColorRes.quoteDefault at construction.
     */
    val defaultColor: Int = ContextCompat.getColor(
        itemView.context,
        ColorRes.quoteDefault
    )

    /**
     * Empty here, so a subclass calling super.bind gets no work from this step.
     */
    override fun bind(data: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {

    }

    override fun bindWithPayload(
        data: CECBaseQuotationV3Bean,
        payload: Bundle,
        position: Int,
        itemCount: Int
    ) {

    }
}
