/*
 * Shows the body or chassis picture of the current car so the user can draw a rectangle over it
 * and pick the part areas inside. onCreate reads the route parameters, which may replace the
 * shared inquiry params with a car sent in the route, then binds the views and starts loading. The
 * view model first returns the area set for the VIN. refreshCircle then asks it for the bitmap of
 * whichever tab is selected. A finished rectangle is matched against that tab's areas, and the
 * overlapping area ids are sent to the replacement-circle route.
 */
package com.velrovex.inquiry.hq

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.analytics3.AnalyticsTracker as ClickTracker
import app.apptype.AppApplication
import app.inquiry.model3.SelectModelImgResponse as CircleAreaSet
import app.ui.view.setOnClick as setClickListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.hq.widget.CECCircleBottomView
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.platform.uikit.circle.CECCircleImage
import app.inquiry.ui.InquiryRouter
import com.zalrivik.price.R
import app.inquiry5.InquiryServiceDelegate
import inquiry.tracking.InquiryNavigator
import app.ui.dialog.PageStateController
import json.RequestParams
import app.route.RouteNavigator
import app.inquiry.cart.EventTracker
import inquiry5.InquiryViewModel

/** 在车身、底盘图上圈选区域的页面 */
@Route(path = "/hqinquiry/circle")
class HqCECCircleActivity : CECBaseActivity() {
    /**
     * All view fields stay null until bindViews looks them up; every use goes through safe calls.
     */
    var rootLayout: ConstraintLayout? = null
    var firstTab: AppCompatTextView? = null
    var secondTab: AppCompatTextView? = null
    var tipText: AppCompatTextView? = null
    var circleImage: CECCircleImage? = null
    var helpText: AppCompatTextView? = null
    var extraText: AppCompatTextView? = null
    var epcButton: AppCompatTextView? = null
    var bottomView: CECCircleBottomView? = null

    /**
     * Assigned in initViewModel; observeViewState in onCreate runs after that, so the lateinit is
     * set by then.
     */
    private lateinit var mCircleViewModel: InquiryViewModel
    private var statusHelper: PageStateController? = null

    /** 当前选中的车型信息 */
    private var inquiryParams: CECInquiryParamsBean? = null

    /**
     * Stays 1 unless the route sends a numeric pageType; passed to the bottom view and to the
     * replacement-circle route.
     */
    private var pageType = 1

    private var from: String? = null

    private var brandId: String? = null

    /** 圈定区域详情 */
    private var circleData: CircleAreaSet? = null

    private var inquiryId: String = ""

    /**
     * Only ever set from a Boolean epcEnable, so it is never null in practice; false marks the EPC
     * button as selected in bindViews.
     */
    var isDefaultTab: Boolean? = false

