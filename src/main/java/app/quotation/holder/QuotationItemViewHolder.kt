package app.quotation.holder

import android.view.View
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import kotlin.jvm.internal.Ref
import app.media.MediaItem
import app.inquiry.nav.QuotationPopups
import app.promotion.Promotion2
import app.route.RouteNavigator
import inquiry.tracking.SensorsInquiryTracker

/**
 * 报价列表项ViewHolder
 */
internal class QuotationItemViewHolder(itemView: View) : BaseQuoteViewHolder(itemView) {

    /**
     * Reports code 10 with this item. Nothing happens when listener is null.
     */
    inner class ItemClickListener(
        private val data: CECQuoteItemV3Bean
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            listener?.onQuotationChanged(10, data)
        }
    }

    /**
     * Only "3D" media is handled here. It opens the item URL as an H5 page and queues the bean
     * under "itemBean" with tag "id_preview_3d". Returns true when handled and false for any other
     * type.
     */
    class PreviewDetector(private val vo: CECQuoteItemV3Bean) : (Int, MediaItem) -> Boolean {
        fun handlePreview(i: Int, item: MediaItem): Boolean {
            if ("3D" == item.type) {
                RouteNavigator.openH5(item.url, "")
                val map: MutableMap<String, Any> = HashMap()
                map["itemBean"] = vo
                ObjectCacheUtil.enqueueTaggedMap(TaggedMap("id_preview_3d", map))
                return true
            }
            return false
        }

        override fun invoke(position: Int, item: MediaItem): Boolean {
            return handlePreview(position, item)
        }
    }

    inner class PromotionClickListener(
        private val promotions: List<Promotion2>
    ) : (View) -> Unit {

        override fun invoke(view: View) {
            // No popup opens when the list is empty.
            if (StringUtils3.isNotEmpty(promotions)) {
                QuotationPopups.showPromotionPopup(context, coupon, promotions)
            }
        }
    }

    inner class WarehouseClickListener(
        private val realData: CECQuoteItemV3Bean,
        private val listData: List<CECQuotationResultBean.StockInfo>
    ) : (View) -> Unit {

        override fun invoke(view: View) {
            // Falls back to an empty string if any link in the chain is null.
            val replacement = realData.quotationResult?.paramsHolder()?.inquiryId ?: ""
            SensorsInquiryTracker.trackPageEventWithObjects(
                "INQUIRY_QUOTE_DETAIL_CLICK_WAREHOUSE",
                "replacement",
                replacement, null
            )
            QuotationPopups.showWarehousePopupPadded(
                context,
                warehouse, listData
            ) { location ->
                selectWarehouse(realData, listData, location)
            }
        }

        private fun selectWarehouse(
            realData: CECQuoteItemV3Bean,
            listData: List<CECQuotationResultBean.StockInfo>,
            location: Int
        ) {
            // An out-of-stock choice does nothing: no tracking, no default change and no callback.
            if (realData.isOutOfStock(location)) {
                return
            }
            val objects: MutableMap<String, Any> = LinkedHashMap()
            val facilityName: String = listData[location].facilityName
            objects["facilityName"] = facilityName
            val facilityId: String = listData[location].facilityId
            objects["facilityId"] = facilityId
            val replacement = realData.quotationResult?.paramsHolder()?.inquiryId ?: ""
            SensorsInquiryTracker.trackPageEventWithObjects(
                "INQUIRY_QUOTE_DETAIL_SELECT_WAREHOUSE",
                "replacement",
                replacement, objects
            )
            // Clear the old default before moving the index, then flag the new one. Picking the
            // current default clears it and sets it again, so it stays flagged.
            listData[realData.defaultStockIndex].setIsDefault(false)
            realData.defaultStockIndex = location
            listData[realData.defaultStockIndex].setIsDefault(true)
            refreshStock(realData)
            // ABATE 状态下重新设置仓库文本
            if ("ABATE" == realData.inquiryStatusId) {
                warehouse.setText(warehouse.getText().toString())
            }
            // 通知已选择仓库
            listener?.onQuotationChanged(3, realData)
        }
    }

    /**
     * An ObjectRef is read at click time, so later changes to the remark are shown.
     */
    inner class RemarkCopyClickListener(
        private val replaceRemark: Ref.ObjectRef<String?>,
        private val data: CECQuoteItemV3Bean
    ) : (View) -> Unit {

        override fun invoke(view: View) {
            val content: String
            // A null or blank remark leaves out the note line. trimIndent drops the blank first
            // and last lines and the shared indent, leaving two or three lines.
            if (replaceRemark.element.isNullOrBlank()) {
                content = (
                    "\n" +
                            "                    原编号：" + data.originOeNumber + "\n" +
                            "                    替换为：" + data.partsNum + "\n" +
                            "                    "
                ).trimIndent()
            } else {
                content = (
                    "\n" +
                            "                    原编号：" + data.originOeNumber + "\n" +
                            "                    替换为：" + data.partsNum + "\n" +
                            "                    注：" + replaceRemark.element + "\n" +
                            "                    "
                ).trimIndent()
            }
            QuotationPopups.showWarningPopup(context, oeReplacement, content)
        }
    }
}
