/*
 * Base model for rows in the compare list: each row is serializable and carries optional part and
 * supplier selection state plus a shown flag.
 */
package app.compare2

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

abstract class CompareItem : Serializable, MultiItemEntity {

    var partState: PartState? = null
    var supplierState: SupplierState? = null
    var didCellShow = true

    companion object

    class PartState(var selected: Boolean) : Serializable

    class SupplierState(var selected: Boolean = false, var checked: Boolean = false) : Serializable
}