    /**
     * The order matters. bindViews reads inquiryParams, which parseIntentParams sets.
     * loadVinCircle, run from initViewModel, uses the statusHelper that bindViews builds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hqinquiry_activity_circle)

        parseIntentParams()
        bindViews()
        initViewModel()
        observeViewState(statusHelper, mCircleViewModel)
    }

    private fun parseIntentParams() {
        val params = queryParams
        // The hq require page routes here with the page's own keys (pageType, from, brandId,
        // inquiryId, epcEnable) and keeps the car in the shared params; the RN pages send the car
        // itself (vinCode, vinCarModel), which replaces the shared params below.
        params?.let {
            (it["pageType"] as? Double)?.let { type -> pageType = type.toInt() }
            from = it["from"] as? String
            brandId = it["brandId"] as? String
            (it["inquiryId"] as? String)?.let { id -> inquiryId = id }
            (it["epcEnable"] as? Boolean)?.let { enable -> isDefaultTab = enable }
        }
        // This branch runs only when the route carries vinCarModel, meaning the caller supplied
        // the car itself.
        params?.takeIf { it["vinCarModel"] != null }?.also {
            // Before the new car is stored, the delegate's state and the application-level
            // ViewModelStore are cleared, so view models tied to an earlier car are dropped.
            InquiryServiceDelegate.getInstance().clear()
            InquiryServiceDelegate.getInstance().reset()
            InquiryServiceDelegate.getInstance().release()
            AppApplication.getApp().viewModelStore.clear()

            val vin = it["vinCode"] as? String
            inquiryParams = CECInquiryParamsBean().also { p ->
                p.vin = vin
                p.inquiryId = it["inquiryId"] as? String
                p.carBrandList = arrayListOf(CECInquiryVINCarBrandBean().also { brand ->
                    val vinCar: Map<String, Any> = it["vinCarModel"] as Map<String, Any>
                    brand.model = vinCar["model"] as? String
                    brand.vinCode = vinCar["vinCode"] as? String
                    brand.carBrandCode = vinCar["carBrandCode"] as? String
                    brand.carBrandName = vinCar["carBrandName"] as? String
                    brand.isDefaultBrand = vinCar["isDefaultBrand"] as Boolean
                    brand.locationId = vinCar["locationId"] as? String
                    brand.locationName = vinCar["locationName"] as? String
                    brand.seriesId = vinCar["seriesId"] as? String
                    brand.seriesZh = vinCar["seriesZh"] as? String
                    brand.seriesEn = vinCar["seriesEn"] as? String
                    brand.epcModelCode = vinCar["epcModelCode"] as? String
                    brand.epcModelName = vinCar["epcModelName"] as? String
                    brand.garageBrandInquiryState = vinCar["garageBrandInquiryState"] as? String
                    brand.isSelectedSecondHandQuality = vinCar["isSelectedSecondHandQuality"] as Boolean
                    brand.phoneIntroduceUrl = vinCar["phoneIntroduceUrl"] as? String
                    brand.brandLogo = vinCar["brandLogo"] as? String
                    brand.isSupport = vinCar["isSupport"] as Boolean
                    brand.saleModelName = vinCar["saleModelName"] as? String
                    brand.saleModelCode = vinCar["saleModelCode"] as? String
                })
                // Index 0 points at that single brand, which bindViews uses for the title.
                p.select = 0
            }
            InquiryServiceDelegate.getInstance().setParams(inquiryParams)
        }

        // Both paths end here: the page always works on whatever the delegate's paramsLive holds,
        // not on the bean built above.
        inquiryParams = InquiryServiceDelegate.getInstance().paramsLive.value
    }

    /**
     * Used for the first load and again by the error page's reload button; the result arrives
     * through vinInfoLive.
     */
    private fun loadVinCircle() {
        statusHelper?.showLoading()
        mCircleViewModel.loadVehicleInfo(inquiryParams?.vin)
    }

    private fun bindViews() {
        rootLayout = findViewById(R.id.hqinquiry_circle_root)
        firstTab = findViewById(R.id.hqinquiry_tab_car_body_and_tray)
        secondTab = findViewById(R.id.hqinquiry_tab_understand)
        tipText = findViewById(R.id.hqinquiry_tip_text)
        circleImage = findViewById(R.id.hqinquiry_circle_image)
        helpText = findViewById(R.id.hqinquiry_help_text)
        extraText = findViewById(R.id.hqinquiry_extra_text)
        epcButton = findViewById(R.id.hqinquiry_epc_button)
        bottomView = findViewById(R.id.hqinquiry_circle_bottom_view)

        // The title is the displayName of the brand at the select index, and a null select counts
        // as index 0.
        val title = inquiryParams?.carBrandList?.get(inquiryParams?.select ?: 0)?.displayName
        setTitleText(title)

        // tab
        firstTab?.isSelected = true
        secondTab?.isSelected = false

        firstTab?.setClickListener { switchTab(true) }
        secondTab?.setClickListener {
            EventTracker.logPageView()
            switchTab(false)
        }

        setupTipText()
        helpText?.setClickListener { InquiryNavigator.openHqReplacementRequire() }
        extraText?.setClickListener { }

        if (isDefaultTab == false) {
            epcButton?.isSelected = true
            epcButton?.setTextColor(ResourceUtils.getColorById(R.color.tp_color_error))
        }

        // If a brand is selected, the tracking params take vin, brand and carModel from it;
        // otherwise only the params' vin is used. Without a brand or its epcModelCode the page
        // shows a toast and logs CLICK_EPC with isParse false. Otherwise it opens the EPC page
        // with those params.
        epcButton?.setClickListener {
            val params = inquiryParams
            if (params != null) {
                val selectedBrand = params.selectedCarBrandCode
                val stay: RequestParams = RequestParams()
                if (selectedBrand != null) {
                    stay.put("vin", selectedBrand.vinCode)
                    stay.put("brand", selectedBrand.carBrandCode)
                    stay.put("carModel", selectedBrand.epcModelCode)
                } else stay.put("vin", params.vin)

                if (selectedBrand == null || TextUtils.isEmpty(selectedBrand.epcModelCode)) {
                    ToastUtils.showShortToast("暂不可查该车型电子目录，敬请后续关注")
                    stay.put("isParse", false)
                    ClickTracker.getInstance().track("CLICK_EPC", stay)
                } else InquiryRouter.openEpcPage(params.vin, params.saleCarModelName, params.carModelCode, stay)
            }
        }

        // The reload button on the error state runs loadVinCircle again.
        statusHelper = PageStateController.PageStateBuilder(rootLayout).setErrorButton(getString(R.string.lab_reload)) {
            loadVinCircle()
        }.build()

        bottomView?.setParams(inquiryParams, pageType, from, brandId)

        // The circle view reports the finished rectangle as four edges, and they are matched
        // against the current tab's areas.
        circleImage?.setOnCircleCompleteListener(object : CECCircleImage.Companion.CircleCompleteListener {
            override fun onComplete(left: Float, right: Float, top: Float, bottom: Float) {
                selectAreasInRect(left, right, top, bottom)
            }
        })
    }

