/*
 * Lists supplier names as inflated chips split across two flex rows. The first five names go into
 * an always visible container, and the rest go into a second container that a tap on the expand
 * control shows or hides. setSupplierInfo rebuilds both containers from scratch on each call and
 * returns to the collapsed state. A null or empty list hides the whole view instead.
 */
package com.velrovex.inquiry.publish.publish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import listener.ViewClickListener
import resids.DrawableIds
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import resids.ViewIds

class CECInquirySupplierInfoView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(ResourceIdsPrimary.view_inquiry_supplier_info, this)
        // The second container's current visibility decides the direction, and the label and arrow
        // icon are swapped together with it so all three stay consistent.
        findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_expand).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View?) {
                if (findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_container_2).visibility == View.GONE) {
                    findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_container_2).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tv_supplier_info_expand).setText(ResIds.supplier_info_collapse)
                    findViewById<ImageView>(ViewIds.iv_supplier_info_arrow).setImageResource(DrawableIds.ic_supplier_info_collapse)
                } else {
                    findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_container_2).visibility = View.GONE
                    findViewById<TextView>(ViewIds.tv_supplier_info_expand).setText(ResIds.supplier_info_expand)
                    findViewById<ImageView>(ViewIds.iv_supplier_info_arrow).setImageResource(DrawableIds.ic_supplier_info_expand)
                }
            }

        })
    }

    fun setSupplierInfo(it: List<String>?) {
        if (it.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_container_1).removeAllViews()
            findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_container_2).removeAllViews()
            // With seven names, indices 0 to 4 fill the first container and indices 5 and 6 become
            // children 0 and 1 of the second.
            for (index in it.indices) {
                val targetLayout = if (index < 5) {
                    findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_container_1)
                } else {
                    findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_container_2)
                }
                // Inflating with a root attaches the chip at the end of targetLayout; because both
                // containers were cleared above, the new chip sits at position index or index
                // minus 5.
                LayoutInflater.from(context).inflate(ResourceIdsPrimary.item_inquiry_supplier_info, targetLayout)
                if (index < 5) {
                    findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_container_1).getChildAt(index).run {
                        findViewById<TextView>(ViewIds.tv_supplier_name).text = it[index]
                    }
                } else {
                    findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_container_2).getChildAt(index - 5).run {
                        findViewById<TextView>(ViewIds.tv_supplier_name).text = it[index]
                    }
                }

            }
            // Every refresh starts collapsed, whatever the user had expanded before.
            findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_container_2).visibility = View.GONE
            findViewById<TextView>(ViewIds.tv_supplier_info_expand).setText(ResIds.supplier_info_expand)
            findViewById<ImageView>(ViewIds.iv_supplier_info_arrow).setImageResource(DrawableIds.ic_supplier_info_expand)
            // With five or fewer names the second container is empty, so the expand control is
            // hidden.
            if (it.size <= 5) {
                findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_expand).visibility = View.GONE
            } else {
                findViewById<FlexboxLayout>(ViewIds.fl_supplier_info_expand).visibility = View.VISIBLE
            }
        }
    }
}
