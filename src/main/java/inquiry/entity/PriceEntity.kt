/*
 * Holds a price string and last-row flag as a serializable list row whose view type is always 264.
 */
package inquiry.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class PriceEntity(
    val price: String,
    val isLast: Boolean
): MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        return 264
    }
}
