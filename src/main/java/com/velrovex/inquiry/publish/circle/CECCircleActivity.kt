/*
 * Screen where the user draws a selection over a vehicle image and is routed onward with the ids
 * of the part areas that the selection touches. onCreate reads the inquiry parameters, binds views
 * and listeners, then creates the view model and requests vehicle data for the VIN. The returned
 * area set is kept in circleData and drives a bitmap request for whichever tab is selected. The
 * loaded bitmap is shown in the circle image, and on first use only a full-screen two-step guide
 * popup is positioned against the tab and the image. When a selection completes, its bounds are
 * tested against the selected image's part areas and the hits are passed to the next route.
 */
package com.velrovex.inquiry.publish.circle

import app.analytics3.AnalyticsTracker as EventTracker
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import app.inquiry.model3.SelectModelImgResponse as CircleAreaSet
import app.ui.view.setOnClick as setClickListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.circle.widget.CECCircleBottomView
import com.velrovex.platform.uikit.circle.CECCircleImage
import app.inquiry.ui.InquiryRouter
import app.inquiry5.InquiryServiceDelegate
import inquiry.tracking.InquiryNavigator
import app.ui.dialog.PageStateController
import json.RequestParams
import com.zalrivik.price.R
import app.route.RouteNavigator
import app.storage.PrefsHelper
import inquiry.circle.InquiryCircleTracker
import inquiry5.InquiryViewModel

/**
 * 车身、底盘图片圈选配件
 */
@Route(path = "/inquiry/circle")
class CECCircleActivity : CECBaseActivity() {
    private var rootLayout: ConstraintLayout? = null
    private var firstTab: AppCompatTextView? = null
    private var secondTab: AppCompatTextView? = null
    private var hintText: AppCompatTextView? = null
    private var circleImage: CECCircleImage? = null
    private var helpText: AppCompatTextView? = null
    private var skipText: AppCompatTextView? = null
    private var epcText: AppCompatTextView? = null
    private var bottomView: CECCircleBottomView? = null
    /**
     * lateinit: assigned in initViewModel, so nothing may touch it before onCreate reaches that
     * call; onResume relies on onCreate having run first.
     */
    private lateinit var circleViewModel: InquiryViewModel
    private var tipView: PageStateController? = null
    /**
     * Taken from the delegate's shared live data, not from the intent; null leaves the title empty
     * and makes the EPC entry do nothing.
     */
    private var paramsBean: CECInquiryParamsBean? = null
    /**
     * Stays null until vehicle data arrives, and both image requests and area submission are
     * skipped while it is null.
     */
    private var circleData: CircleAreaSet? = null

    /**
     * Defaults to 1 when the activity is opened without query parameters; forwarded to the bottom
     * view and to the next route.
     */
    private var pageType = 1
    private var from: String? = null
    private var brandId: String? = null //品牌ID
    private var inquiryId: String? = ""

    /*本次询价vin码是否支持EPC，为false时EPC入口标红*/
    private var epcEnable: Boolean? = false

