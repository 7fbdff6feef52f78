/*
 * Shows a string followed by a colored hint label and an optional icon, and cuts the text with an
 * ellipsis when it runs past a set number of lines. setOriginalText builds the full labelled text
 * and then calls setupOmitOnPreDraw. That registers a one-shot pre-draw check which, once a layout
 * exists, either swaps in a shortened version from getOmitText or moves the label onto its own
 * line. realText records the characters that come before the label, and getMoreTextOffset uses it
 * to find where the label sits on screen.
 */
package com.velrovex.uikit.text

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import app.res.ColorRes
import ui.span.CenteredImageSpan

/**
 * 文本超过N行时省略，并在末尾追加提示文字和图标的文本控件
 */
class CECKitDetailTextView : AppCompatTextView {

    /**
     * Line limit read from the max_line attribute; getOmitText shortens the text only when the
     * laid-out text has more lines than this.
     */
    var defaultLineCount = 2
    var moreText = "套件明细"
    var originText: String? = ""
    /**
     * Set to true only after the pre-draw listener is registered, and cleared by that listener, so
     * each setup call triggers at most one rewrite.
     */
    var isOmitText = false
    var mHintColor = Color.parseColor("#FF4F85FF")
    /**
     * Text shown before the hint label; its length is the label's start index in the displayed
     * text.
     */
    var realText: String? = ""
    var drawable: Drawable? = null

    constructor(context: Context, attrs: AttributeSet?,) : this(context, attrs, android.R.attr.textViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(attrs, app.res.R.styleable.CECKitDetailTextView)

        drawable = ta.getDrawable(app.res.R.styleable.CECKitDetailTextView_detail_image)
            ?: context.getDrawable(app.res.R.drawable.icon_down_arrow_2)

        moreText = ta.getString(app.res.R.styleable.CECKitDetailTextView_detail_text) ?: "套件明细"

        defaultLineCount = ta.getInt(app.res.R.styleable.CECKitDetailTextView_max_line, 2)

        originText = ta.getString(app.res.R.styleable.CECKitDetailTextView_origin_text) ?: ""

        mHintColor = ta.getColor(app.res.R.styleable.CECKitDetailTextView_detail_hint_color, Color.parseColor("#FF4F85FF"))

        ta.recycle()
    }

    // 提示文字在当前行中的水平中点位置
    fun getMoreTextOffset(): Float {
        val end = realText?.length ?: 0
        val count = moreText.length
        // Needs a current layout and a realText value set by setOriginalText or getOmitText;
        // averages the label's start edge and end edge.
        return ((primaryOffsetAt(end) + secondaryOffsetAt(end + count)) / 2) + paddingStart
    }

    fun primaryOffsetAt(offset: Int): Float {
        val tempBounds = Rect()
        val textLine = layout.getLineForOffset(offset)
        layout.getLineBounds(textLine, tempBounds)
        return layout.getPrimaryHorizontal(offset)
    }

    fun secondaryOffsetAt(offset: Int): Float {
        val tempBounds = Rect()
        val textLine = layout.getLineForOffset(offset)
        layout.getLineBounds(textLine, tempBounds)
        return layout.getSecondaryHorizontal(offset)
    }

