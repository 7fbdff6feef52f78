/*
 * Shows a suite's type name, or a separate fixed text view for the "OTHER_SUITE" type code, and
 * hides itself entirely when there is no type name.
 */
package com.velrovex.platform.uikit.kit

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.quote.model.SuiteDetail
import app.resources.LayoutRes
import app.resources.ViewIds

class CECSuiteTypeView constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var titleView: AppCompatTextView? = null
    private var otherSuiteView: AppCompatTextView? = null
    private var container: FrameLayout? = null
    private var detailContainer: LinearLayout? = null

    init {
        inflate(context, LayoutRes.viewSuiteType, this)
        container = findViewById(ViewIds.flSuiteType)
        detailContainer = findViewById(ViewIds.llSuiteType)
        titleView = findViewById(ViewIds.tvSuiteTypeName)
        otherSuiteView = findViewById(ViewIds.tvOtherSuite)
    }

    /**
     * Returns false and sets the view to GONE when suiteTypeName is null or empty; it returns true
     * otherwise.
     */
    fun bindSuite(suite: SuiteDetail?): Boolean {
        if (suite?.suiteTypeName.isNullOrEmpty()) {
            visibility = GONE
            return false
        } else {
            visibility = VISIBLE
            // For the OTHER_SUITE code the name row is hidden and its text is left unset; any
            // other code shows suiteTypeName in the name row.
            if (suite?.suiteTypeCode == "OTHER_SUITE") {
                detailContainer?.visibility = GONE
                otherSuiteView?.visibility = VISIBLE
            } else {
                titleView?.text = suite?.suiteTypeName
                detailContainer?.visibility = VISIBLE
                otherSuiteView?.visibility = GONE
            }
        }
        return true
    }

    companion object
}
