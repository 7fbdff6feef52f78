/*
 * A five-page guide shown in a TooltipPopup, where each page has a title, a description and an
 * animated GIF. All page content is drawn from the single currentIndex: updateContent sets the
 * texts, the back and next buttons, the page counter and the GIF for that index. The back and next
 * listeners move the index and redraw, and next on the last page closes the popup. show creates
 * the view, wraps it in the popup and keeps the popup on the view so that close can dismiss it.
 */
package com.velrovex.inquiry.orderOcr.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.apptype.AppApplication
import app.ui.view.setOnClick as setClickListener
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ResourceUtils
import app.popup.TooltipPopup
import app.resids.ArrayIds
import app.resids.ColorRes
import app.resids.DrawableRes
import app.resids.IdRes
import resources.LayoutRes
import app.resids.ResIds
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.io.File

class CECOrderOcrGuideView(context: Context) : ConstraintLayout(context) {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    private var titles: Array<String>? = null
    private var descriptions: Array<String>? = null
    private var titleView: AppCompatTextView? = null
    private var descriptionView: AppCompatTextView? = null
    private var nextButton: AppCompatTextView? = null
    private var prevButton: AppCompatTextView? = null
    private var closeView: AppCompatImageView? = null
    private var pageIndicator: AppCompatTextView? = null
    private var gifView: AppCompatImageView? = null
    var popWindow: TooltipPopup? = null
    /**
     * Zero-based page index from 0 to 4; the counter, button labels and GIF choice all read it.
     */
    private var currentIndex: Int = 0

    init {
        inflate(context, LayoutRes.viewOrderOcrGuide, this)
        // Titles and descriptions are read by currentIndex; a missing array shows empty text.
        titles = ResourceUtils.getStringArrayById(ArrayIds.guideTitles)
        descriptions = ResourceUtils.getStringArrayById(ArrayIds.guideDescriptions)

        // Initialize views
        titleView = findViewById(IdRes.guideTitle)
        descriptionView = findViewById(IdRes.guideDescription)
        closeView = findViewById(IdRes.guideClose)
        gifView = findViewById(IdRes.guideGif)
        pageIndicator = findViewById(IdRes.guidePageIndicator)
        nextButton = findViewById(IdRes.guideNext)
        prevButton = findViewById(IdRes.guidePrev)

        // Draws page 0 before the listeners are attached.
        updateContent()
        bindListeners()
    }

    /**
     * Loads the source as a GIF with 8dp rounded corners, whether it is a local path or a URL.
     */
    private fun setGifDrawable(gif: String) {
        gifView?.let { imageView ->
            com.bumptech.glide.Glide.with(context)
                .asGif()
                .load(gif)
                .transform(RoundedCorners(DensityUtil.dip2px(context, 8f).toInt()))
                .into(imageView)
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateContent() {
        titleView?.text = titles?.get(currentIndex) ?: ""
        descriptionView?.text = descriptions?.get(currentIndex) ?: ""
        // The total of 5 is written into the text and matches the five GIF entries and the
        // last-page index 4.
        pageIndicator?.text = "${currentIndex + 1}/${5}"
        // Both buttons are restyled on every page change before their visibility and labels are
        // set.
        nextButton?.setTextColor(Color.WHITE)
        nextButton?.setBackgroundResource(DrawableRes.guideNextButtonBg)
        prevButton?.setTextColor(ResourceUtils.getColorById(ColorRes.guidePrevText))
        prevButton?.setBackgroundResource(DrawableRes.guidePrevButtonBg)
        // The first page hides back; the last page (index 4) relabels next as finish; middle pages
        // show both buttons with the next-step label.
        if (currentIndex == 0){
            prevButton?.visibility = View.GONE
            nextButton?.visibility = View.VISIBLE
            nextButton?.text = context.getString(ResIds.guideNextStep)
        } else if (currentIndex == 4){
            prevButton?.visibility = View.VISIBLE
            nextButton?.visibility = View.VISIBLE
            nextButton?.text = context.getString(ResIds.guideFinish)
        } else {
            prevButton?.visibility = View.VISIBLE
            nextButton?.visibility = View.VISIBLE
            nextButton?.text = context.getString(ResIds.guideNextStep)
        }
        // A local file with this page's name under GUIDE_DIR is preferred; otherwise the remote
        // entry at the same index is loaded.
        val localPath = GUIDE_DIR + File.separator + GIF_NAMES[currentIndex]
        if (File(localPath).exists()) {
            setGifDrawable(localPath)
        } else {
            setGifDrawable(GIF_URLS[currentIndex])
        }
    }

    fun bindListeners() {
        // Dismisses the popup that show attached; the view does not remove itself.
        closeView?.setClickListener { popWindow?.dismiss() }

        prevButton?.setClickListener {
            // Back on the first page is ignored.
            if (currentIndex == 0) return@setClickListener
            setIndex(currentIndex - 1)
            refreshView()
        }

        nextButton?.setClickListener {
            // On the last page next acts as finish by triggering the close button's click.
            if (currentIndex == 4) {
                // Last page, close the popup
                closeView?.performClick()
                return@setClickListener
            }
            setIndex(currentIndex + 1)
            refreshView()
        }
    }

    companion object {
        /**
         * Wraps the guide in a popup with a 5dp margin that outside touches do not dismiss, stores
         * the popup on the view for closing, and centres it over the activity's decor view.
         */
        fun show(activity: Activity) {
            val view = CECOrderOcrGuideView(activity)
            val margin = DensityUtil.dip2px(activity, 5f).toInt()

            val popup = TooltipPopup.Builder(activity)
                .setContent(view)
                .setMargin(margin)
                .setOutsideTouchable(false)
                .build()

            val contentView = activity.window.decorView
            view.popWindow = popup
            popup.showAtPosition(contentView, Gravity.CENTER, 0, 0)
        }

        /**
         * Local file names by page index, looked up under GUIDE_DIR.
         */
        val GIF_NAMES = arrayOf(
            "1.gif", "2.gif", "3.gif", "4.gif", "5.gif"
        )

        /**
         * Remote sources by page index, loaded when the local file for that index does not exist.
         */
        val GIF_URLS = arrayOf(
            "https://assets.example/ocr/production/guide/gongdan3.gif",
            "https://assets.example/ocr/production/guide/gongdan1.gif",
            "https://assets.example/ocr/production/guide/gongdan5.gif",
            "https://assets.example/ocr/production/guide/gongdan2.gif",
            "https://assets.example/ocr/production/guide/gongdan4.gif"
        )

        /**
         * Resolved once from the application's external files directory, and null when that
         * directory is unavailable.
         */
        val GUIDE_DIR: String? = AppApplication.getInstance()
            .getExternalFilesDir("guideGif")?.absolutePath
    }

    private fun setIndex(index: Int) {
        this.currentIndex = index
    }

    private fun refreshView() {
        updateContent()
    }
}
