/*
 * A text view that puts a colored asterisk in front of its text when required is set. The setText
 * override adds the mark. The constructor reads the attributes, then sets the text again, because
 * the super constructor sets any initial text before required and requiredColor are read.
 */
package com.velrovex.platform.uikit.wiget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.velrovex.base.util.ResourceUtils
import app.resources.ColorRes
import resources.Styleable

class CECRequiredTextView : AppCompatTextView {

    /**
     * Starts from the color resource; the requiredColor attribute can replace it in the
     * constructor.
     */
    @JvmField
    var requiredColor = ResourceUtils.getColorById(ColorRes.requiredMark)
    /**
     * Changing this after construction affects only later setText calls, not the text already
     * shown.
     */
    @JvmField
    var required = false

    /**
     * 必填且文本非空时，在文本前面显示着色的*
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Text that is not required, null or empty passes through unchanged.
        if (!required || text.isNullOrEmpty()) {
            super.setText(text, type)
        } else {
            var normalizedText: CharSequence = text
            // Stops a second asterisk being added, so "Name" becomes "*Name" while "*Name" stays
            // as it is.
            if (!normalizedText.startsWith("*")) {
                normalizedText = "*$text"
            }
            val spanBuilder = SpannableString(normalizedText)
            // The span covers index 0 to 1, which colors only the leading asterisk.
            spanBuilder.setSpan(
                ForegroundColorSpan(requiredColor),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            super.setText(spanBuilder, type)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(attrs, Styleable.CECRequiredTextView)
        required = typedArray.getBoolean(Styleable.CECRequiredTextView_required, false)
        requiredColor = typedArray.getColor(Styleable.CECRequiredTextView_requiredColor, requiredColor)
        typedArray.recycle()
        // Sets the current text again so that the required mark is applied to text set from XML.
        setText(text, null)
    }
}