    /**
     * Held only so onDestroy can dismiss a guide that is still showing.
     */
    private var guidePopup: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ec_inquiry_parts_select)
        // Order matters: readIntentParams must run before bindViews, which reads paramsBean,
        // epcEnable and pageType, and bindViews builds tipView before initViewModel's first
        // request calls showLoading on it.
        readIntentParams()
        bindViews()
        initViewModel()
        observeViewState(tipView, circleViewModel)
    }

    override fun onResume() {
        // If the bitmap held by the view model was recycled while the screen was away, the stale
        // image is cleared and the current tab's image is fetched again; a null bitmap skips this.
        circleViewModel.bitmapLive.value?.run {
            if (isRecycled) {
                // 图片已被回收时清空并重新请求
                circleImage?.clearImage()
                requestCircleImage()
            }
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Dismissing here keeps the guide popup from outliving the activity's window.
        guidePopup?.dismiss()
        guidePopup = null
        super.onDestroy()
    }

    companion object {
        /**
         * Preferences file and key holding the flag that says the first-use guide is still
         * pending.
         */
        private const val FIRST_CIRCLE_FILE_NAME = "ec_inquiry_data"
        private const val FIRST_CIRCLE_KEY_NAME = "inquiry_is_first_circle"
    }

    private fun readIntentParams() {
        paramsBean = InquiryServiceDelegate.getInstance().paramsLive.value
        queryParams?.let {
            // Numeric query values are read as Double, so pageType is cast to Double and
            // truncated, e.g. 2.0 becomes 2.
            pageType = (it["pageType"] as Double).toInt()
            from = it["from"] as String?
            brandId = it["brandId"] as String?
            inquiryId = it["inquiryId"] as String?
            epcEnable = it["epcEnable"] as Boolean?
        }
    }

    private fun requestVinData() {
        // Shows the loading state, then asks the view model for vehicle data; the result comes
        // back through vinInfoLive into onCircleDataChanged. This is also the error button's
        // reload action.
        tipView?.let { it.showLoading() }
        circleViewModel.loadVehicleInfo(paramsBean?.vin)
    }

    /**
     * Returns the observer for bitmapLive. A null bitmap only shows a toast; otherwise the image
     * is set after a 100 ms post and the guide margins are computed from screen positions read at
     * that moment.
     */
    private fun onBitmapLoaded(): (Bitmap?) -> Unit = { bitmap: Bitmap? ->
        if (bitmap == null) {
            // 图片加载失败
            ToastUtils.showShortToast("加载车身、底盘图片失败")
        } else {
            circleImage?.postDelayed({
                circleImage?.setImageBitmap(bitmap)

                // firstCircleMargin is the tab's screen Y minus 4 dp, e.g. a tab at y=300 on a
                // density-3 screen gives 300-12=288; secondCircleMargin is the image's screen Y
                // plus its offsetY, or plus 0 when the image view is missing.
                var firstLocation = IntArray(2)
                firstTab?.getLocationOnScreen(firstLocation)
                var secondLocation = IntArray(2)
                circleImage?.getLocationOnScreen(secondLocation)

                //根据控件在屏幕上的位置计算引导图的上边距
                val firstCircleMargin: Int =
                    firstLocation[1] - DensityUtil.dp2px(this@CECCircleActivity, 4f).toInt()
                val secondCircleMargin =
                    secondLocation[1] + (circleImage?.offsetY?.toInt() ?: 0)
                //显示首次引导
                showFirstGuideView(firstCircleMargin, secondCircleMargin)
            }, 100)
        }
    }

    /**
     * Observer for vinInfoLive: a null value is ignored; otherwise the set is stored and the
     * selected tab's image is requested, so a reload replaces the previous data.
     */
    private fun onCircleDataChanged(): (CircleAreaSet?) -> Unit = { data: CircleAreaSet? ->
        data?.let {
            this.circleData = it
            // 数据返回后请求当前选中的图片
            requestCircleImage()
        }
    }

    /**
     * Picks the body or chassis image of circleData by tab state and asks the view model to load
     * its URL; the bitmap arrives in onBitmapLoaded. Does nothing before circleData is set.
     */
    private fun requestCircleImage() {
        circleData?.let { svgBean ->
            val data = if (isFirstTabSelected()) svgBean.getBodyImage() else svgBean.getChassisImage()
            val imageId = data?.getImageUrl()
            circleViewModel.loadBitmap(imageId)
        }
    }

    //---################--初始化布局-----################
    private fun bindViews() {
        rootLayout = findViewById(R.id.ec_inquiry_parts_select_root)
        firstTab = findViewById(R.id.ec_inquiry_parts_select_tab_first)
        secondTab = findViewById(R.id.ec_inquiry_parts_select_tab_second)
        hintText = findViewById(R.id.ec_inquiry_parts_select_hint)
        circleImage = findViewById(R.id.ec_inquiry_parts_select_image)
        helpText = findViewById(R.id.ec_inquiry_parts_select_help)
        skipText = findViewById(R.id.ec_inquiry_parts_select_skip)
        epcText = findViewById(R.id.ec_inquiry_parts_select_epc)
        bottomView = findViewById(R.id.ec_inquiry_parts_select_bottom)

        // The title comes from the carBrandList entry at paramsBean.select, or index 0 when select
        // is null.
        val index = paramsBean?.select ?: 0
        val model = paramsBean?.carBrandList?.get(index)
        setTitleText(model?.displayName)

        // The first tab starts selected, so the first image requested is the body image.
        firstTab?.isSelected = true
        secondTab?.isSelected = false

        firstTab?.setClickListener { setTabSelected(true) }
        secondTab?.setClickListener {
            InquiryCircleTracker.instance.trackSelectChassisClicked()
            setTabSelected(false)
        }

        applyHighlightText()

        helpText?.setClickListener {
            InquiryNavigator.openReplacementRequire()
        }
        skipText?.setClickListener { }

        // Only an explicit false marks the entry; a null epcEnable leaves it unstyled.
        if (epcEnable == false) {
            epcText?.isSelected = true
            epcText?.setTextColor(ResourceUtils.getColorById(R.color.tp_color_error))
        }
        epcText?.setClickListener {
            // Params carry the selected brand's vin, brand and model codes, or only the bean's vin
            // when none is selected. The EPC page opens only when a selected code has a non-empty
            // epcModelCode; otherwise a toast is shown and a CLICK_EPC event is tracked with
            // isParse=false.
            paramsBean?.let {
                val selectedCarBrandCode = it.getSelectedCarBrandCode()
                val params = RequestParams()
                if (selectedCarBrandCode != null) {
                    params.put("vin", selectedCarBrandCode.vinCode)
                    params.put("brand", selectedCarBrandCode.carBrandCode)
                    params.put("carModel", selectedCarBrandCode.epcModelCode)
                } else {
                    params.put("vin", it.vin)
                }
                if (selectedCarBrandCode != null && !TextUtils.isEmpty(selectedCarBrandCode.epcModelCode)) {
                    //跳转到EPC页面
                    InquiryRouter.openEpcPage(
                        it.vin, it.saleCarModelName, it.carModelCode, params
                    )
                } else {
                    ToastUtils.showShortToast("暂不可查该车型电子目录，敬请后续关注")
                    params.put("isParse", false)
                    //Event Tracking
                    EventTracker.getInstance().track(
                        "CLICK_EPC", params
                    )
                }
            }
        }

        // Must exist before initViewModel runs; its error button retries requestVinData.
        tipView = PageStateController.PageStateBuilder(rootLayout)
            .setErrorButton(getString(R.string.lab_reload)) { requestVinData() }
            .build()

        // The bottom view gets the same pageType, from and brandId that submitCircleArea forwards.
        bottomView?.setParams(paramsBean, pageType, from, brandId)
        //圈选完成后提交圈选范围
        circleImage?.setOnCircleCompleteListener(object : CECCircleImage.Companion.CircleCompleteListener {
            override fun onComplete(minX: Float, maxX: Float, minY: Float, maxY: Float) {
                submitCircleArea(minX, maxX, minY, maxY)
            }
        })
    }

    private fun initViewModel() {
        // Both observers are tied to this activity's lifecycle. requestVinData then starts the
        // chain vinInfoLive, onCircleDataChanged, loadBitmap, bitmapLive, onBitmapLoaded.
        circleViewModel = ViewModelProvider(this).get(InquiryViewModel::class.java)
        circleViewModel.bitmapLive.observe(this, onBitmapLoaded())
        circleViewModel.vinInfoLive.observe(this, onCircleDataChanged())
        requestVinData()
    }

    private fun showFirstGuideView(firstCircleMargin: Int, secondCircleMargin: Int) {
        // The flag defaults to true, so the guide shows when no value is stored. It is set to
        // false before the popup is built, so the guide appears once even if the user never
        // finishes it.
        val state =
            PrefsHelper.getBoolean(FIRST_CIRCLE_FILE_NAME, FIRST_CIRCLE_KEY_NAME, true)
        if (state == false) return
        PrefsHelper.putBoolean(FIRST_CIRCLE_FILE_NAME, FIRST_CIRCLE_KEY_NAME, false)

        val guideView = LayoutInflater.from(this).inflate(R.layout.ec_inquiry_first_guide_dialog, null)
        val metrics = resources.displayMetrics
        // getRealMetrics gives the full display size, and with clipping off the popup can cover
        // the whole screen from 0,0.
        windowManager.defaultDisplay.getRealMetrics(metrics)
        val showWidth = metrics.widthPixels
        val showHeight = metrics.heightPixels
        val guidePopView = PopupWindow(guideView, showWidth, showHeight)
        guidePopup = guidePopView
        guidePopView.isClippingEnabled = false
        val guideClose = guideView.findViewById<AppCompatImageView>(R.id.tv_close)
        val group1 = guideView.findViewById<Group>(R.id.group1)
        val firstGuideImg = guideView.findViewById<AppCompatImageView>(R.id.iv_circle1)
        val emptyView = guideView.findViewById<View>(R.id.v_margin)
        val group2 = guideView.findViewById<Group>(R.id.group2)
        val secondGuideImg = guideView.findViewById<AppCompatImageView>(R.id.iv_circle2)

        //调整第一步引导的位置
        val params = emptyView.layoutParams as ConstraintLayout.LayoutParams
        // Both margins are screen Y values used as top margins inside the popup, which lines up
        // only because the popup is anchored at screen 0,0.
        params.topMargin = firstCircleMargin
        emptyView.layoutParams = params

        //调整圈选动图的位置
        val guideImgParams = firstGuideImg.layoutParams as ConstraintLayout.LayoutParams
        guideImgParams.topMargin = secondCircleMargin
        firstGuideImg.layoutParams = guideImgParams
        // Step one's close hides group1, shows group2 and loads the second GIF into firstGuideImg;
        // tapping secondGuideImg hides both groups and dismisses the popup.
        guideClose.setClickListener {
            group1.visibility = View.GONE
            group2.visibility = View.VISIBLE
            Glide.with(this).asGif()
                .load(R.drawable.ec_inquiry_first_guide_2).into(firstGuideImg)
        }

        secondGuideImg.setClickListener {
            group1.visibility = View.GONE
            group2.visibility = View.GONE
            guidePopView.dismiss()
        }
        guidePopView.showAtLocation(guideView, Gravity.NO_GRAVITY, 0, 0)
    }

    private fun applyHighlightText() {
        val text = getString(R.string.ec_inquiry_select_bottom_hint)
        val spannableString = SpannableStringBuilder.valueOf(text)
        // Spans cover characters 3-4 and 7-8 (the end index is exclusive), so the hint string must
        // have at least 9 characters or setSpan throws.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#fd8629")),
            3, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#fd8629")),
            7, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        hintText?.text = spannableString
    }

    /**
     * A missing firstTab counts as the second tab being selected.
     */
    private fun isFirstTabSelected() = firstTab?.isSelected == true

    private fun setTabSelected(selected: Boolean) {
        firstTab?.isSelected = selected
        secondTab?.isSelected = !selected
        // Each switch requests the other image; the old bitmap stays shown until the new one
        // arrives.
        requestCircleImage()
    }

    /**
     * The arguments are the selection's bounding box, as reported by the circle image.
     */
    private fun submitCircleArea(left: Float, right: Float, top: Float, bottom: Float) {
        circleData?.let { data ->
            val areaIdList = StringBuilder()
            // 当前选中的区域数据
            val region = if (isFirstTabSelected()) data.getBodyImage() else data.getChassisImage()
            // The selected region's image id is sent as imageId.
            val bodyImageId = region?.getImageId()

            // 收集与圈选范围相交的区域
            for (area in region?.getPartsImages() ?: emptyList()) {
                // Rectangle overlap test: an area is skipped only when it lies fully right of,
                // left of, below or above the box. For example, a box with left=10 and right=50
                // skips an area with posLeft=60, while touching edges still count as a hit.
                if (right < area.posLeft
                    || left > area.posRight
                    || bottom < area.posTop
                    || top > area.posBottom
                ) {
                    continue
                }
                areaIdList.append(area.areaId).append(',')
            }

            // With no hit, a toast is shown and the page stays open; this check also keeps the
            // setLength call below from receiving -1.
            if (areaIdList.isEmpty()) {
                ToastUtils.showShortToast(getString(R.string.ec_inquiry_select_area_hint))
                return
            }

            val params = RequestParams()
            params.put("pageType", pageType)
            params.put("from", from)
            params.put("brandId", brandId)
            // Drops the trailing comma, e.g. "3,7," becomes "3,7".
            areaIdList.setLength(areaIdList.length - 1)
            params.put("areaIds", areaIdList.toString())
            params.put("imageId", bodyImageId)
            params.put("inquiryId", inquiryId)
            // params.toString() is passed as the route's argument string.
            RouteNavigator.performNativeRoute("/inquiry/replacementCircle", params.toString())
        }
    }
}
