/*
 * Base serializable bean for quotation list items. It carries display state such as view type,
 * fold flag, supplier-list position flags, version and grouping, and it gives default diff
 * callbacks.
 */
package com.velrovex.quotationV3.bean

import android.os.Bundle
import com.velrovex.base.bean.ICECBaseBean
import diff.DiffItem
import java.io.Serializable

open class CECBaseQuotationV3Bean : Serializable, ICECBaseBean, DiffItem {
    /**
     * 视图类型
     */
    var viewType: Int? = null

    /**
     * 是否折叠
     */
    var isFold: Boolean = false

    /**
     * 供应商列表最后一个
     */
    var isSupplierLast: Boolean = false

    /**
     * 供应商列表第一个
     */
    var isSupplierFirst: Boolean = false

    /**
     * 数据版本
     */
    var version: Int = 0

    var inquiryStatusId: String? = null

    /**
     * 用来标记分类
     */
    var grouping: Int = 0

    /**
     * Returns null for both id and payload; subclasses can override these.
     */
    override fun getItemSameId(): String? {
        return null
    }

    override fun getChangePayload(newItem: DiffItem?): Bundle? {
        return null
    }
}
