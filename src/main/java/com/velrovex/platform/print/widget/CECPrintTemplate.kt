/*
 * Shows one selectable print template as a card from an inflated layout, whose title, description,
 * check box and backgrounds switch between a selected and a normal look. Child views are looked up
 * only in onAttachedToWindow, so an updateView call made before attachment only stores the
 * template. On attachment the stored template is drawn, and its defaultFlag decides whether it
 * appears selected.
 */
package com.velrovex.platform.print.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.AppConfig
import app.resources.ColorRes
import app.resources.LayoutRes
import app.resources.ViewIds
import com.velrovex.platform.print.netBean.TemplateBean

class CECPrintTemplate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var tvTitle: TextView
    lateinit var layoutTitle: View
    lateinit var checkBox: CheckBox
    lateinit var bg: View
    lateinit var tvContent: TextView

    /**
     * Becomes true once the child views are bound; until then the lateinit views above would throw
     * if touched.
     */
    private var ready = false
    var template: TemplateBean? = null

    init {
        inflateLayout(context)
    }

    /**
     * A null template keeps the stored one and leaves the title and content text unchanged, so
     * only the selection styling is redone. A selected value passed before attachment is not kept,
     * because attachment later uses defaultFlag == 1 instead.
     */
    fun updateView(selected: Boolean, template: TemplateBean? = null) {
        template?.let {
            this.template = it
        }
        if (!this.ready) {
            return
        }
        template?.let {
            this.template = template
            tvTitle.text = it.templateName
            tvContent.text = it.templateDescription
        }

        if (selected) {
            this.tvTitle.setTextColor(context.resources.getColor(ColorRes.titleSelected))
            this.checkBox.isChecked = true
            this.layoutTitle.setBackgroundResource(AppConfig.titleSelectedBg)
            this.bg.setBackgroundResource(AppConfig.contentSelectedBg)
        } else {
            this.tvTitle.setTextColor(context.resources.getColor(ColorRes.titleNormal))
            this.checkBox.isChecked = false
            this.layoutTitle.setBackgroundResource(AppConfig.titleNormalBg)
            // Resource 0 clears the content background of an unselected card.
            this.bg.setBackgroundResource(0)
        }
    }

    fun inflateLayout(context: Context) {
        inflate(context, LayoutRes.printTemplate, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tvTitle = findViewById(ViewIds.tv_title)
        layoutTitle = findViewById(ViewIds.layout_top)
        checkBox = findViewById(ViewIds.ivCheck)
        bg = findViewById(ViewIds.bg)
        tvContent = findViewById(ViewIds.tv_content)
        ready = true
        template?.let {
            updateView(it.defaultFlag == 1, it)
        }
    }
}
