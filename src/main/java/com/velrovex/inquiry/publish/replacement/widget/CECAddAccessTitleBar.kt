package com.velrovex.inquiry.publish.replacement.widget

import android.content.Context
import android.util.AttributeSet
import com.velrovex.inquiry.hq.HqCECAddAccessTitleBar

/**
 * Title bar of the replacement-part screens: the hq screens' title bar (back button, title, search
 * input, voice button) under the names these screens call.
 */
class CECAddAccessTitleBar(context: Context, attrs: AttributeSet?) : HqCECAddAccessTitleBar(context, attrs) {

    /** True while the search input shows instead of the title. */
    val isSearchShowing: Boolean
        get() = isSearchVisible

    /** Back to the title: hides the search input and the keyboard. */
    fun restoreNormalState() = showTitleMode()

    /** Shows the search input; [keyboardNeed] also opens the keyboard. */
    fun toggleSearchBar(keyboardNeed: Boolean) = showSearchMode(keyboardNeed)

    /** Makes sure the title shows. */
    fun refreshTitle() {
        titleView.visibility = VISIBLE
    }

    fun initVoiceButton() = setVoiceIcon()

    fun clearSearchText() = clearInput()

    fun resetLastText() = clearPendingText()
}
