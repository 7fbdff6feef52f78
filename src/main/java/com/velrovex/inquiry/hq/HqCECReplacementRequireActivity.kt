/*
 * Runs the screen where a user adds parts to a vehicle inquiry, showing the VIN and brand header,
 * a search bar, and two fragments for common and selected parts. onCreate reads the intent into
 * pageMode, keyword and inquiryParams, creates the view models, fills the header, builds the views
 * and starts the pilot and SKU-limit lookups. LiveData observers then drive the screen: the submit
 * state, which pilot buttons and first-run guides appear, nameplate lookups after a brand switch,
 * OCR VIN results and status-based navigation. Results from request codes 1, 2 and 3 replace
 * inquiryParams and, for 1 and 2, push them back into InquiryServiceDelegate, which other screens
 * also read.
 */
package com.velrovex.inquiry.hq

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.StatusBarUtil
import com.velrovex.base.util.StrategyLauncher
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.R
import com.velrovex.inquiry.hq.require.CECReplacementCommonFragment
import com.velrovex.inquiry.hq.selected.CECReplacementSelectedFragment
import com.velrovex.inquiry.publish.CECInquiryHomeActivity
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.inquiry.publish.confirmmodels.CECConfirmModelsActivity
import com.velrovex.inquiry.publish.confirmmodels.widget.CECVinCodeResultView
import com.velrovex.inquiry.publish.dialog.CECServerVinSelectDialog
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.velrovex.inquiry.publish.replacement.widget.CECAddAccessSearchViewNew
import com.velrovex.inquiry.publish.replacement.widget.CECOldPartView
import com.velrovex.inquiry.tabs.dialog.CECInquiryOverdueDialog
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.JsonObject
import app.analytics3.AnalyticsTracker as Analytics
import listener.ViewClickListener as NoDoubleClickListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.bootstrap.ModuleRegistry
import app.image5.InquiryDialogs
import epc.EpcNavigator
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import guide.OldPartGuideController
import app.inquiry5.InquiryServiceDelegate
import app.callback.Callback2 as CarBrandSelectListener
import app.media3.GalteVikInfo
import app.media3.ListCallback
import app.media3.VideoAndCameraStrategy
import car.picture.CarPictureRecord
import app.inquiry.nav.InquiryNavigator
import app.inquiry.model2.InquiryOverdueListener
import app.inquiry.model2.InquiryStatus
import app.storage.PrefsHelper
import app.inquiry.model.InquiryPublishRequest
import replacement.bean.ReplacementOeBean
import replacement.bean.ReplacementPilot
import app.route.RouteNavigator
import app.route.RouteNavigator.performNativeRoute
import app.apptype.UserSession
import app.base.viewmodel.LoadViewModel
import app.activity.ActivityStack
import app.inquiry.cart.EventTracker
import app.ui.view.setOnClick
import app.inquiry6.InquiryCircleViewModel
import app.inquiry6.InquiryViewModel
import app.inquiry6.InquiryViewModel3
import app.inquiry6.ReplacementViewModel
import app.inquiry6.VehicleViewModel
import app.inquiry.vm.InquiryVinViewModel
import vin.model.ServerVinBean
import tracking.VinInquiryUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Opened through this ARouter path. As CarBrandSelectListener, onResult receives brand choices
 * under request code 4101.
 */
@Route(path = "/hqinquiry/replacement/require")
class HqCECReplacementRequireActivity: HqCECBaseReplacementActivity(), CarBrandSelectListener {

    @JvmField
    var isAccident = false
    private lateinit var confirmModelsViewModel: VehicleViewModel
    private lateinit var statusViewModel : InquiryViewModel3
    private lateinit var circleViewModel : InquiryCircleViewModel
    /**
     * Found in initViews. Its unloadImageListCount is added to the selected part count for the SKU
     * limit and for the submit button state.
     */
    private var oldPartView: CECOldPartView? = null
    /**
     * The last height pushed to selectedFragment as bottom padding, kept so that repeated layout
     * passes with an unchanged height do nothing.
     */
    private var oldPartViewHeight = 0
    /**
     * Holds the brand index that was selected before a switch in onResult, so a cancelled or empty
     * lookup can put inquiryParams.select back.
     */
    private var selectPosition = 0 //选中的车型
    /**
     * Maps view ids to views already found. Entries are never removed, so lookups assume the
     * layout set in onCreate stays in place.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Created on first use and used to post first-run guide popups with a delay. onDestroy removes
     * every pending post.
     */
    private val handler: Handler by lazy { Handler() }
    /**
     * Read from the intent only in page mode 3. When it is false, setupListeners hides the
     * nameplate part of the VIN header.
     */
    private var isModifyVin = true
    /**
     * Default cap on selected parts plus pending old-part photos. loadSkuAmountLimit replaces it
     * with the stored value.
     */
    private var skuAmountLimit = 100

    /**
     * Returns the cached view if there is one, otherwise calls findViewById. Only non-null results
     * are cached, so an id that is missing from the layout is looked up again on every call.
     */
    override fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    fun getLayoutRes(): Int = R.layout.activity_replacement_require
    override fun onResume() {
        super.onResume()
    }

