/*
 * Shows a single toggleable label whose background and text color reflect a checked state,
 * optionally backed by a CECInquiryQualityBean. XML attributes can set the text and the initial
 * checked state, and can make taps toggle the label. After a bean is assigned through qualityBean,
 * setIsChecked both repaints the view and writes the new state back into that bean, which keeps
 * bean and view in step. getChecked reads the state from the bean rather than from the view, so it
 * stays null until a bean is set.
 */
package com.velrovex.inquiry.publish.publish.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velrovex.inquiry.publish.publish.bean.CECInquiryQualityBean
import listener.ViewClickListener
import resids.ColorIds
import resids.DrawableIds
import app.resids.ResourceIdsPrimary
import resids.StyleableIds
import resids.ViewIds

class CECInquiryCheckFeatureView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    /**
     * These drawables and colors are declared above the init block because init can call
     * setIsChecked, which reads them; declared below it, they would still be null or 0 during that
     * call.
     */
    private val checkedBackground: Drawable? = ContextCompat.getDrawable(context, DrawableIds.bg_check_feature_checked)
    private val uncheckedBackground: Drawable? = ContextCompat.getDrawable(context, DrawableIds.bg_check_feature_unchecked)

    // 颜色常量
    private val checkedTextColor = ContextCompat.getColor(context, ColorIds.check_feature_checked_text)
    private val uncheckedTextColor = ContextCompat.getColor(context, ColorIds.check_feature_unchecked_text)

    init {
        LayoutInflater.from(context).inflate(ResourceIdsPrimary.view_inquiry_check_feature, this)
        attrs?.let {
            // The typed array is recycled once the three attributes are read; label text is
            // applied only when non-empty, so the inflated layout's own text stays otherwise.
            val ta = context.obtainStyledAttributes(it, StyleableIds.CECInquiryCheckView)
            val labelText = ta.getString(StyleableIds.text)
            if (!labelText.isNullOrEmpty()) {
                setText(labelText)
            }
            if (ta.getBoolean(StyleableIds.checked, false)) {
                setIsChecked(true)
            }
            // With bindToggle set, taps toggle the state, but only once a bean is attached.
            if (ta.getBoolean(StyleableIds.bindToggle,false)){
                bindToggleClick()
            }
            ta.recycle()
        }
    }

    var qualityBean: CECInquiryQualityBean? = null
        set(value) {
            // A null name leaves whatever text the label already shows.
            if (value?.qualityName != null) {
                findViewById<TextView>(ViewIds.tv_check_feature).text = value.qualityName
            }
            field = value
            // A null checked value leaves the current colors untouched.
            if (value?.checked != null) {
                // This runs after field is assigned, so the write-back to checked inside
                // setIsChecked goes to value itself.
                setIsChecked(value.checked)
            }
        }

    /**
     * Null and false both render as unchecked, and either one writes false into the bean.
     */
    fun setIsChecked(value:Boolean?){
        if (value == true) {
            findViewById<LinearLayout>(ViewIds.ll_check_feature).background = checkedBackground
            findViewById<TextView>(ViewIds.tv_check_feature).setTextColor(checkedTextColor)
            qualityBean?.checked =true
        } else {
            findViewById<LinearLayout>(ViewIds.ll_check_feature).background = uncheckedBackground
            findViewById<TextView>(ViewIds.tv_check_feature).setTextColor(uncheckedTextColor)
            qualityBean?.checked =false
        }
    }

    fun bindToggleClick(){
        findViewById<LinearLayout>(ViewIds.ll_check_feature).setOnClickListener(object : ViewClickListener(){
            override fun onViewClick(view: View?) {
                if (qualityBean != null) {
                    // A null checked value counts as unchecked, so the first tap sets it to true.
                    setIsChecked(qualityBean!!.checked != true)
                }
            }
        })
    }

    fun getChecked():Boolean?{
      return  qualityBean?.checked
    }

    fun setText(text:String){
        findViewById<TextView>(ViewIds.tv_check_feature).text = text
    }


}
