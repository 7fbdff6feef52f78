/*
 * Hosts two fragments in one container: a comparison fragment and, unless the "isAccident" query
 * parameter is true, a supplier-selection fragment that is shown first. The flag
 * supplierSelectVisible tracks which of the two is on screen. setLoading switches to selection and
 * showCompare switches back, each in one transaction that shows one fragment and hides the other.
 * Back presses go to whichever fragment is visible. In landscape, regaining window focus applies
 * immersive full-screen flags and, on Android P and later, lets the layout reach into short-edge
 * display cutouts.
 */
package com.velrovex.inquiry.compare

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.compare.CompareView
import resources.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.inquiry.compare.detail.CECCompareFragment
import com.velrovex.inquiry.compare.supplierSelect.CECSupplerSelectFragment
import me.jessyan.autosize.internal.CancelAdapt

@Route(path = "/inquiry/compare")
@SuppressLint("NotifyDataSetChanged")
class CECCompareActivity : CECBaseActivity(), CancelAdapt, CompareView {

    /**
     * Created in initFragments from onCreate, so it must not be touched before onCreate runs.
     */
    private lateinit var compareFragment: CECCompareFragment
    /**
     * Assigned only on the non-accident path in initFragments.
     */
    private lateinit var supplierSelectFragment: CECSupplerSelectFragment

    /**
     * True while the supplier-selection fragment is the visible one; onBackPressed reads it to
     * choose which fragment handles back.
     */
    private var supplierSelectVisible = false

    /**
     * showButton is passed to applySelection as closeOnBack, so true makes a later back press
     * finish the activity instead of returning to the comparison.
     */
    override fun setLoading(showButton: Boolean) {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            compareFragment.toggleScreenOrientation()
        }

        supplierSelectVisible = true

        with (supportFragmentManager.beginTransaction()) {
            // Runs immediately rather than inside the transaction, so counts and rows are
            // refreshed before the fragment becomes visible.
            supplierSelectFragment.applySelection(showButton)
            show(supplierSelectFragment)
            hide(compareFragment)
            commit()
        }
    }

    private fun initFragments() {
        // Missing or wrongly typed parameters fall back to false and an empty id.
        val isAccident = queryParams?.get("isAccident") as? Boolean ?: false
        val orderId = queryParams?.get("inquiryId") as? String ?: ""

        with (supportFragmentManager.beginTransaction()) {
            // Always added; in accident mode it is the only fragment and stays visible.
            compareFragment = CECCompareFragment.newInstance(orderId, isAccident)
            add(R.id.fragment_container, compareFragment)
            if (!isAccident) {
                supplierSelectVisible = true
                supplierSelectFragment = CECSupplerSelectFragment.newInstance()
                add(R.id.fragment_container, supplierSelectFragment)
                // Showing and hiding in the same transaction means the selection fragment is the
                // only one visible on first display.
                show(supplierSelectFragment)
                    .hide(compareFragment)
            }
            commit()
        }
    }

    override fun showCompare() {
        supplierSelectVisible = false
        with (supportFragmentManager.beginTransaction()) {
            compareFragment.refreshCompareList()
            show(compareFragment)
            hide(supplierSelectFragment)
            commit()
        }
    }

    /**
     * super is not called, so the activity finishes only if a fragment's back handling does it.
     */
    override fun onBackPressed() {
        if (supplierSelectVisible) {
            supplierSelectFragment.handleBack()
            return
        }
        compareFragment.performBackClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compare)
        supportActionBar?.hide()
        initFragments()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus gain, so the flags are set again after a dialog or another window
        // has taken focus.
        if (hasFocus && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            val decorView = window.decorView
            val flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = flags
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val attributes = window.attributes
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = attributes
            }
        }
    }

    /**
     * Called from the selection fragment's empty-state tap and reloads the comparison list.
     */
    override fun onBack() {
        compareFragment.reloadCompareList()
    }

}
