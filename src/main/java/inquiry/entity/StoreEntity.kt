/*
 * Holds a store id and name as a serializable list row of view type 262, below the quote rows'
 * 263.
 */
package inquiry.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class StoreEntity(
    private val storeId: String,
    val storeName: String
): MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        return 262
    }
}
