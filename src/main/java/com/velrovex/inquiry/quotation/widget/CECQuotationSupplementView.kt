/*
 * Inflates the supplement layout into itself and, when its button is tapped, opens the
 * InquirySupplementInfo route with a JSON argument built from the stored inquiry id. Callers
 * supply the id, the guard flag and the result text through the setters. The button listener is
 * attached after inflation and again on each attach to a window. It is cleared on detach, so the
 * button stops referring to this view as its listener.
 */
package com.velrovex.inquiry.quotation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import org.json.JSONObject

import app.quotation.ToastHelper
import resources.R
import app.route.RouteNavigator

class CECQuotationSupplementView : RelativeLayout, View.OnClickListener {

    private var inquiryId: String? = null
    private var guard: Boolean = false

    init {
        LayoutInflater.from(this.context).inflate(R.layout.view_quotation_supplement, this)
    }

    override fun onClick(view: View?) {
        when (view) {
            findViewById<Button>(R.id.btn_supplement) -> {
                // The guard check consumes the click when it applies
                if (ToastHelper.showNotice(this.context, guard)) return
                // No route opens while inquiryId is still null, which it stays until setInquiryId
                // runs.
                inquiryId?.let {
                    val jsonObject = JSONObject()
                    jsonObject.put("inquiryId", it)
                    jsonObject.put("eventName", "INQUIRY_RESULT_DECODE_RETURN_TOUCH")
                    jsonObject.put("isSimpleDemand", false)

                    RouteNavigator.performRnRoute("InquirySupplementInfo", jsonObject.toString(), false)
                }
            }
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        findViewById<Button>(R.id.btn_supplement)?.setOnClickListener(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        findViewById<Button>(R.id.btn_supplement)?.setOnClickListener(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<Button>(R.id.btn_supplement)?.setOnClickListener(this)
    }

    /**
     * Only constructor; it takes the attribute set used by layout inflation.
     */
    constructor(context: Context, set: AttributeSet?) : super(context, set) {}

    fun setGuard(guard: Boolean) {
        this.guard = guard
    }

    fun setInquiryId(inquiryId: String) {
        this.inquiryId = inquiryId
    }

    fun setText(text: String) {

        findViewById<TextView>(R.id.cqs_result_text)?.text = text

    }
}
