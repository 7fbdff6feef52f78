/*
 * Routes quotation-list item events to the owning CECQuotationV3RecyclerView and its view models,
 * picking the action by the code passed as adapterPosition. Code 3 publishes the chosen quote's
 * stock info and calls getQuoteItemsTms for it. Code 9 smooth-scrolls to a super-top entry's first
 * sub-layer, 10 loads image info for a store, and 8 sets the keyword to the store id. Each branch
 * returns without effect when the bean is not the expected type, and any other code is ignored.
 */
package app.quotation7

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.tabs.bean.CECSelectStockInfoBean
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.quotationV3.bean.CECSuperTopV3Bean
import com.velrovex.quotationV3.widget.CECQuotationV3RecyclerView
import app.quotation.listener.QuotationListener

/**
 * 供应商列表的事件
 */
class QuotationV3ItemEventHandler(private val recyclerView: CECQuotationV3RecyclerView) :
    QuotationListener {

    override fun onQuotationChanged(adapterPosition: Int, baseBean: CECBaseQuotationV3Bean) {
        when (adapterPosition) {
            3 -> {
                //选中报价，更改库存
                val item = baseBean as? CECQuoteItemV3Bean ?: return
                val bean = CECSelectStockInfoBean()
                bean.fromSource = 2
                bean.quoteId = item.quotationProductId
                // The stock at defaultStockIndex supplies the facility id; if that entry is null,
                // facilityId stays null.
                val stockInfo =
                    item.getStockList()[item.defaultStockIndex] as CECQuotationResultBean.StockInfo?
                bean.facilityId = stockInfo?.facilityId
                recyclerView.mViewModel?.stockInfoData?.value = bean
                recyclerView.mViewModelV3?.getQuoteItemsTms(arrayListOf(item))
            }
            9 -> {
                val item = baseBean as? CECSuperTopV3Bean ?: return
                // stickyHelper acts as the smooth scroller, so its target position has to be set
                // before it is started.
                recyclerView.stickyHelper.targetPosition = item.superTopFirstSubLayerLocation
                recyclerView.layoutManager?.startSmoothScroll(recyclerView.stickyHelper)
            }
            10 -> {
                val item = baseBean as? CECQuoteItemV3Bean ?: return
                // Nothing is loaded when the item has no storeId.
                item.storeId?.let { recyclerView.mViewModelV3?.loadImageInfo(it) }
            }
            8 -> {
                val item = baseBean as? CECQuoteItemV3Bean ?: return
                val keywordLiveData = recyclerView.mViewModelV3?.keywordLiveData ?: return
                keywordLiveData.value = item.storeInfo?.storeId
            }
        }
    }
}
