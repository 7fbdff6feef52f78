/*
 * Groups one vehicle's parts. `selected` is transient, so Java serialization does not write it and
 * a deserialized record starts unselected.
 */
package com.velrovex.inquiry.epc.partsbasket.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable
import app.parts.PartItem

class CECEpcRecord(var carInfo: CECCarInfo) : Serializable, ICECBaseBean {

    /** 询价记录更新时间 **/
    var updateTime: Long? = null

    /** 配件列表 **/
    var items = ArrayList<PartItem>()

    /** 是否被选中 **/
    @Transient
    var selected = false

    /**
     * Removes only the first element equal to `item`, and does nothing when no element matches.
     */
    fun removeEPCItem(item: PartItem) {
        items.indexOf(item).takeIf {
            it >= 0
        }?.also {
            items.removeAt(it)
        }
    }

    fun addEPCItem(item: PartItem){
        items.add(item)
    }
}
