/*
 * Hands this FrameLayout's exposure reporting to one ExposureHandler bound to this view. Window
 * attach and detach are passed to the handler after the superclass runs, and the three public
 * methods pass their arguments through to it unchanged.
 */
package com.velrovex.platform.exposure.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import exposurecallback.IExposureCallback
import exposurehandler.ExposureHandler

open class ExposureLayout : FrameLayout {

    /**
     * The handler is built on first access, whether that is attach or a report call, so a report
     * made before attachment still creates it with this view.
     */
    private val mExposureHandler by lazy {
        ExposureHandler(this)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This runs after super, so the view is already attached when the handler is told.
        mExposureHandler.onAttach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mExposureHandler.onDetach()
    }

    /**
     * 上报Map类型界面曝光
     * @param map 界面数据
     * @param needCache 是否需要进行数据缓存
     */
    fun reportExposureMap(map: androidx.collection.ArrayMap<String, Any?>, needCache: Boolean) {
        mExposureHandler.reportExposureMap(map, needCache)
    }

    /**
     * 上报非Map类型界面曝光
     * @param page 界面名称，例如"inquiry" "inquiryResult"
     * @param exposureId 曝光事件id，例如"inquiry_show" "inquiryResult_show"
     */
    fun reportPageExposure(page: String, exposureId: String) {
        mExposureHandler.reportPageExposure(page, exposureId)
    }

    /**
     * 设置曝光回调
     * @param callback 曝光回调
     */
    fun setExposureCallback(callback: IExposureCallback) {
        mExposureHandler.setExposureCallback(callback)
    }

}
