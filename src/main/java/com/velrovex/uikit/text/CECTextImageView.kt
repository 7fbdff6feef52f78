package com.velrovex.uikit.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 文字带图标的文本控件：图标通过 compound drawables 放在文字旁边
 */
class CECTextImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)
