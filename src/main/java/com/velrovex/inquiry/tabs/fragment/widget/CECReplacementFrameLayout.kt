/*
 * Frame layout that lets an attached quotation fragment observe every touch event passing through
 * it before normal dispatch.
 */
package com.velrovex.inquiry.tabs.fragment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.velrovex.inquiry.tabs.fragment.CECReplacementQuotationFragment

class CECReplacementFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs) {
    var mFragment: CECReplacementQuotationFragment? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs before super, so the fragment sees each event, even ones a child later consumes;
        // with no fragment set, dispatch is unchanged.
        mFragment?.onTouchScroll(ev)
        return super.dispatchTouchEvent(ev)
    }

    fun setFragment(fragment: CECReplacementQuotationFragment?) {
        mFragment = fragment
    }

}
