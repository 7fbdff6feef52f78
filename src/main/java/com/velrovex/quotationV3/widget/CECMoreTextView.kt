/*
 * Shows one line of text followed by a "more" label and icon, which appear only when the text
 * counts as truncated. With a positive maxLength, setFullText cuts the text by character count.
 * Otherwise it shows the whole text and, after layout, compares the text's measured width with
 * this view's width. Both paths set the truncated flag, which the click listener from init reads,
 * so a tap hands the full text to the callback only while the text is truncated.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import listener.ViewClickListener
import app.resids.ResourceIdsPrimary
import resids.StyleableIds
import resids.ViewIds

class CECMoreTextView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private var contentText: AppCompatTextView? = null
    private var moreText: AppCompatTextView? = null
    private var moreIcon: AppCompatImageView? = null

    private var originalText: String? = null
    private var iconDrawable: Drawable? = null

    private var moreTextColor: Int? = null
    /**
     * init stores the text attribute here but never shows it; only setFullText displays text and
     * replaces this value.
     */
    private var fullText: String? = null
    /**
     * The default of 0 selects the width-based check.
     */
    private var maxLength: Int = 0
    private var truncated = false
    private var moreClickListener: ((String) -> Unit)? = null

    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        inflate(context, ResourceIdsPrimary.moreTextView, this)

        // 获取视图
        contentText = findViewById(ViewIds.contentText)
        moreText = findViewById(ViewIds.moreText)
        moreIcon = findViewById(ViewIds.moreIcon)

        // 获取自定义属性
        context.obtainStyledAttributes(attrs, StyleableIds.CECMoreTextView).apply {
            originalText = getString(StyleableIds.CECMoreTextView_moreText)
            iconDrawable = getDrawable(StyleableIds.CECMoreTextView_moreIcon)
            moreTextColor = getColor(StyleableIds.CECMoreTextView_moreTextColor, Color.RED)
            fullText = getString(StyleableIds.CECMoreTextView_text) ?: ""
            maxLength = getInt(StyleableIds.CECMoreTextView_maxLength,0)

            // 获取通用属性
            val textSize = getDimension(StyleableIds.CECMoreTextView_textSize, 11f)
            val textColor = getColor(StyleableIds.CECMoreTextView_textColor, Color.RED)
            // The style is parsed with toInt for setTypeface, so "0" gives normal style and a
            // non-numeric value throws NumberFormatException.
            val textStyle = getString(StyleableIds.CECMoreTextView_textStyle) ?: "0"

            // 应用 TextView 属性
             contentText?.setTypeface(null,textStyle.toInt())
            contentText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
           contentText?.setTextColor(textColor)
            recycle()
        }

        // 设置初始状态
        moreText?.setTextColor(moreTextColor ?: Color.RED)
        moreText?.text = originalText ?: ""
        iconDrawable?.let {
            moreIcon?.setImageDrawable(it)
        }

        // 设置点击监听
        setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View?) {
                if (truncated) moreClickListener?.invoke(fullText ?: "")
            }
        })
    }


    /**
     * 设置完整文本
     */
    fun setFullText(text: String, isMatchContent: Boolean = false) {
        // The full text is saved first, so the callback gets it even when only a shortened form is
        // shown.
        fullText = text
        applyText(text, isMatchContent)
        requestLayout()
    }

    private fun applyText(text: String, isMatchContent: Boolean) {
        // Empty text clears the shown text, hides the more label and icon, and is not truncated.
        if (text.isEmpty()) {
            truncated = false
            moreText?.visibility = View.GONE
            moreIcon?.visibility = View.GONE
            contentText?.setText(text)
            return
        }

        if (maxLength > 0) {
            var displayText = text
            if (text.length > maxLength) {
                truncated = true
                // Past maxLength the text is always cut to at most its first 8 characters plus "...",
                // whatever maxLength is. With maxLength 10, a 12-character text shows 8 characters
                // and "...".
                displayText = text.substring(0, minOf(8, text.length))+"..."
                moreText?.visibility = View.VISIBLE
                moreIcon?.visibility = View.VISIBLE
            } else {
                truncated = false
                moreText?.visibility = View.GONE
                moreIcon?.visibility = View.GONE
            }
            contentText?.setText(displayText)

            // 适配
            if (isMatchContent) {
                // The width covers only the shown text, not the label or icon. It needs
                // layoutParams to exist, i.e. the view must already be in a parent; reassigning
                // them makes the view request a new layout.
                layoutParams.width =contentText?.paint?.measureText(displayText)?.toInt() ?: 0
                layoutParams = layoutParams
            }
        } else {
           contentText?.setText(text)
           // The width is known only after layout, so the check is posted to run later. This path
           // never shortens the text; it only toggles the label and icon.
           contentText?.post {
                checkOverflow(text)
            }
        }
    }

    private fun checkOverflow(text: String) {
        val contentWidth = contentText?.paint?.measureText(text)?: 0f
        val containerWidth = width

        // For example, text measuring 300 px in a 250 px row sets truncated and shows the label
        // and icon.
        if (contentWidth > containerWidth) {
            truncated = true
            moreText?.visibility = View.VISIBLE
            moreIcon?.visibility = View.VISIBLE
        } else {
            truncated = false
            moreText?.visibility = View.GONE
            moreIcon?.visibility = View.GONE
        }
    }

    /**
     * 设置更多点击监听
     */
    fun setOnMoreClick(listener: ((String) -> Unit)?) {
        moreClickListener = listener
    }
}
