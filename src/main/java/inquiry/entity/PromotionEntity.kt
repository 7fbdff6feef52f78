/*
 * Wraps a store discount summary as a serializable list row reporting view type 264, the value
 * PriceEntity also returns.
 */
package inquiry.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import discount.bean.StoreDiscountSummary
import java.io.Serializable

class PromotionEntity(
    val promotion: StoreDiscountSummary
): MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        return 264
    }
}