    fun getOmitText(): SpannableStringBuilder {
        var omitText = text ?: return SpannableStringBuilder()

        if (lineCount > defaultLineCount) {
            var end = 1
            val lastLine = defaultLineCount - 1
            // Slice of the last allowed line without its final character; end counts how many
            // characters are cut from that line's end.
            var lastLineText = omitText.subSequence(layout.getLineStart(lastLine), layout.getLineEnd(lastLine) - 1)

            // 逐字缩短最后一行，直到省略号、提示文字和图标能放进一行
            while (paint.measureText(SpannableStringBuilder(lastLineText).append("... ").
                append(moreText).applyDrawableSpan().toString()) > layout.width) {
                end++
                if (layout.getLineStart(lastLine) > layout.getLineEnd(lastLine) - end - 1) {
                    // Undoes the step and stops when a further cut would move the slice end before
                    // the line start, which keeps the subSequence range valid.
                    end--
                    break
                }
                lastLineText = omitText.subSequence(layout.getLineStart(lastLine), layout.getLineEnd(lastLine) - end)
            }

            // With lineEnd 40 and end 3, this keeps characters 0 to 35 (36 characters), and "... "
            // then places the label at index 40.
            var tempStr = SpannableStringBuilder().append(omitText.subSequence(0,
                layout.getLineEnd(defaultLineCount - 1) - end - 1))
                .append("... ").append(moreText)

            val spanBuilder = tempStr.applyDrawableSpan()
            val longestStr = SpannableStringBuilder(omitText.subSequence(0,
                layout.getLineEnd(defaultLineCount - 1) - end))
                .append("... ")

            // longestStr is one character longer than the kept prefix plus "... ", so
            // longestStr.length - 1 is the label's start (40 in the example); the color then
            // covers exactly moreText.
            spanBuilder.setSpan(
                ForegroundColorSpan(mHintColor),
                longestStr.length - 1, longestStr.length + moreText.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Dropping the last character leaves 40 characters in the example, exactly the text
            // before the label.
            realText = longestStr.toString().dropLast(1)
            maxLines = defaultLineCount
            return spanBuilder
        }

        // Text within the line limit yields an empty builder.
        return SpannableStringBuilder()
    }

    private fun SpannableStringBuilder.applyDrawableSpan(): SpannableStringBuilder {
        if (drawable == null) { // 没有drawable就不处理了
            return this
        }
        // Adds two characters: a space covered by the icon span at its intrinsic size, then a
        // trailing space; measureText on the plain string in getOmitText counts only these spaces,
        // not the icon.
        this.append(" ")
        drawable?.setBounds(0, 0, drawable!!.intrinsicWidth, drawable!!.intrinsicHeight)

        val imageSpan = CenteredImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_CENTER)
        this.setSpan(imageSpan, this.length - 1, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        this.append(" ")

        return this
    }

    fun setupOmitOnPreDraw() {
        if (originText.isNullOrEmpty()) {
            return
        }

        // Caps the lines at once, so the first layout already shows at most defaultLineCount
        // lines.
        maxLines = defaultLineCount

        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed on its first call so it runs only once; returning false skips this
                // frame, so the replaced text is laid out before it is drawn.
                viewTreeObserver.removeOnPreDrawListener(this)

                if (isOmitText) {
                    isOmitText = false
                    if (lineCount > defaultLineCount) {
                        val spannableText = getOmitText()
                        text = spannableText
                        return false
                    } else if (lineCount == defaultLineCount && defaultLineCount > 1 && !originText.isNullOrEmpty() && paint.measureText(originText) <= layout.width) {
                        // 文本恰好占满默认行数且最后一行放得下时，换行后再追加提示
                        originText += "\n"
                        // Reached when the labelled text fills exactly the limit but originText
                        // alone fits within one line width; the newline moves the label to the
                        // next line, and originText keeps that newline.
                        val actualDetailText = SpannableStringBuilder(originText).append(moreText).applyDrawableSpan()
                        actualDetailText.setSpan(
                            ForegroundColorSpan(mHintColor),
                            actualDetailText.indexOf(moreText),
                            actualDetailText.indexOf(moreText) + moreText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        realText = originText
                        text = actualDetailText
                        return false
                    }
                }
                return true
            }
        })
        isOmitText = true
    }

    /**
     * 设置原始文本
     */
    fun setOriginalText(text: String?) {
        if (text.isNullOrEmpty()) {
            return
        }

        // The textSize setter takes the value 10 in sp.
        setTextColor(resources.getColor(ColorRes.detail_text_color))
        textSize = 10f

        // 直接加上提示文字
        val actualDetailText = SpannableStringBuilder(text).append(moreText).applyDrawableSpan()
        actualDetailText.setSpan(ForegroundColorSpan(mHintColor), text.length, text.length + moreText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        
        // The full labelled text is set first, so the pre-draw check measures the layout of the
        // complete text.
        setText(actualDetailText)

        realText = text
        originText = text

        setupOmitOnPreDraw()
    }
}
