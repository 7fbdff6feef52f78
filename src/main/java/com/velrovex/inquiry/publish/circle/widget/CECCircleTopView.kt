/*
 * A top bar that inflates its layout and, once it is itself inflated from XML, exposes the back
 * icon, title and right-hand text as Java-visible fields for the host to fill. Tapping the back
 * area calls the activity's onBackPressed.
 */
package com.velrovex.inquiry.publish.circle.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.velrovex.base.ui.CECBaseActivity
import res.R
import app.ui.view.setOnClick as setOnClickAction

/**
 * 选配件的顶部
 */
class CECCircleTopView : FrameLayout {
    //UI
    @JvmField
    var ivBack: AppCompatImageView? = null
    @JvmField
    var tvTitle: AppCompatTextView? = null
    @JvmField
    var tvRight: AppCompatTextView? = null

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        inflate(getContext(), R.layout.layout_circle_top_view,this)
    }

    /**
     * The cast runs during construction and throws unless the context is a CECBaseActivity.
     */
    private val activity: CECBaseActivity = context as CECBaseActivity

    @JvmField
    var layoutBack: LinearLayout? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)
        tvRight = findViewById(R.id.tv_right)

        // If no layout_back view is found, the field stays null and no back handler is attached.
        layoutBack = findViewById<LinearLayout>(R.id.layout_back)?.apply {
            this.setOnClickAction { activity.onBackPressed() }
        }
    }
}
