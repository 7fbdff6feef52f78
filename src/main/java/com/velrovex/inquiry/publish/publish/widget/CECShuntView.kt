/*
 * Shows a check icon next to a text label for one option and carries a free tagValue string that
 * callers can attach. setChecked swaps the icon between its checked and unchecked drawables.
 */
package com.velrovex.inquiry.publish.publish.widget

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import resids.DrawableIds
import resids.ViewIds

class CECShuntView : LinearLayout {
  protected constructor() : super(null)
    var tagValue:String ?= null

    fun setChecked(checked:Boolean){
        if (checked){
            findViewById<AppCompatImageView>(ViewIds.iv_shunt_check).setImageResource(DrawableIds.ic_shunt_checked)
        }else{
            findViewById<AppCompatImageView>(ViewIds.iv_shunt_check).setImageResource(DrawableIds.ic_shunt_unchecked)
        }
    }

    fun setText(text:String){
        findViewById<AppCompatTextView>(ViewIds.tv_shunt_text).text = text
    }



}
