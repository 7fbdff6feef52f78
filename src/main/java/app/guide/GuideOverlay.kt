/*
 * Shows a step-by-step guide over an activity's window, one page at a time, with each page's tip
 * placed against that page's anchor view. Pages are added with addPage before show is called. show
 * checks a per-key preference, inflates the overlay into the decor view, wires the taps that
 * advance currentIndex, marks the key as shown and displays the first step. showCurrentStep places
 * the tip for the page at currentIndex and removes the overlay once the index passes the last
 * page. The tap handlers and showCurrentStep share currentIndex and the view references that show
 * fills in.
 */
package app.guide

import android.app.Activity
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.view.setOnClick as setClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.resources.LayoutRes as Layouts
import app.resources.ViewIds
import app.storage.PrefsHelper

/**
 * key names the preference entry that records whether this guide has been shown, so each key's
 * guide appears once unless forced.
 */
class GuideOverlay (val key : String){
    /**
     * Steps in display order, read by index in showCurrentStep.
     */
    private val pages = ArrayList<GuidePage>()

    /**
     * Only the tap handlers increase this; once it reaches pages.size the overlay is removed.
     */
    private var currentIndex = 0
    private var container: ViewGroup? = null
    private var arrowImage: AppCompatImageView? = null
    private var tipLayout: LinearLayout? = null
    private var aboveTitle: TextView? = null
    private var belowTitle: TextView? = null
    private var guideView: View? = null
    private var activity: Activity? = null
    private var forced: Boolean = false
    /**
     * Receives the current index when either title is tapped, before the index advances.
     */
    private var onClickCallback : ((Int) -> Unit)? = null
    private var onNextClick: ((Int) -> Unit)? = null

    fun addPage(guidePage : GuidePage){
        pages.add(guidePage)
    }

    fun isForced(): Boolean = forced

    fun setOnClick(onClick:(Int) -> Unit){
        onClickCallback = onClick
    }

    /**
     * The work runs later on the main dispatcher, so this returns before the overlay is attached.
     */
    fun show(activity: Activity){
        GlobalScope.launch(Dispatchers.Main) {
            // The preference records whether the guide for this key has already been shown
            val isShown = PrefsHelper.getBoolean("guide_page_name", key, false)
            // A forced guide ignores the preference and shows again.
            if (!isForced() && isShown) return@launch
            this@GuideOverlay.activity = activity
            // The decor view covers the whole window; if it is not a ViewGroup, container stays
            // null and the overlay is never attached.
            container = activity.window?.decorView as? ViewGroup
            // No root is passed, so the full-screen params come from lp below.
            guideView = LayoutInflater.from(activity).inflate(Layouts.guideOverlay, null)
            arrowImage = guideView?.findViewById<AppCompatImageView>(ViewIds.guideImage)
            tipLayout = guideView?.findViewById<LinearLayout>(ViewIds.guideTipLayout)
            aboveTitle = guideView?.findViewById<TextView>(ViewIds.guideAboveText)
            belowTitle = guideView?.findViewById<TextView>(ViewIds.guideBelowText)
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            container?.addView(guideView,lp)
            // A tap anywhere on the overlay advances the guide; title taps advance it too but
            // report through onClickCallback.
            guideView?.setClickListener {
                onNextClick?.invoke(currentIndex)
                currentIndex += 1
                showCurrentStep()
            }
            aboveTitle?.setClickListener {
                onClickCallback?.invoke(currentIndex)
                currentIndex += 1
                showCurrentStep()
            }
            belowTitle?.setClickListener {
                onClickCallback?.invoke(currentIndex)
                currentIndex += 1
                showCurrentStep()
            }
            // The key is stored as shown before the first step appears, so leaving the guide
            // partway still counts as shown.
            PrefsHelper.putBoolean("guide_page_name",key, true)
            showCurrentStep()
        }
    }

    private fun showCurrentStep(){
        // With no pages, or past the last one, the overlay is removed instead.
        if (currentIndex < pages.size){
            val current = pages[currentIndex]
            val location = getAnchorPoint(current.anchorView)
            val anchorHeight = current.anchorView.height
            //展示引导步骤信息
            arrowImage?.setImageResource(current.imageRes)
            aboveTitle?.text = current.buttonText
            belowTitle?.text = current.buttonText
           // The margins below are set only if tipLayout's params are FrameLayout params.
           val lp  = (tipLayout?.layoutParams as? FrameLayout.LayoutParams)
            when(current.location){
                GuideLocation.ABOVE->{
                    belowTitle?.visibility = View.GONE
                    aboveTitle?.visibility = View.VISIBLE
                    lp?.gravity = Gravity.BOTTOM
                    lp?.topMargin = 0
                    val containerHeight = container?.height ?: 0
                    // Example: containerHeight 2000, anchorHeight 100, location.y 600 gives
                    // bottomMargin 1300, so the tip's bottom edge lines up with the anchor's
                    // bottom edge at y 700.
                    lp?.bottomMargin = (containerHeight - anchorHeight - location.y)
                }
                GuideLocation.BELOW -> {
                   belowTitle?.visibility = View.VISIBLE
                    aboveTitle?.visibility = View.GONE
                    lp?.gravity = Gravity.TOP
                    lp?.bottomMargin = 0
                    // Screen coordinates are used directly as the margin, so an anchor at y 600
                    // puts the tip's top at 600 within the decor view.
                    lp?.topMargin = location.y
                }
            }
            // The margins were changed on the existing params object, so a new layout pass is
            // needed to apply them.
            tipLayout?.requestLayout()
        }else removeGuideView()
    }

    /**
     * If show never inflated the overlay, guideView is null and this does nothing.
     */
    fun removeGuideView(){
        guideView?.let {
            container?.removeView(it)
        }
    }

    /**
     * Returns the view's top-left corner in screen pixels.
     */
    private fun getAnchorPoint(anchorView: View): Point {
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        return Point(location[0], location[1])
    }
}
