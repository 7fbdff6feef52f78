/*
 * A text field for the free-text reason. It blocks emoji, limits input to 50 characters and writes
 * the current length into an attached counter view, which takes a limit colour at exactly 50.
 * While its own text can scroll, it keeps vertical drags away from a scrolling parent. The counter
 * stays blank until setWordNumTv attaches one.
 */
package com.velrovex.quotationV3.widget.interactivefb

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.resids.ColorRes
import inquiry.tracking.EmojiInputFilter

@SuppressLint("AppCompatCustomView")
class PLEditText(context: Context?, attrs: AttributeSet?) : EditText(context, attrs) {

    private var context: Context? = null
    private var wordNumTextView: AppCompatTextView? = null

    init {
        init(context)
    }

    /**
     * range is the text layout height minus the visible inner height. Example: layout 300, view
     * 120 with paddings 10 and 10 gives range 200, so true whenever scrollY is above 0 or below
     * 199. With short text the range is negative and the result is false.
     */
    private fun isScrollable(editText: EditText): Boolean {
        val offset = editText.scrollY
        val range = editText.layout.height -
                (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        if (range == 0) return false
        return offset > 0 || offset < range - 1
    }

    private fun init(context: Context?) {
        this.context = context
        // The emoji filter runs first, then the length filter cuts the result to 50 characters.
        filters = kotlin.arrayOf<InputFilter>(
            EmojiInputFilter(),
            InputFilter.LengthFilter(50)
        )
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

            // Reads the field's full text, not just the changed part. A length of 50 uses the
            // limit colour and anything shorter uses the normal one, with colours skipped while
            // context is null. Empty text shows "0".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (text.toString().isNotEmpty()) {
                    this@PLEditText.context?.let {
                        if (text.toString().length == 50) {
                            wordNumTextView?.setTextColor(
                                ContextCompat.getColor(
                                    it,
                                    ColorRes.colorLimit
                                )
                            )
                        } else {
                            wordNumTextView?.setTextColor(
                                ContextCompat.getColor(
                                    it,
                                    ColorRes.colorNormal
                                )
                            )
                        }
                    }
                    wordNumTextView?.text = text.toString().length.toString()
                } else {
                    wordNumTextView?.text = "0"
                }
            }
        })

    }


    /**
     * ACTION_DOWN always claims the gesture, ACTION_MOVE hands it back to the parent only when the
     * text cannot scroll, and ACTION_UP releases it. super always runs, so cursor placement and
     * editing behave as normal.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val y = event.y
        // Calculate the scrollable view to decide what to do.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                if (isScrollable(this)) {
                    // Scrollable so we need to make sure we don't scroll to the parent
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    // Not scrollable, so we will handle it
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }

            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        //处理基本事件
        return super.onTouchEvent(event)
    }

    /**
     * The counter passed here is the one the text watcher updates; null stops the updates.
     */
    fun setWordNumTv(tv: AppCompatTextView?) {
        wordNumTextView = tv
    }

}