    /**
     * The order of steps matters. setContentView runs before any findCachedView call,
     * readIntentExtras runs before the lazy selectedFragment reads pageMode, and initViewModels
     * runs before refreshAll, because ensureParams uses viewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startActivityByPath("inquiry/accurate/appendParts")


        // 状态栏适配
        StatusBarUtil.setStatusBarDarkMode(this, false, true, Color.parseColor("#f1f2f3"))

        // Paired with ObjectCacheUtil.removeObject in onDestroy.
        ObjectCacheUtil.addObject(this)

        // 隐藏标题栏
        supportActionBar?.hide()

        // 设置布局
        setContentView(getLayoutRes())

        // 读取传参
        readIntentExtras()

        // 初始化 ViewModel
        initViewModels()

        // 尝试填充共享数据
        refreshAll()

        // 初始化视图
        initViews()

        // 加载页面数据
        loadPageData()

        // Must run before the old-part camera button is used, because that click compares against
        // skuAmountLimit.
        loadSkuAmountLimit()

        // For the "RETURNED_RE_INQUIRY" source, the part count is reset and every request emitted
        // by the delegate has its params pushed into viewModel. onError, onSubscribe and
        // onComplete do nothing, so an error ends the stream without any change on screen.
        if ("RETURNED_RE_INQUIRY" == keyword) {
            // Set after initViews has already run, so it does not affect the requestCode 2048
            // check made there.
            InquiryServiceDelegate.getInstance().requestCode = 1024
            viewModel.partCount = 0
            InquiryServiceDelegate.getInstance().requestObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    Observer<InquiryPublishRequest> {
                    override fun onError(e: Throwable) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Runs on the main thread because of observeOn, so applyInquiryResult may
                    // touch view model state.
                    override fun onNext(inquiryPublishRequest: InquiryPublishRequest) {
                        applyInquiryResult(inquiryPublishRequest)
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * Removing the handler's callbacks stops the delayed guide popups from showing after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        ObjectCacheUtil.removeObject(this)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * With no intent, only the page query parameters are read and pageMode keeps the base default.
     * Otherwise "pageType" defaults to 1, and the code handles modes 1 (add), 2 (append), 3 (add
     * using shared params) and 4 (start in input mode).
     */
    private fun readIntentExtras() {
        if (intent == null) {
            readFromPage()
            return
        }
        pageMode = intent.getIntExtra("pageType", 1)
        keyword = intent.getStringExtra("from")
        // When the "from" extra is missing or empty, keyword falls back to the page's queryParams
        // entry.
        if (keyword.isNullOrEmpty()) {
            readFromPage()
        }
        if (intent.getSerializableExtra("inquiryParams") != null) {
            inquiryParams =
                intent.getSerializableExtra("inquiryParams") as CECInquiryParamsBean
        }
        isAccident = intent.getBooleanExtra("isAccident", false)

        // Mode 3 always takes its params from the shared delegate, replacing any "inquiryParams"
        // extra, even when the delegate holds null.
        if (pageMode == 3) {
            inquiryParams = InquiryServiceDelegate.getInstance().paramsLiveData.value
            isModifyVin = intent.getBooleanExtra("isModifyVin", true)
        }
    }

    /**
     * Only a String value is used. Any other type leaves keyword unchanged.
     */
    private fun readFromPage() {
        queryParams?.get("from")?.let {
            if (it is String) {
                keyword = it
            }
        }
    }

