/*
 * A LinearLayout that sees touches before its children and hides the soft keyboard once a gesture
 * has moved upward more than 10 dp. It only observes, so every event still goes through normal
 * dispatch.
 */
package com.velrovex.inquiry.publish.circle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.KeyboardUtils

//上滑时收起键盘的列表布局
class CECCircleListLayout: LinearLayout {

    var lastY = 0f

    constructor(context: Context, set: AttributeSet) : super(context, set)

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.dispatchTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN) {//按下时
            lastY = event.rawY
        } else if (event.action == MotionEvent.ACTION_MOVE) {//滚动时
            // lastY is set only on ACTION_DOWN, so the distance is measured from the press point
            // rather than from the previous move; a finger moving down never triggers this.
            if (lastY - event.rawY > DensityUtils.dpToPx(10)) {//如果上滚10dp
                if (KeyboardUtils.isKeyboardActive(context)) {//隐藏键盘
                    KeyboardUtils.hideKeyboard(context)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

}
