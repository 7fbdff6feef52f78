/*
 * A LinearLayout that reports every visibility change: setVisibility applies the new value through
 * the superclass first, then hands the same value to onVisibilityChanged when a callback is set.
 */
package com.zalrivik.price.garage.fragment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class CECVinKeyboardContainer : LinearLayout {

    var onVisibilityChanged:((visibility:Int)->Unit)? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle)

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        onVisibilityChanged?.invoke(visibility)
    }
}
