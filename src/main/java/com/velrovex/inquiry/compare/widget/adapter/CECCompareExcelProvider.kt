/*
 * Supplies a compare-table view to callers that reach this provider through the
 * "/inquiry/compareExcel" route and name an operation as a string in call. A caller first asks for
 * a view instance, then passes an inquiry id that starts comparison on that same view. Because the
 * provider keeps only a weak reference to the view it created last, setInquiryId does nothing if
 * no view was created or that view has been collected.
 */
package com.velrovex.inquiry.compare.widget.adapter

import android.content.Context
import java.lang.ref.WeakReference
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.inquiry.compare.widget.CECCompareRecycleView
import com.velrovex.route.face.ICTProvider

/**
 * 比价表提供者
 */
@Route(path = "/inquiry/compareExcel", name = "比价表格")
class CECCompareExcelProvider : ICTProvider {

    override fun init(context: Context?) {

    }

    /**
     * Holds only the most recently created view; each getCompareExcelInstance call replaces it.
     */
    private var mCompareRecycleView: WeakReference<CECCompareRecycleView>? = null

    /**
     * Arguments are read by position and cast: setInquiryId expects a String, a Boolean and a
     * nullable String, in that order. Any other method name returns null.
     */
    override fun call(methodName: String?, vararg args: Any?): Any? {
        return when (methodName) {
            "getCompareExcelInstance" -> getCompareExcelInstance(args[0] as CECBaseActivity)
            "setInquiryId" -> setInquiryId(args[0] as String, args[1] as Boolean, args[2] as String?)
            else -> null
        }
    }

    /**
     * 获取比价表单实例
     */
    private fun getCompareExcelInstance(activity: CECBaseActivity): CECCompareRecycleView {
        val view = CECCompareRecycleView(activity)
        mCompareRecycleView = WeakReference(view)
        return view
    }

    /**
     * 设置询价单id，开始比价
     */
    private fun setInquiryId(inquiryId: String,supplierScopeLogical: Boolean,interfaceTemplateId:String?) {
        mCompareRecycleView?.get()?.startCompare(inquiryId, supplierScopeLogical, true, interfaceTemplateId)
    }
}