    /**
     * Sets up the scroll title, the VIN header callbacks, the two fragments and the bottom
     * buttons, then applies the mode-specific start state.
     */
    private fun initViews() {
        oldPartView = findViewById(R.id.oldPartView)
        // This listener fires on every layout pass. onOldPartLayoutChanged compares heights, so
        // padding is only set when the height really changes.
        oldPartView?.viewTreeObserver?.addOnGlobalLayoutListener { onOldPartLayoutChanged() }
        // Runs before the scroll listener is attached, so the mode title and search callbacks are
        // already set when the first offset arrives.
        setupListeners()
        (findCachedView(R.id.appBar) as AppBarLayout).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (verticalOffset == 0) {
                    // An offset of 0 means the app bar is fully expanded, so the mode title comes
                    // back.
                    updateTitleOnScroll()
                    return@OnOffsetChangedListener
                }
                // Offsets between 0 and the full range change nothing. For example, with
                // totalScrollRange 300, an offset of -150 keeps the current title and -300
                // switches it to the model name.
                if (appBarLayout == null) return@OnOffsetChangedListener
                // 完全折叠时标题显示车型名称
                if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    inquiryParams?.let {
                        (findCachedView(R.id.titleBar) as HqCECAddAccessTitleBar).setTitle(it.saleCarModelName)
                    }
                }
            })
        (findCachedView(R.id.vinCodeResult) as CECVinCodeResultView).setOnVinCodeResultViewListener(object :
            CECVinCodeResultView.OnVinCodeResultListener {
            // Opens the new inquiry screen with the current VIN and image path under request code
            // 1. onActivityResult treats a RESULT_OK reply as new params.
            override fun onNameplateClick() {
                inquiryParams?.let {
                    ARouter.getInstance().build("/hqinquiry/newInquiryMain")
                        .withString("fromPage", "addAccessory")
                        .withString("vin", it.vin)
                        .withString("vinPath", it.vinImagePath)
                        .navigation(this@HqCECReplacementRequireActivity, 1)
                }
            }

            override fun onClearPicture() {
                // With the path cleared, onVinOcrResult drops any later OCR result for the old
                // image, because it compares paths.
                inquiryParams?.vinImagePath = null
            }
        })
        // Both commits are asynchronous, so the fragments are not attached yet when this method
        // returns.
        supportFragmentManager.beginTransaction()
            .add(R.id.commonContainer, commonFragment, CECReplacementCommonFragment::class.java.name).commit()
        supportFragmentManager.beginTransaction()
            .add(R.id.selectedContainer, selectedFragment, CECReplacementSelectedFragment::class.java.name).commit()
        (findCachedView(R.id.accidentText) as TextView).setOnClickListener(object : NoDoubleClickListener() {
            override fun onViewClick(v: View) {
                // The result comes back under request code 3. In page mode 3, RESULT_OK closes
                // this screen.
                openAccidentPage()
            }
        })
        (findCachedView(R.id.btn_next) as Button).setOnClick {
            // Submission uses the delegate's params and selected list, not this activity's
            // inquiryParams. When the params are missing or the list is empty, the click does
            // nothing and shows nothing.
            val params = InquiryServiceDelegate.getInstance().paramsLiveData.value ?: return@setOnClick
            val list = InquiryServiceDelegate.getInstance().selectedLiveData.value
            if (list.isNullOrEmpty()) return@setOnClick
            circleViewModel.submitInquiry(this, params, list)
        }
        (findCachedView(R.id.llBottom) as LinearLayout).setOnClick {
            // This bottom container shows a toast asking the user to add parts.
            ToastUtils.show("请添加配件")
        }
        // Selected parts are loaded for append mode, or when the delegate's requestCode is 2048,
        // the same code that onStatusChanged passes to CECInquiryPublishActivity.start.
        if (pageMode == 2 || InquiryServiceDelegate.getInstance().requestCode == 2048) {
            queryInquiryDetail()
        }
        // The keyboard listener is registered only when isOldPartVisible returns true.
        if (isOldPartVisible()) {
            KeyboardUtils.addKeyboardListener({ b -> onVisibilityChanged(b) }, this)
        }
        // Hides the accident text and sets the common container's bottom margin to 0.
        hideSubmitButton()
        scheduleSelectedUpdate()
        // Mode 4 opens straight into search input mode.
        if (pageMode == 4) {
            restartFlow()
        }
    }

    /**
     * A null view counts as height 0. For example, going from 0 to 120 sets a padding of 120, and
     * a later pass at 120 does nothing.
     */
    private fun onOldPartLayoutChanged() {
        val height = oldPartView?.height ?: 0
        if (oldPartViewHeight != height) {
            oldPartViewHeight = oldPartView?.height ?: 0
            selectedFragment.setBottomPadding(oldPartViewHeight)
        }
    }

    /**
     * Sets the title and back model by page mode, where mode 4 has no branch. When inquiryParams
     * exists, the title is then replaced by the first brand's display name, so the mode title
     * stays only when there are no params.
     */
    override fun setupListeners() {
        super.setupListeners()
        when (pageMode) {
            1 -> {
                (findCachedView(R.id.titleBar) as HqCECAddAccessTitleBar).apply {
                    setTitle("添加配件")
                    setBackModel(2)
                }
            }
            2 -> {
                (findCachedView(R.id.titleBar) as HqCECAddAccessTitleBar).apply {
                    setTitle("追加配件")
                    setBackModel(1)
                }
                (findCachedView(R.id.vinCodeResult) as CECVinCodeResultView).hideNameplateLayout()
            }
            3 -> {
                (findCachedView(R.id.titleBar) as HqCECAddAccessTitleBar).apply {
                    setTitle("添加配件")
                    setBackModel(2)
                }
                if (!isModifyVin) {
                    (findCachedView(R.id.vinCodeResult) as CECVinCodeResultView).hideNameplateLayout()
                }
            }
        }

        inquiryParams?.let {
            val brandCode = it.selectedCarBrandCode
            // Switches the search view to its electronic directory state when no brand code or no
            // EPC model code is known.
            if (brandCode == null || TextUtils.isEmpty(brandCode.epcModelCode)) {
                (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew).selectElectronicDirectory()
            }
            (findCachedView(R.id.titleBar) as HqCECAddAccessTitleBar).setTitle(
                inquiryParams?.carBrandList?.get(0)?.displayName
            )
        }

        // Search callbacks are bound last, after the titles are set.
        bindSearchListeners()
    }

    /**
     * Wires the four search view actions: search, electronic directory, area pricing and old-part
     * photo.
     */
    private fun bindSearchListeners() {
        (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew).setSearchClick {
            // Focuses the search input and switches to input mode.
            restartFlow()
        }
        (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew).setElectronicDirectoryClick {
            // Builds an analytics or navigation JSON. It holds vin, brand and model when a brand
            // code exists, and only the params VIN otherwise.
            inquiryParams?.let { params ->
                val brandCode = params.selectedCarBrandCode
                val json = JsonObject()
                if (brandCode != null) {
                    json.addProperty("vin", brandCode.vinCode)
                    json.addProperty("brand", brandCode.carBrandCode)
                    json.addProperty("carModel", brandCode.epcModelCode)
                } else {
                    json.addProperty("vin", params.vin)
                }
                // The EPC catalogue opens only when the brand code has a non-empty epcModelCode.
                // Otherwise the user gets a toast and a CLICK_EPC event is sent with isParse set
                // to false.
                if (brandCode != null && !TextUtils.isEmpty(brandCode.epcModelCode)) {
                    EpcNavigator.open(params.vin, params.saleCarModelName, params.carModelCode, json)
                } else {
                    ToastUtils.show("暂不可查该车型电子目录，敬请后续关注")
                    json.addProperty("isParse", false)
                    Analytics.getInstance().track("CLICK_EPC", json)
                }
            }
        }
        (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew).setAreaChooseClick {
            EventTracker.logEvent(
                "InquiryAddPageCircleClicked",
                UserSession.loadUserInfo()?.userLoginId
            )
            val json = JsonObject()
            json.addProperty("pageType", pageMode)
            json.addProperty("from", keyword)
            json.addProperty("inquiryId", inquiryParams?.inquiryId ?: Uri.EMPTY.toString())
            json.addProperty("brandId", intent.getStringExtra("brandId") ?: "")
            val brandCode = inquiryParams?.selectedCarBrandCode
            // Uses the same test as the electronic directory button, so epcEnable is true exactly
            // when a brand code with a non-empty epcModelCode is present.
            json.addProperty("epcEnable", !(brandCode == null || TextUtils.isEmpty(brandCode.epcModelCode)))
            performNativeRoute("/hqinquiry/circle", json.toString())
        }
        (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew).setOldPartTakePictureClick {
            EventTracker.logEvent(
                "InquiryAddPageOldPictureClicked",
                UserSession.loadUserInfo()?.userLoginId
            )
            // Selected parts plus old-part images not yet uploaded must stay below skuAmountLimit.
            // For example, with a limit of 100, 97 selected plus 3 pending equals 100 and shows
            // the limit dialog instead of the camera, while 96 plus 3 opens it.
            val count = viewModel.selectedReplacementLiveData.value?.size ?: 0
            // 已选配件与待上传旧件照合计不能超过上限
            if (count + (oldPartView?.unloadImageListCount ?: 0) >= skuAmountLimit) {
                InquiryDialogs.showInquiryForSku(this, skuAmountLimit)
                return@setOldPartTakePictureClick
            }
            // Asks for a single photo with no video option.
            val strategy = VideoAndCameraStrategy(
                "请清晰拍摄旧件照，否则无法译码哦~",
                maxCount0 = 1,
                isShowVideo0 = false
            )
            strategy.confirmText = getString(R.string.cass_used)
            StrategyLauncher.launchCameraAndVideo(strategy, this, object : ListCallback {
                // Collects the uri of each returned media item, in order, and hands the list to
                // oldPartView.
                override fun onList(medias: ArrayList<GalteVikInfo>) {
                    val paths = ArrayList<String>()
                    for (media in medias) {
                        paths.add(media.uri)
                    }
                    oldPartView?.setImageList(paths)
                }
            })
        }
    }

    /**
     * Falls back to the delegate's params when none came with the intent, and pushes any params it
     * finds into viewModel.
     */
    private fun ensureParams() {
        if (inquiryParams == null) {
            inquiryParams = InquiryServiceDelegate.getInstance().paramsLiveData.value
        }
        inquiryParams?.let { viewModel.setInquiryParams(it) }
    }

    /**
     * ensureParams runs first so both refresh steps see the fallback params.
     */
    private fun refreshAll() {
        ensureParams()
        refreshCarAndVin()
        refreshVinInfo()
    }

    /**
     * The return inside let leaves the whole method, so with no selected brand code the search
     * view model keeps its old VIN and name.
     */
    private fun refreshCarAndVin() {
        inquiryParams?.let {
            val code = it.selectedCarBrandCode ?: return
            searchViewModel.setVin(it.vin)
            searchViewModel.setStandardName(code.carBrandCode)
        }
    }

    private fun refreshVinInfo() {
        inquiryParams?.let { params ->
            val vinText = String.format(
                "%s%s",
                "VIN：",
                if (TextUtils.isEmpty(params.vin)) "-" else params.vin
            )
            (findCachedView(
                R.id.vinCodeResult
            ) as CECVinCodeResultView).vinCode = vinText
            (findCachedView(R.id.vinCodeResult) as CECVinCodeResultView).setCarBrandList(
                params.carBrandList)
            (findCachedView(R.id.vinCodeResult) as CECVinCodeResultView).setNameplateList(
                params.nameplateList)

            if (!TextUtils.isEmpty(params.vinImagePath)) {
                (findCachedView(R.id.vinCodeResult) as CECVinCodeResultView).setViewType(
                    CECVinCodeResultView.ViewType.VIN_SCAN)
                (findCachedView(
                    R.id.vinCodeResult
                ) as CECVinCodeResultView).setVinCodeImg("file://" + params.vinImagePath)
            } else {
                (findCachedView(R.id.vinCodeResult) as CECVinCodeResultView).setViewType(
                    CECVinCodeResultView.ViewType.INPUT)
            }

            // Leaves the method before setting the brand logo and name when no brand code is
            // selected.
            val code = params.selectedCarBrandCode ?: return
            (findCachedView(R.id.vinCodeResult) as CECVinCodeResultView).setCarBrandInfo(
                code.brandLogo,
                code.displayName
            )
        }
    }

    /**
     * The vehicle data comes back through vehicleData and is handled in onNameplateResult.
     */
    private fun selectCarBrand(brand: CECInquiryVINCarBrandBean) {
        confirmModelsViewModel.loadVehicle(VinInquiryUtils.buildBrandParams(brand))
    }


    private fun loadPageData() {
        // The pilot flags come back through pilotState and are handled in updateVisibilityByState.
        viewModel.checkSubmitOrderIsPilot()
    }

    /**
     * Reads the stored limit with "100" as the default. toInt throws when the stored text is not a
     * whole number, and this runs during onCreate.
     */
    private fun loadSkuAmountLimit() {
        val sku =
            PrefsHelper.getString("ec_pre_data", "inquiry_sku_amount_limit", "100")
        skuAmountLimit = sku.toInt()
    }

    /**
     * Does nothing when there are no params or no inquiry id.
     */
    private fun queryInquiryDetail() {
        val id = inquiryParams?.inquiryId ?: return
        viewModel.loadSelectedByInquiryId(id)
    }

    /**
     * Acts only when the keyboard hides. It restores the container margin and opens the upload
     * area if images are already queued.
     */
    private fun onVisibilityChanged(isVisible: Boolean) {
        if (!isVisible) {
            applyOldPartMargin()
            val images = viewModel.imageUploadLiveData.value
            if (!images.isNullOrEmpty()) selectedFragment.expandPicUploadArea()
        }
    }

    /**
     * Gates the keyboard listener and both margin helpers.
     */
    fun isOldPartVisible(): Boolean = false

    /**
     * One instance for each activity. It is added to commonContainer in initViews and called
     * directly after results.
     */
    private val commonFragment: CECReplacementCommonFragment by lazy {
        CECReplacementCommonFragment()
    }

    /**
     * Built with pageMode on first access, so pageMode must be read before this is first touched.
     */
    private val selectedFragment: CECReplacementSelectedFragment by lazy {
        CECReplacementSelectedFragment.newInstance(pageMode)
    }

    /**
     * Returns to the normal display, the reverse of showInputMode. It shows the header, search
     * view, empty view and arrow, hides the pending view, and reopens the upload area if images
     * are queued.
     */
    override fun refresh() {
        (findCachedView(R.id.titleBar) as HqCECAddAccessTitleBar).showTitleMode()
        (findCachedView(R.id.vinCodeResult) as CECVinCodeResultView).visibility = View.VISIBLE
        (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew).visibility = View.VISIBLE
        findCachedView(R.id.emptyView)?.visibility = View.VISIBLE
        findCachedView(R.id.pendingView)?.visibility = View.GONE
        (findCachedView(R.id.arrowImage) as ImageView).visibility = View.VISIBLE

        applyOldPartMargin()
        val images = viewModel.imageUploadLiveData.value
        if (!images.isNullOrEmpty()) selectedFragment.expandPicUploadArea()
    }

    /**
     * Switches the title bar to search and hides the VIN header, search view, empty view and
     * arrow, while showing the pending view.
     */
    fun showInputMode() {
        (findCachedView(R.id.titleBar) as HqCECAddAccessTitleBar).showSearchMode(true)
        (findCachedView(R.id.vinCodeResult) as CECVinCodeResultView).visibility = View.GONE
        (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew).visibility = View.GONE
        findCachedView(R.id.emptyView)?.visibility = View.GONE
        findCachedView(R.id.pendingView)?.visibility = View.VISIBLE
        (findCachedView(R.id.arrowImage) as ImageView).visibility = View.GONE
    }

    private fun restartFlow() {
        resetPage()
        showInputMode()
    }

    /**
     * viewModel comes from LoadViewModel.createDefault. The other four come from
     * ViewModelProvider(this) and are tied to this activity. The delegate's params and the
     * InquiryVinViewModel VIN data come from shared getInstance() objects.
     */
    private fun initViewModels() {
        viewModel = LoadViewModel.createDefault().get(ReplacementViewModel::class.java)
        searchViewModel = ViewModelProvider(this)[InquiryViewModel::class.java]
        confirmModelsViewModel = ViewModelProvider(this)[VehicleViewModel::class.java]
        statusViewModel = ViewModelProvider(this)[InquiryViewModel3::class.java]
        circleViewModel = ViewModelProvider(this)[InquiryCircleViewModel::class.java]

        viewModel.selectedReplacementLiveData.observe(this) { onPartsChanged(it) }
        viewModel.imageUploadLiveData.observe(this) { onImagesChanged(it) }
        viewModel.pilotState.observe(this) { updateVisibilityByState(it) }

        confirmModelsViewModel.vehicleData.observe(this) { onNameplateResult(it) }
        // Any screen that updates the delegate's params also refreshes this header while the
        // activity is active.
        InquiryServiceDelegate.getInstance().paramsLiveData.observe(this) { onParamsChanged(it) }
        statusViewModel.status.observe(this) { onStatusChanged(it) }
        InquiryVinViewModel.getInstance().getVinLiveData().observe(this) { onVinOcrResult(it) }

    }

    /**
     * Recomputes the submit state from the new parts, the current images and the count of pending
     * old-part photos.
     */
    private fun onPartsChanged(list: List<ReplacementOeBean>?) {
        updateSubmitButton(list, viewModel.imageUploadLiveData.value, oldPartView?.unloadImageListCount ?: 0)
    }

    /**
     * Also collapses the upload area for an empty or null list, and expands it otherwise.
     */
    private fun onImagesChanged(list: List<CECImageUploadBean>?) {
        updateSubmitButton(viewModel.selectedReplacementLiveData.value, list, oldPartView?.unloadImageListCount ?: 0)
        if (list.isNullOrEmpty()) selectedFragment.collapsePicUploadArea()
        else selectedFragment.expandPicUploadArea()
    }

    /**
     * Shows the old-part and area buttons by the two pilot flags, and hides both for null. Each
     * first-run guide is posted 200 ms later. Its "first" flag is written at once, so the guide
     * will not be shown again even if the activity is destroyed before the post runs.
     */
    private fun updateVisibilityByState(pilot: ReplacementPilot?) {
        if (pilot == null) {
            (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvOldPartTakePicture?.visibility =
                View.GONE
            (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvAreaChoose?.visibility =
                View.GONE
            return
        }

        if (pilot.isOldPartPilot && pilot.isCircleSelectPilot) {
            // 按地区查价和旧件识别都支持
            (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvOldPartTakePicture?.visibility =
                View.VISIBLE
            (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvAreaChoose?.visibility =
                View.VISIBLE
            val userInfoEntity = UserSession.loadUserInfo()
            EventTracker.logEvent(
                "InquiryAddPageCircleShow",
                userInfoEntity?.userLoginId
            )
            val userInfoEntity2 = UserSession.loadUserInfo()
            EventTracker.logEvent(
                "InquiryAddPageOldPictureShow",
                userInfoEntity2?.userLoginId
            )

            // This local shadows the oldPartView field. It is the search view's take-picture text
            // view.
            val oldPartView = (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvOldPartTakePicture
            oldPartView?.let { oldView ->
                val isFirst = PrefsHelper.getBoolean("ec_inquiry_data","inquiry_replacement_is_first_old_part",true)
                if (isFirst) {
                    val dialog = OldPartGuideController()
                    // When both pilots are on, the area guide is chained to the dismissal of the
                    // old-part guide, so the two never show at the same time.
                    dialog.onDismiss = {
                        // 地区查价引导
                        val isFirstCircle = PrefsHelper.getBoolean("ec_inquiry_data","inquiry_replacement_is_first_circle",true)
                        if (isFirstCircle) {
                            val popup = OldPartGuideController()
                            (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvAreaChoose?.let {
                                popup.show(this, it,false,false)
                            }
                            // The circle flag is cleared even when the area view is missing.
                            PrefsHelper.putBoolean("ec_inquiry_data","inquiry_replacement_is_first_circle",false)
                        }
                    }
                    handler.postDelayed({ showOldPartGuideDelayed(dialog, oldView) }, 200)
                    PrefsHelper.putBoolean("ec_inquiry_data","inquiry_replacement_is_first_old_part",false)
                }
            }
        } else if (pilot.isOldPartPilot) {
            (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvOldPartTakePicture?.visibility =
                View.VISIBLE
            (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvAreaChoose?.visibility =
                View.GONE
            val userInfoEntity = UserSession.loadUserInfo()
            EventTracker.logEvent(
                "InquiryAddPageOldPictureShow",
                userInfoEntity?.userLoginId
            )

            // Old-part pilot only: the first-run old-part guide is shown on its own, with no
            // chained area guide.
            val oldPartView = (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvOldPartTakePicture
            oldPartView?.let {
                val isFirst = PrefsHelper.getBoolean("ec_inquiry_data","inquiry_replacement_is_first_old_part",true)
                if (isFirst) {
                    // Uses showOldPartGuide, which builds a fresh controller with no dismiss
                    // callback.
                    handler.postDelayed({ showOldPartGuide(it) }, 200)
                    PrefsHelper.putBoolean("ec_inquiry_data","inquiry_replacement_is_first_old_part",false)
                }
            }
        } else if (pilot.isCircleSelectPilot) {
            (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvOldPartTakePicture?.visibility =
                View.GONE
            (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvAreaChoose?.visibility =
                View.VISIBLE
            val userInfoEntity = UserSession.loadUserInfo()
            EventTracker.logEvent(
                "InquiryAddPageCircleShow",
                userInfoEntity?.userLoginId
            )

            // Area pilot only: the area guide shows on its first run, and that run is recorded by
            // the circle flag.
            val areaView = (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvAreaChoose
            areaView?.let {
                val isFirst = PrefsHelper.getBoolean("ec_inquiry_data","inquiry_replacement_is_first_circle",true)
                if (isFirst) {
                    handler.postDelayed({ showAreaGuide(it) }, 200)
                    PrefsHelper.putBoolean("ec_inquiry_data","inquiry_replacement_is_first_circle",false)
                }
            }
        } else {
            (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvOldPartTakePicture?.visibility =
                View.GONE
            (findCachedView(R.id.searchView) as CECAddAccessSearchViewNew?)?.mTvAreaChoose?.visibility =
                View.GONE
        }
    }

    /**
     * Shows the controller built in updateVisibilityByState, which carries the onDismiss chain. It
     * passes true, true where showOldPartGuide passes true, false.
     */
    private fun showOldPartGuideDelayed(dialog: OldPartGuideController, view: AppCompatTextView) {
        dialog.show(this, view,true,true)
    }

    private fun showOldPartGuide(view: AppCompatTextView) {
        val dialog = OldPartGuideController()
        dialog.show(this, view,true,false)
    }

    /**
     * Passes false, false, the same arguments the chained area guide uses.
     */
    private fun showAreaGuide(view: AppCompatTextView) {
        val dialog = OldPartGuideController()
        dialog.show(this, view,false,false)
    }


    /**
     * Handles vehicle data for the brand chosen in onResult. null puts back the previous
     * selection. Picture demands send the user to model confirmation under request code 2.
     * Otherwise the params are adopted directly.
     */
    private fun onNameplateResult(data: CarPictureRecord?) {
        hideLoading()
        if (data == null) {
            // The !! relies on onResult starting this lookup only when inquiryParams is non-null.
            inquiryParams!!.select = selectPosition
            return
        }
        val pictureList = data.pictureDemands
        if (pictureList?.isNotEmpty() == true) {
            inquiryParams!!.nameplate = data
            val intent = Intent(this, CECConfirmModelsActivity::class.java)
            intent.putExtra("fromPage", "modifyCarModels")
            intent.putExtra("inquiryParams", inquiryParams)
            startActivityForResult(intent, 2)
            return
        }

        // 没有铭牌则直接补全查询
        inquiryParams!!.nameplateList = null
        isAccident = data.isAccident
        scheduleSelectedUpdate()
        refreshAll()
        resetSearchInput()
        // The delegate is cleared before the new params are set, so other readers do not see the
        // old state mixed with the new.
        InquiryServiceDelegate.getInstance().clear()
        InquiryServiceDelegate.getInstance().setParams(inquiryParams)
    }

    /**
     * null values are ignored. Unlike refreshAll, this does not call viewModel.setInquiryParams.
     */
    private fun onParamsChanged(params: CECInquiryParamsBean?) {
        if (params == null) return
        inquiryParams = params
        refreshCarAndVin()
        refreshVinInfo()
        resetSearchInput()
    }

    /**
     * Only page mode 1 has the accident button. The call is posted 200 ms later on commonContainer
     * rather than made directly.
     */
    private fun scheduleSelectedUpdate() {
        if (pageMode == 1) {
            (findCachedView(R.id.commonContainer) as FrameLayout).postDelayed({
                commonFragment.setupAccidentButton(isAccident)
            }, 200)
        }
    }

    /**
     * Status 1 opens the overdue dialog when the config is expired, closed, overdue or cancelled,
     * and otherwise opens the publish screen with 2048. Status -1 always publishes. Any other code
     * is ignored. The brand id defaults to "".
     */
    private fun onStatusChanged(statusCode: Int) {
        val id = intent.getStringExtra("brandId") ?: ""
        when (statusCode) {
            1 -> {
                if(isOverdueStatus(statusViewModel.inquiryConfig)){
                    val entity = statusViewModel.inquiryConfig
                    showOverdueDialog(entity)
                }else{
                    CECInquiryPublishActivity.start(this, 2048, id,  keyword)
                }
            }
            -1 -> {
                CECInquiryPublishActivity.start(this, 2048, id,  keyword)
            }
        }
    }

    /**
     * A null config counts as not overdue.
     */
    private fun isOverdueStatus(config : InquiryStatus?): Boolean {
        if(config == null){
            return false
        }
        val code = config.status
        return code == InquiryStatus.STATUS_EXPIRED
                || code == InquiryStatus.STATUS_CLOSED
                || code == InquiryStatus.STATUS_OVERDUE
                || code == InquiryStatus.STATUS_CANCELED
    }

    /**
     * No dialog appears when the config is null. Only onCancel acts: it opens that inquiry's
     * detail, enqueues a "QUOTE_DETAIL" tagged map and closes this screen. Submit and other
     * actions are ignored.
     */
    private fun showOverdueDialog(config: InquiryStatus?) {
        config?.let {
            val dialog = CECInquiryOverdueDialog.newInstance(true, true, it)
            dialog.show(supportFragmentManager,HqCECReplacementRequireActivity::class.java.simpleName)
            dialog.setListener(object :
                CECInquiryOverdueDialog.OverdueActionListener {
                override fun onCancel() {
                    val id = it.inquiryId
                    InquiryNavigator.openInquiryDetail(id, inquiryParams?.isSimpleInquiry?:false)
                    ObjectCacheUtil.enqueueTaggedMap(TaggedMap("QUOTE_DETAIL", null))
                    finish()
                }

                override fun onSubmit(overdueSkuList: List<InquiryOverdueListener>) {
                }

                override fun onAction(overdueSkuList: List<InquiryOverdueListener>, action: Int) {
                }
            })
        }
    }

    /**
     * Filters OCR results before acting. It drops null data, a missing image path, and a result
     * for an image other than the current one.
     */
    private fun onVinOcrResult(data: ServerVinBean?) {
        if (data == null) return

        val path = data.vinImgPath
        if (path == null || path.isEmpty()) return

        if (path != inquiryParams?.vinImagePath) return

        // The uploaded URL is stored for the path before the result type is checked.
        InquiryServiceDelegate.getInstance().updateVinUrl(path, data.url)

        // On failure, the stored URL is blanked and nothing more happens.
        if ("vinCodeFailure" == data.type) {
            InquiryServiceDelegate.getInstance().updateVinUrl(path, "")
            return
        }

        // Append mode records the URL but never offers a VIN change.
        if (pageMode == 2) return

        val bean = data.ocrRecognizeVin
        if (bean?.isSuccess == true) {
            if (this.inquiryParams?.vin == null) return
            if (bean.result == null) return
            // A dialog appears only when OCR succeeds with a VIN that differs from the current
            // one. For example, current A and recognised B shows the dialog, while A and A does
            // nothing.
            if (bean.result == this.inquiryParams?.vin) return

            val dialog = CECServerVinSelectDialog.create(
                inquiryParams?.vin!!,
                bean.result!!,
                data.url
            )
            // Clears the result on the held object, so when LiveData delivers this value again to
            // a new observer, the dialog is not offered a second time.
            data.ocrRecognizeVin = null
            dialog.showDialog(
                supportFragmentManager,
                CECServerVinSelectDialog::class.java.name
            ) { vin ->
                inquiryParams?.let {
                    ARouter.getInstance().build("/hqinquiry/newInquiryMain")
                        .withString("fromPage", "addAccessory")
                        .withString("vin", vin)
                        .withBoolean("isOcrRecognize", true)
                        .withString("vinPath", it.vinImagePath)
                        .navigation(this, 1)
                }
            }
        }
    }

    /**
     * Puts the container margin back to 0 when the input is touched.
     */
    override fun onInputTouched() {
        restoreOldPartMargin()
    }

    /**
     * Applies the 40dp margin and reopens the upload area if images are queued.
     */
    override fun prepareInputState() {
        applyOldPartMargin()
        if (viewModel.imageUploadLiveData.value?.isNotEmpty() == true) {
            selectedFragment.expandPicUploadArea()
        }
    }

    /**
     * Resets the margin before the base class hides the keyboard.
     */
    override fun hideKeyboard() {
        restoreOldPartMargin()
        super.hideKeyboard()
    }

    /**
     * Clears the title bar's input text and reloads the recommendation list.
     */
    private fun resetSearchInput() {
        (findCachedView(R.id.titleBar) as HqCECAddAccessTitleBar).setInputText("")
        viewModel.loadRecommendList()
    }

    private fun hideSubmitButton() {
        (findCachedView(R.id.accidentText) as TextView).visibility = View.GONE
        // The cast requires commonContainer's parent to be a RelativeLayout. The same holds in
        // both margin helpers.
        val params = (findCachedView(R.id.commonContainer) as FrameLayout).layoutParams as RelativeLayout.LayoutParams
        params.bottomMargin = 0
        (findCachedView(R.id.commonContainer) as FrameLayout).requestLayout()
    }

    private fun applyOldPartMargin() {
        if (!isOldPartVisible()) return
        val params = (findCachedView(R.id.commonContainer) as FrameLayout).layoutParams as RelativeLayout.LayoutParams
        // 40dp is converted for the current density, for example 120 px at density 3.
        params.bottomMargin = DensityUtil.dp2px(this, 40f).toInt()
        (findCachedView(R.id.commonContainer) as FrameLayout).requestLayout()
    }

    private fun restoreOldPartMargin() {
        if (!isOldPartVisible()) return
        val params = (findCachedView(R.id.commonContainer) as FrameLayout).layoutParams as RelativeLayout.LayoutParams
        params.bottomMargin = 0
        (findCachedView(R.id.commonContainer) as FrameLayout).requestLayout()
    }

    /**
     * Mode 4 has no branch, so its title is left as it is.
     */
    private fun updateTitleOnScroll() {
        when (pageMode) {
            1, 3 -> {
                (findCachedView(R.id.titleBar) as HqCECAddAccessTitleBar).setTitle("添加配件")
            }
            2 -> {
                (findCachedView(R.id.titleBar) as HqCECAddAccessTitleBar).setTitle("追加配件")
            }
        }
    }

    private fun openAccidentPage() {
        ModuleRegistry.getInstance().getModule("/hqinquiry/replacement/accident")
            .withInt("pageType", pageMode)
            .navigateForResult(this, 3)
    }

    private fun resetPage() {
        focusSearchInput()
    }

    /**
     * Mode 4 goes straight back. Next, an active search is cleared and the back press is consumed.
     * Mode 1 then asks for car model info before leaving.
     */
    override fun onBackPressed() {
        if (pageMode == 4) {
            super.onBackPressed()
            return
        }
        if (clearSearchIfActive()) return

        if (pageMode == 1 && hasViewModel()) {
            viewModel.requestCarModelInfo()
        }

        // 从询价首页进入时回退到询价首页
        if (TextUtils.equals(keyword, "inquiryHome")) {
            // Passes the count of activities above the inquiry home screen. For example, a stack
            // of size 5 with home at index 1 gives 5 - 1 - 1 = 3.
            val inquiryHomeIndex = ActivityStack.indexOfFirstByClass(CECInquiryHomeActivity::class.java)
            ActivityStack.finishRecent(
                ActivityStack.size() - inquiryHomeIndex - 1,
                false
            )
            return
        }
        super.onBackPressed()
    }

    /**
     * Request codes: 1 is the new inquiry screen (VIN change), 2 is model confirmation, and 3 is
     * the accident page. The mode 3 accident check runs first so that it closes the screen before
     * any params are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (pageMode == 3) {
            if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                finish()
                return
            }
        }

        // 车型确认取消/关闭
        if (requestCode == 2 && resultCode != Activity.RESULT_OK) {
            // A cancelled model confirmation puts back the brand index saved in onResult.
            inquiryParams!!.select = selectPosition
            return
        }

        // 车型确认成功 / 重新识别车架号成功
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
            // A successful reply with no data closes this screen. A reply without an
            // "inquiryParams" extra, or with no current params, is ignored.
            if (data == null) {
                finish()
            } else {
                val serializableExtra = data.getSerializableExtra("inquiryParams")
                if (serializableExtra == null || inquiryParams == null) return

                if (requestCode == 2) {
                    // The previous index is written to the old params object just before it is
                    // replaced.
                    inquiryParams!!.select = selectPosition
                }

                val vinData= serializableExtra as CECInquiryParamsBean
                this.inquiryParams = vinData
                refreshAll()
                resetSearchInput()

                InquiryServiceDelegate.getInstance().clear()
                InquiryServiceDelegate.getInstance().setParams(vinData)
                val nameplate = vinData.nameplate
                // The accident flag comes only from the returned nameplate. It is false when the
                // nameplate is absent, and the button is updated at once instead of through the
                // delayed post.
                isAccident = nameplate != null && nameplate.isAccident
                commonFragment.setupAccidentButton(isAccident)

            }
        }
    }

    /**
     * Pushes only the request's params into viewModel. A request without params is ignored, and
     * inquiryParams itself is not changed.
     */
    private fun applyInquiryResult(data: InquiryPublishRequest) {
        val params = data.inquiryParamsBean ?: return

        viewModel.setInquiryParams(params)

    }

    /**
     * Only code 4101 is handled. Choosing the current index does nothing, and an index outside the
     * brand list is ignored. For example, with 3 brands and select 0, position 2 saves 0 into
     * selectPosition, sets select to 2 and starts the vehicle lookup.
     */
    override fun onResult(requestCode: Int, `object`: Any, position: Int) {
        if (requestCode == 4101) {
            if (inquiryParams != null && inquiryParams!!.select == position) return
            if (inquiryParams != null && inquiryParams!!.carBrandList != null
                && position >= 0 && position <= inquiryParams!!.carBrandList!!.size - 1
            ) {
                selectPosition = inquiryParams!!.select
                inquiryParams!!.select = position
                showLoadingDefault()
                val brand = inquiryParams!!.carBrandList!![position]
                selectCarBrand(brand)
            }
        }
    }

    /**
     * Called on the main thread for tagged events. Only the "clearVinPicture" tag clears the
     * stored image path and the header image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearnVinPic(event: TaggedMap?) {
        if (event == null) return
        if (!TextUtils.equals(event.tag, "clearVinPicture")) return
        if (inquiryParams == null) return

        inquiryParams!!.vinImagePath = null
        (findCachedView(R.id.vinCodeResult) as CECVinCodeResultView).setVinCodeImg(null)
    }

    companion object
}