    private fun initViewModel() {
        mCircleViewModel = ViewModelProvider(this).get(InquiryViewModel::class.java)

        // A null bitmap means loading failed and only shows a toast. A real bitmap is set on the
        // image view 100 ms later through postDelayed.
        mCircleViewModel.bitmapLive.observe(this) { bitmap ->
            if (bitmap == null) ToastUtils.showShortToast("加载车身、底盘图片失败")
            else circleImage?.postDelayed({
                circleImage?.setImageBitmap(bitmap)

                val firstTabLocat = IntArray(2)
                firstTab?.getLocationOnScreen(firstTabLocat)

                val imageLocat = IntArray(2)
                circleImage?.getLocationOnScreen(imageLocat)
            }, 100)
        }

        // Null results are ignored. A new area set replaces circleData and reloads the picture for
        // the selected tab.
        mCircleViewModel.vinInfoLive.observe(this) { data ->
            if (data != null) {
                circleData = data
                refreshCircle()
            }
        }

        loadVinCircle()
    }

    private fun setupTipText() {
        // The two colour spans cover character ranges 3–5 and 7–9 of the hint, so the string must
        // be at least 9 characters long or setSpan throws.
        val span = SpannableStringBuilder.valueOf(getString(R.string.ec_inquiry_select_bottom_hint))
        span.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFD8629")), 3, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFD8629")), 7, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        tipText?.text = span
    }

    /**
     * Selection is the only tab state: isFirstTabSelected reads it back, and refreshCircle then
     * loads that tab's image.
     */
    private fun switchTab(isFirst: Boolean) {
        firstTab?.isSelected = isFirst
        secondTab?.isSelected = !isFirst
        refreshCircle()
    }

    private fun isFirstTabSelected(): Boolean {
        return firstTab?.isSelected ?: false
    }

    private fun refreshCircle() {
        // Before the area set arrives, tab switches do nothing.
        val data = circleData ?: return
        val group = if (isFirstTabSelected()) data.getBodyImage() else data.getChassisImage()
        val groupId = group?.getImageUrl()
        mCircleViewModel.loadBitmap(groupId)
    }

    /** 根据圈定矩形选中区域 */
    private fun selectAreasInRect(left: Float, right: Float, top: Float, bottom: Float) {
        // Without an area set a drawn rectangle is ignored.
        val data = circleData ?: return
        // The same tab test as refreshCircle, so the areas matched belong to the picture on
        // screen.
        val group = if (isFirstTabSelected()) data.getBodyImage() else data.getChassisImage()
        val circles = StringBuilder()
        val allAreas = group?.getPartsImages() ?: emptyList()
        val pictureId = group?.getImageId()

        for (pos in allAreas) {
            // An area counts when the two rectangles intersect, and touching edges count too.
            // Example: a drawn left 10, right 50 against an area with posLeft 50, posRight 80
            // matches horizontally. Top is taken as the smaller y value.
            val overlap =
                !(right < pos.posLeft || left > pos.posRight || bottom < pos.posTop || top > pos.posBottom)
            if (overlap) circles.append(pos.areaId).append(",")
        }

        // If no area overlaps, the page shows a toast and does not navigate.
        if (circles.isEmpty()) {
            ToastUtils.showShortToast(getString(R.string.ec_inquiry_select_area_hint))
            return
        }

        val params: RequestParams = RequestParams()
        params.put("pageType", pageType)
        params.put("from", from)
        params.put("brandId", brandId)
        // Drops the trailing comma, so "12,15," is sent as "12,15"; the empty check above ensures
        // there is at least one character to drop.
        circles.setLength(circles.length - 1)
        params.put("areaIds", circles.toString())
        params.put("imageId", pictureId)
        params.put("inquiryId", inquiryId)

        // The route gets pageType, from, brandId, inquiryId, the picture's imageId and the joined
        // area ids, as the string form of RequestParams.
        RouteNavigator.performNativeRoute("/hqinquiry/replacementCircle", params.toString())
    }
}
