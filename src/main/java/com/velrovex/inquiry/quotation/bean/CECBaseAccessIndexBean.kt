/*
 * Serializable base bean carrying a view type, defaulting to -1, and a supplier-add flag; its
 * DiffItem methods return null payload and identity.
 */
package com.velrovex.inquiry.quotation.bean

import android.os.Bundle

import com.velrovex.base.bean.ICECBaseBean

import diff.DiffItem

import java.io.Serializable

open  class CECBaseAccessIndexBean:Serializable,ICECBaseBean,DiffItem {
    var viewType = -1
    //是否添加新供应商
    var isSupplierAdd = false
    override fun getChangePayload(another: DiffItem?): Bundle? {
        return  null
    }

    override fun getItemSameId(): String? {
        return null
    }
}
