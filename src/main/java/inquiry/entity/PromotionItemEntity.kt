/*
 * Wraps one promotion item as a serializable list row with view type 265, one above PriceEntity's
 * 264.
 */
package inquiry.entity

import com.velrovex.inquiry.quotation.bean.PromotionItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class PromotionItemEntity(
    val promotion: PromotionItem
): MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        return 265
    }
}
