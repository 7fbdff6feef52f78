/*
 * Runs the screen where parts are added to an inquiry, with the title, entries and next step
 * chosen by pageType. onCreate reads intent and route extras, then creates the view models and
 * subscribes handlers to their LiveData, then loads the views and the two fragments. The
 * inquiryParams bean is the shared state: LiveData observers, child-screen results and user taps
 * replace or edit it, and refreshInquiryViews pushes it to the view model, the search view model
 * and the VIN panel. Child screens return through onActivityResult with request codes 1 (main
 * inquiry page), 2 (model confirmation) and 3 (accident page). Batch-input settings come from a
 * stored JSON config that is read once per process.
 */
package com.velrovex.inquiry.publish.replacement

import app.activity.ActivityStack
import android.app.Activity
import android.content.Intent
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
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.base.viewmodel.LoadViewModel
import inquiry.circle.InquiryCircleTracker
import listener.ViewClickListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.StrategyLauncher
import com.velrovex.base.util.ToastUtils
import com.zalrivik.price.R
import com.velrovex.inquiry.publish.CECInquiryHomeActivity
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.inquiry.publish.confirmmodels.CECConfirmModelsActivity
import com.velrovex.inquiry.publish.confirmmodels.widget.CECVinCodeResultView
import com.velrovex.inquiry.publish.dialog.CECServerVinSelectDialog
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.velrovex.inquiry.publish.replacement.common.CECBaseReplacementActivity
import com.velrovex.inquiry.publish.replacement.require.CECReplacementCommonFragment
import com.velrovex.inquiry.publish.replacement.selected.CECReplacementSelectedFragment
import com.velrovex.inquiry.publish.replacement.widget.CECAddAccessSearchViewNew
import com.velrovex.inquiry.publish.replacement.widget.CECAddAccessTitleBar
import com.velrovex.inquiry.publish.replacement.widget.CECOldPartView
import com.velrovex.inquiry.tabs.dialog.CECInquiryOverdueDialog
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.inquiry6.VehicleViewModel as CECConfirmModelsViewModel
import app.dialog2.DialogBuilder
import app.image5.InquiryDialogs
import epc.EpcNavigator
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import packages.OcrCameraHelper
import packages.OcrResultHost
import app.inquiry5.InquiryServiceDelegate
import app.inquiry.model.InquiryPublishRequest
import app.inquiry.model2.InquiryStatus
import app.inquiry.model2.InquiryOverdueListener as OverdueGoodsItem
import app.callback.Callback2 as OnItemActionListener
import app.media3.GalteVikInfo
import app.media3.ListCallback
import app.media3.StringCallback
import app.media3.VideoAndCameraStrategy
import car.picture.CarPictureRecord
import app.inquiry.nav.InquiryNavigator
import app.ocr3.OcrImageSubmitter
import app.ocr3.OcrSensorTracker
import app.ocr3.OcrViewModel as OssViewModel
import app.inquiry.vm.InquiryVinViewModel
import vin.model.ServerVinBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.storage.PrefsHelper
import app.inquiry.viewmodel.InquiryViewModel as CECReplacementStatusViewModel
import app.inquiry.viewmodel.CECReplacementViewModel
import app.route.RouteNavigator
import app.bootstrap.ModuleRegistry
import replacement.bean.ReplacementOeBean as ReplacementPartItem
import replacement.bean.ReplacementPilot
import app.quotation3.QueryViewModel as CECReplacementSearchViewModel
import app.apptype.UserSession
import batchinput.TextSplitter
import app.tip.TipPopup
import app.analytics3.AnalyticsTracker as EventTracker
import tracking.VinInquiryUtils
import app.ui.view.setOnClick as onSingleClick
import kotlin.math.abs

/**
 * Reached through the ARouter path above. onResult handles car-brand taps from the VIN panel, and
 * the OcrCameraHelper created in initViews reports keyboard height through
 * onKeyboardHeightChanged.
 */
@Route(path = "/inquiry/replacement/require")
class CECReplacementRequireActivity : CECBaseReplacementActivity(), OnItemActionListener,
    OcrResultHost {
    /**
     * Companion values are lazy, so the stored config is parsed on first use and then kept for the
     * life of the process; later edits to the stored JSON are not seen until restart.
     */
    companion object {
        /**
         * 从路由参数中读取来源
         */
        @JvmStatic
        fun applyFromParam(activity: CECReplacementRequireActivity) {
            // Only a String value under "from" is taken; a missing key or a value of another type
            // leaves from unchanged.
            val fromParam = activity.queryParams?.get("from")
            if (fromParam is String) {
                activity.from = fromParam
            }
        }

        /**
         * Any parse failure, a non-object root or a missing or non-object "batchInputConfig" gives
         * an empty JsonObject, so every getter below falls back to its default instead of
         * throwing.
         */
        private val batchInputConfigLazy: Lazy<JsonObject> = lazy {
            try {
                val jsonString = PrefsHelper.getString("ec_pre_data", "STORAGE_KEY_ALL", "")
                JsonParser.parseString(jsonString).asJsonObject.get("batchInputConfig") as? JsonObject
                    ?: JsonObject()
            } catch (e: Exception) {
                JsonObject()
            }
        }

        private fun getBatchInputConfigValue(): JsonObject = batchInputConfigLazy.value

        /**
         * 获取分隔符字符集合的懒加载值
         */
        private val separateCharactersLazy: Lazy<String> = lazy {
            // The result is a bracketed character class. A configured value such as ",;" becomes
            // "[,;]", and an empty or missing value keeps the built-in set.
            var result = "[，。、；？\n,.;?]" // 默认字符集合
            try {
                // JsonObject.get returns null for a missing key, so asString then throws and the
                // catch keeps the default.
                val configValue = getBatchInputConfigValue().get("separateCharacters").asString
                if (!configValue.isNullOrEmpty()) {
                    result = "[$configValue]"
                }
            } catch (e: Exception) {
                // 配置解析失败时使用默认值
            }
            result
        }

        fun getSeparateCharacters(): String = separateCharactersLazy.value

        /**
         * 获取批量录入页面提示次数的懒加载值
         */
        private val batchInputPageAlertCountLazy: Lazy<Int> = lazy {
            // A missing key or a non-numeric value throws inside the try, so the result stays at
            // 10.
            var result = 10 // 默认值
            try {
                result = getBatchInputConfigValue().get("batchInputPageAlertCount").asInt
            } catch (e: Exception) {
                // 配置解析失败时使用默认值
            }
            result
        }

        fun getBatchInputPageAlertCount(): Int = batchInputPageAlertCountLazy.value

        /**
         * 获取添加配件提示气泡数量的懒加载值
         */
        private val addPartsBubbleCountLazy: Lazy<Int> = lazy {
            // Caps how many times checkClipboardSkuInput may show the add-parts bubble. With the
            // default of 10, the eleventh qualifying clipboard change shows nothing.
            var result = 10 // 默认值
            try {
                result = getBatchInputConfigValue().get("addPartsPageBubbleCount").asInt
            } catch (e: Exception) {
                // 配置解析失败时使用默认值
            }
            result
        }

        fun getAddPartsBubbleCount(): Int = addPartsBubbleCountLazy.value

        /**
         * 获取事故件页面提示数量的懒加载值
         */
        private val accidentAlertCountLazy: Lazy<Int> = lazy {
            // Reads the accident alert count and falls back to 10 in the same way as the other
            // counts.
            var result = 10 // 默认值
            try {
                result = getBatchInputConfigValue().get("accidentAlertCount").asInt
            } catch (e: Exception) {
                // 配置解析失败时使用默认值
            }
            result
        }

        fun getAccidentAlertCount(): Int = accidentAlertCountLazy.value
    }

    /**
     * Brand index that was selected before the last switch in onResult. It is written back when
     * the vehicle lookup returns null or when model confirmation (request 2) ends without
     * RESULT_OK.
     */
    private var previousSelect = 0
    /**
     * Comes from the intent, is recomputed from nameplate results, and is pushed to the common
     * fragment's accident entry.
     */
    var isAccident = false
    /**
     * Upper bound on parts. loadSkuLimit replaces it from stored preferences in onCreate, and both
     * the old-part photo check and onNextClick read it.
     */
    var skuLimit = 100
    /**
     * Chooses behaviour across the page: 1 and 3 show the add title, 2 shows the append title and
     * requests a quotation on next, 3 finishes on next, and 4 opens search mode at start and takes
     * the plain back path.
     */
    var pageType = 1
    var from: String? = null

    private lateinit var mConfirmModelsViewModel: CECConfirmModelsViewModel
    private lateinit var statusViewModel: CECReplacementStatusViewModel
    private var oldPartView: CECOldPartView? = null
    /**
     * Last height of oldPartView that was applied as bottom padding to the selected fragment; 0
     * when the view is absent.
     */
    private var frameHeight = 0
    /**
     * Created on first use from the main thread, so callbacks run there. onDestroy removes every
     * pending callback, including the delayed camera reopen posted in onCECEvent.
     */
    private val uiHandler: Handler by lazy { Handler() }
    private var parentLayout: ConstraintLayout? = null
    private var closeImageView: AppCompatImageView? = null
    private var layoutHelper: OcrCameraHelper? = null
    private var previewUrl = "https://images.example/assets/images/1906d264d48c7bb171b0d40cfd1c9873.jpg"
    /**
     * Read only when pageType is 3. A false value hides the nameplate layout in bindTitleBar.
     */
    private var isModifyVin = true

    // 常用配件页面
    private val commonFragmentLazy: Lazy<CECReplacementCommonFragment> = lazy {
        // Lazy, so the instance added in initViews is the same one that getCommonFragment returns
        // later.
        CECReplacementCommonFragment()
    }

    // 已选配件页面
    private val selectedFragmentLazy: Lazy<CECReplacementSelectedFragment> = lazy {
        // pageType is fixed when this fragment is first built. It must not be touched before
        // readIntentExtras sets pageType, or the fragment keeps the default value of 1.
        CECReplacementSelectedFragment.newInstance(pageType)
    }

    /**
     * Padding is pushed only when the height actually changes, because the global layout listener
     * calls this on every layout pass. A null view counts as height 0.
     */
    private fun updateFrameHeight() {
        if (frameHeight != (oldPartView?.height ?: 0)) {
            frameHeight = oldPartView?.height ?: 0
            getSelectedFragment().setBottomPadding(frameHeight)
        }
    }

    /**
     * Receives the shared inquiryParamsLiveData. A null value is ignored. Otherwise the bean
     * replaces inquiryParams, the search view model and VIN panel are updated, and the search
     * input is cleared and vehicle groups reloaded.
     */
    private fun applyInquiryParams(bean: CECInquiryParamsBean?) {
        val params = bean ?: return
        inquiryParams = params
        updateVinBrandModel()
        refreshVinResultView()
        resetSearchInput()
    }

    /**
     * Receives statusViewModel.selectedPositionLive. Action -1 always opens the publish page.
     * Action 1 first checks selectedQuote and shows the overdue dialog for a blocking status. Any
     * other value does nothing.
     */
    private fun onStatusAction(action: Int) {
        val brandId = intent.getStringExtra("brandId") ?: ""
        when (action) {
            -1 -> {
                CECInquiryPublishActivity.start(
                    this,
                    2048,
                    brandId,
                    from
                )
            }
            1 -> {
                if (isBlockingStatus(statusViewModel.selectedQuote)) {
                    showOverdueDialog(statusViewModel.selectedQuote)
                } else {
                    CECInquiryPublishActivity.start(
                        this,
                        2048,
                        brandId,
                        from
                    )
                }
            }
        }
    }

    /**
     * Acts only on OCR results whose image path is non-empty and equals the current inquiry's
     * vinImagePath, so a result for an earlier or cleared picture is dropped.
     */
    private fun onVinOcrResult(result: ServerVinBean?) {
        val record = result ?: return
        val vinPath = record.vinImgPath ?: return
        if (vinPath.isEmpty()) {
            return
        }
        if (vinPath != inquiryParams?.vinImagePath) {
            return
        }

        // The URL is stored first; a "vinCodeFailure" record then overwrites it with an empty
        // value and stops there.
        InquiryServiceDelegate.getInstance().updateVinUrl(vinPath, record.url)

        if (record.type == "vinCodeFailure") {
            InquiryServiceDelegate.getInstance().updateVinUrl(vinPath, "")
            return
        }

        // On the append page (pageType 2) the VIN-mismatch prompt is never shown.
        if (pageType == 2) {
            return
        }

        val vinResult = record.ocrRecognizeVin
        if (vinResult != null && vinResult.isSuccess) {
            // 识别结果为空或与当前VIN一致时不提示
            if (inquiryParams?.vin == null) {
                return
            }
            if (vinResult.result == null) {
                return
            }
            if (vinResult.result == inquiryParams?.vin) {
                return
            }

            // Reached only when OCR succeeded with a non-null VIN that differs from the inquiry's
            // current non-null VIN, so both non-null assertions hold here.
            val vinDialog = CECServerVinSelectDialog.create(
                inquiryParams?.vin!!,
                vinResult.result!!,
                record.url
            )
            // Cleared on the shared record before showing, so when the LiveData delivers this same
            // record again, for example to a new observer, the success check fails and no second
            // dialog appears.
            record.ocrRecognizeVin = null
            // The VIN the user picks opens the main inquiry page with request code 1. Its result
            // comes back through onActivityResult and replaces inquiryParams.
            vinDialog.showDialog(
                supportFragmentManager,
                CECServerVinSelectDialog::class.java.name
            ) { vin ->
                inquiryParams?.let { inquiry ->
                    ARouter.getInstance().build("/inquiry/newInquiryMain").withString("fromPage", "addAccessory")
                        .withString("vin", vin).withBoolean("isOcrRecognize", true)
                        .withString("vinPath", inquiry.vinImagePath).navigation(this, 1)
                }
            }
        }
    }

    /**
     * The submit button depends on three inputs. Each observer passes its own fresh value and
     * reads the others from the view model and oldPartView, so either change redraws the button
     * from the full state.
     */
    private fun onSelectedPartsChanged(list: List<ReplacementPartItem>?) {
        updateSubmitButton(
            list,
            mViewModel.getImageUploads().value,
            oldPartView?.unloadImageListCount ?: 0
        )
    }

    private fun onUploadImagesChanged(list: List<CECImageUploadBean>?) {
        updateSubmitButton(
            mViewModel.getSelectedReplacementLiveData().value,
            list,
            oldPartView?.unloadImageListCount ?: 0
        )
        // A null or empty upload list collapses the picture list; any item expands it.
        if (list == null || list.isEmpty()) {
            getSelectedFragment().collapsePicList()
        } else {
            getSelectedFragment().expandPicList()
        }
    }

    /**
     * With no pilot config, all three extra entries are hidden. With a config, old-part photo
     * stays hidden, area choose follows isCircleSelectPilot, and work recognition is shown; its
     * guide and show-tracking happen only when isWorkRecognitionPilot is set.
     */
    private fun onSearchStateChanged(h: ReplacementPilot?) {
        if (h == null) {
            findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView)?.mTvOldPartTakePicture?.visibility =
                View.GONE
            findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView)?.mTvAreaChoose?.visibility =
                View.GONE
            findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView)?.mTvWorkRecognition?.visibility =
                View.GONE
            return
        } else {
            findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView)?.mTvOldPartTakePicture?.visibility =
                View.GONE
            findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView)?.mTvAreaChoose?.visibility =
                if (h.isCircleSelectPilot) View.VISIBLE else View.GONE
            findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView)?.mTvWorkRecognition?.visibility =
                View.VISIBLE
            if (h.isWorkRecognitionPilot) {
                findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView)?.showOcrGuide()
            }
            if (h.isWorkRecognitionPilot) {
                OcrSensorTracker.trackWorkRecognitionShow()
            }
        }
    }

    /**
     * Receives the vehicle lookup started by onResult; hideLoading closes the loader opened there.
     * A null result puts the previous brand index back.
     */
    private fun onNameplateChanged(result: CarPictureRecord?) {
        hideLoading()
        if (result == null) {
            inquiryParams!!.select = previousSelect
            return
        }
        val carModels = result.pictureDemands
        // Non-empty pictureDemands need user confirmation on the model page (request 2). Otherwise
        // the result applies directly: accident state, views, search input and the cached params
        // are all refreshed.
        if (carModels != null && !carModels.isEmpty()) {
            // 铭牌识别出多个车型时跳转到车型选择页
            inquiryParams!!.nameplate = result
            val intent = Intent(this, CECConfirmModelsActivity::class.java)
            intent.putExtra("fromPage", "modifyCarModels")
            intent.putExtra("inquiryParams", inquiryParams)
            startActivityForResult(intent, 2)
        } else {
            // 不用选择就展示结果
            inquiryParams!!.nameplateList = null
            isAccident = result.isAccident
            syncAccidentState()
            refreshInquiryViews()
            resetSearchInput()
            InquiryServiceDelegate.getInstance().clearInquiryCache()
            InquiryServiceDelegate.getInstance().cacheInquiryParams(inquiryParams)
        }
    }

    /**
     * Runs 500 ms after onStop, for when the user comes back after copying text. It proceeds only
     * if the search view is shown and the clipboard text changed, was not already shown, is
     * non-empty, splits into at least two items, and the shared show count is below the cap.
     */
    private fun checkClipboardSkuInput(it: AppCompatTextView) {
        if (!findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).isShown) {
            return
        }

        // 检查剪切板内容是否变化
        val clipboardText = ClipboardUtils.getClipboardTextIfChanged("${it.id}", this)
        if (InquiryServiceDelegate.getInstance().multiSkuState.shownTexts.contains(clipboardText)) {
            return
        }
        if (clipboardText.isNullOrEmpty()) {
            return
        }
        // For example, text that splits into one item gives size 1 and no prompt; two items pass.
        if (TextSplitter.splitToStrings(clipboardText).size < 2) {
            return
        }
        if (InquiryServiceDelegate.getInstance().multiSkuState.showCount >= getAddPartsBubbleCount()) {
            return
        }

        // 增加计数并显示提示
        val multiSkuState = InquiryServiceDelegate.getInstance().multiSkuState
        // The count lives on the shared delegate, so it accumulates across visits to this page,
        // not per activity instance.
        multiSkuState.showCount = multiSkuState.showCount + 1
        TipPopup.showAddPartsTip(this, it, clipboardText)
    }

    /**
     * The result arrives asynchronously through vehicleData and is handled by onNameplateChanged.
     */
    fun setConfirmModelsBrand(bean: CECInquiryVINCarBrandBean) {
        mConfirmModelsViewModel.loadVehicle(VinInquiryUtils.buildBrandParams(bean))
    }

    /**
     * 刷新已选择配件数量
     */
    fun refreshPartList() {
        // Returns early until the base class reports the view model ready. After that it uses the
        // same three inputs as the LiveData observers.
        if (!isViewModelReady()) {
            return
        }

        // 获取列表数据
        val originList = mViewModel.getSelectedReplacementLiveData().value
        val scanList = mViewModel.getImageUploads().value

        // 刷新界面
        updateSubmitButton(originList, scanList, oldPartView?.unloadImageListCount ?: 0)
    }

    /**
     * 请求刷新详情
     */
    fun fetchInquiryDetail() {
        // Does nothing when there is no inquiry or no inquiryId.
        inquiryParams?.inquiryId?.let {
            mViewModel.loadInquiryOe(it)
        }
    }

    /**
     * pageType 2 always hides the nameplate layout; pageType 3 hides it only when isModifyVin is
     * false. Other values keep the base title setup.
     */
    override fun bindTitleBar() {
        super.bindTitleBar()
        when (pageType) {
            1 -> {
                findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).setTitle("添加配件")
                findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).setBackModel(2)
            }
            2 -> {
                findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).setTitle("追加配件")
                findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).setBackModel(1)
                findViewById<CECVinCodeResultView>(R.id.vin_code_result_view).hideNameplateLayout()
            }
            3 -> {
                findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).setTitle("添加配件")
                findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).setBackModel(2)
                if (!isModifyVin) {
                    findViewById<CECVinCodeResultView>(R.id.vin_code_result_view).hideNameplateLayout()
                }
            }
        }

        // 车型没有电子目录时隐藏入口
        if (inquiryParams != null) {
            // The electronic-catalogue entry is hidden when the selected brand is missing or has
            // an empty epcModelCode. This is the same test the catalogue click uses.
            val curCarCode = inquiryParams!!.selectedCarBrandCode
            if (curCarCode == null || TextUtils.isEmpty(curCarCode.epcModelCode)) {
                findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).hideElectronicDirectory()
            }
        }

        // Search view callbacks are rebound on every bindTitleBar call, replacing any earlier
        // listeners.
        bindSearchViewCallbacks()
    }

    override fun onKeyboardHeightChanged(bottomMargin: Int, orientation: Int, screenHeight: Int) {
        // The panel shows only above a fifth of the screen height. With screenHeight 2000 the
        // threshold is 400: a bottomMargin of 300 hides the panel, and 600 shows it with a 600 px
        // bottom margin.
        if (bottomMargin <= screenHeight * 0.2f) {
            parentLayout?.visibility = View.GONE
        } else {
            val params = parentLayout?.layoutParams as RelativeLayout.LayoutParams
            params.bottomMargin = bottomMargin
            parentLayout?.layoutParams = params
            parentLayout?.visibility = View.VISIBLE
        }
    }

    fun loadSkuLimit() {
        val skuConfigJson = PrefsHelper.getString("ec_pre_data", "inquiry_sku_amount_limit", "100")
        // The stored value defaults to "100" and replaces the field default.
        skuLimit = Integer.parseInt(skuConfigJson)
    }

    fun initViewModelData() {
        mViewModel.fetchNewAccidentPilot()
        mViewModel.fetchSubmitOrderPilot()
    }

    /**
     * Runs when the keyboard becomes visible. It expands the picture list only when uploads exist.
     */
    override fun hideInputView() {
        if (!mViewModel.getImageUploads().value.isNullOrEmpty()) {
            getSelectedFragment().expandPicList()
        }
    }

    /**
     * Called when the app bar is fully expanded, to put back the page title that onOffsetChanged
     * swaps for the model name when collapsed.
     */
    fun updateTitle() {
        when (pageType) {
            2 -> findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).setTitle("追加配件")
            1, 3 -> findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).setTitle("添加配件")
        }
    }

    /**
     * Order matters: extras set pageType and inquiryParams, the view models must exist before
     * refreshInquiryViews and initViews use them, and fragments are created in initViews with the
     * final pageType.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackPage("inquiry/accurate/appendParts")
        // Registered here and removed in onDestroy.
        ObjectCacheUtil.addObject(this)
        supportActionBar?.hide()
        setContentView(getLayoutId())

        // 状态栏透明，内容延伸到状态栏下
        window.statusBarColor = 0
        findViewById<RelativeLayout>(R.id.status_bar_fix).systemUiVisibility = 1280

        // 读取Intent参数
        readIntentExtras()

        // ViewModel和数据
        initViewModels()
        // Needs mViewModel and mSearchViewModel from initViewModels, and inquiryParams from
        // readIntentExtras.
        refreshInquiryViews()

        // View初始化
        initViews()

        // Fetches the accident and submit-order pilot settings.
        initViewModelData()

        loadSkuLimit()

        // 处理驳回再次询价返回
        if ("RETURNED_RE_INQUIRY" == from) {
            // This runs after initViews, so the publishFlag value set here does not change
            // initViews' publishFlag check during this onCreate. The detail load runs on the io
            // scheduler and is delivered on the main thread.
            InquiryServiceDelegate.getInstance().publishFlag = 1024
            mViewModel.oeCount = 0
            InquiryServiceDelegate.getInstance().loadInquiryDetail().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<InquiryPublishRequest> {
                    // An error leaves the current params unchanged; only onNext applies a result.
                    override fun onError(e: Throwable) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: InquiryPublishRequest) {
                        applyInquiryResult(t)
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    private fun initViewModels() {
        // ViewModel获取
        mViewModel = LoadViewModel.createDefault().get(CECReplacementViewModel::class.java)
        // The remaining view models come from this activity's ViewModelProvider. Every observer
        // below is bound to this activity's lifecycle, so handlers run only while it is started.
        mUploadImageViewModel = ViewModelProvider(this).get(OssViewModel::class.java)
        mSearchViewModel = ViewModelProvider(this).get(CECReplacementSearchViewModel::class.java)
        mConfirmModelsViewModel = ViewModelProvider(this).get(CECConfirmModelsViewModel::class.java)
        statusViewModel = ViewModelProvider(this).get(CECReplacementStatusViewModel::class.java)

        // 图片上传结果
        mUploadImageViewModel.resultLiveData.observe(this) {
            // Each upload result is submitted together with the current pageType and from.
            OcrImageSubmitter.submit(it, pageType, from)
        }

        // 已选配件列表
        mViewModel.getSelectedReplacementLiveData().observe(this) {
            onSelectedPartsChanged(it)
        }

        // 上传图片列表
        mViewModel.getImageUploads().observe(this) {
            onUploadImagesChanged(it)
        }

        // 搜索栏配置
        mViewModel.getPilotStateLiveData().observe(this) {
            onSearchStateChanged(it)
        }

        mConfirmModelsViewModel.vehicleData.observe(this) {
            onNameplateChanged(it)
        }

        // Observing the shared delegate LiveData means its current value is delivered once the
        // activity starts, so applyInquiryParams also runs then, not only on later changes.
        InquiryServiceDelegate.getInstance().inquiryParamsLiveData.observe(this) {
            applyInquiryParams(it)
        }

        statusViewModel.selectedPositionLive.observe(this) {
            onStatusAction(it)
        }

        // 监听VIN码识别结果
        InquiryVinViewModel.getInstance().getVinLiveData().observe(this) {
            // VIN OCR results come from a singleton view model, which is why onVinOcrResult
            // matches the image path before acting.
            onVinOcrResult(it)
        }
    }

    /**
     * A response without an inquiryParamsBean is ignored; otherwise only the view model's params
     * are set, not this activity's inquiryParams.
     */
    private fun applyInquiryResult(g: InquiryPublishRequest) {
        if (g.inquiryParamsBean == null) {
            return
        }
        mViewModel.setInquiryParams(g.inquiryParamsBean)
    }

    /**
     * Expired, closed, overdue and canceled statuses block publishing. A null status is not
     * blocking.
     */
    private fun isBlockingStatus(status: InquiryStatus?): Boolean {
        if (status == null) {
            return false
        }
        val code = status.status
        return InquiryStatus.STATUS_EXPIRED == code || InquiryStatus.STATUS_CLOSED == code ||
            InquiryStatus.STATUS_OVERDUE == code || InquiryStatus.STATUS_CANCELED == code
    }

    /**
     * Undoes showEmptyStateView: the VIN panel, search view and hint come back and the empty view
     * is hidden.
     */
    override fun refresh() {
        findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).restoreNormalState()
        // VIN码面板
        findViewById<CECVinCodeResultView>(R.id.vin_code_result_view).visibility = View.VISIBLE
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).visibility = View.VISIBLE
        findViewById<View>(R.id.empty_view).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_add_parts_hint).visibility = View.VISIBLE
        findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).refreshTitle()
        if (!(mViewModel.getImageUploads().value).isNullOrEmpty()) {
            getSelectedFragment().expandPicList()
        }
    }

    /**
     * Hides the packing title and removes fl's bottom margin; requestLayout makes the margin
     * change take effect.
     */
    fun hideBottomTip() {
        findViewById<TextView>(R.id.tv_packing_title).visibility = View.GONE
        val params = findViewById<FrameLayout>(R.id.fl).layoutParams as RelativeLayout.LayoutParams
        params.bottomMargin = 0
        findViewById<FrameLayout>(R.id.fl).requestLayout()
    }

    // 清空配件列表中的选中状态
    override fun onSearchCleared() {
        // 获取列表数据
        val dataList = mViewModel.getSelectedReplacementLiveData().value

        // 清空选中
        if (!(dataList).isNullOrEmpty()) {
            // Marks every selected item as not already added, then tells the view model to update
            // its count with -1. An empty or null list only makes the count call.
            for (needItem in dataList) {
                needItem.isExistAdd = false
            }
        }
        mViewModel.updateSelectedCount(-1)
    }

    fun getLayoutId(): Int {
        return R.layout.activity_add_accessories_replacement
    }

    fun getHandler(): Handler {
        return uiHandler
    }

    fun getCommonFragment(): CECReplacementCommonFragment {
        return commonFragmentLazy.value
    }

    /**
     * Both getters go through the lazy fields, so repeated calls return the same fragment
     * instances.
     */
    fun getSelectedFragment(): CECReplacementSelectedFragment {
        return selectedFragmentLazy.value
    }

    /**
     * Wires every search-view entry. bindTitleBar calls it, so it runs during initViews after the
     * views are found.
     */
    fun bindSearchViewCallbacks() {
                //region 查询按钮
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).setSearchClick {
            // The search button opens text search mode, which also shows the empty state view.
            switchInputMode(false)
        }
        //endregion

        //region 电子目录
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).setElectronicDirectoryClick {
            // With no inquiryParams the catalogue click does nothing. With a selected brand the
            // params carry vin, brand and model codes; without one they carry only the inquiry
            // vin.
            inquiryParams?.let { bean ->
                val selectedCarBrandCode = bean.selectedCarBrandCode
                val params = JsonObject()

                // 添加车型信息或VIN码到参数
                if (selectedCarBrandCode != null) {
                    params.addProperty("vin", selectedCarBrandCode.vinCode)
                    params.addProperty("brand", selectedCarBrandCode.carBrandCode)
                    params.addProperty("carModel", selectedCarBrandCode.epcModelCode)
                } else {
                    params.addProperty("vin", bean.vin)
                }

                // 如果EPC模型可用则跳转到电子目录，否则显示不可用提示
                if (selectedCarBrandCode != null && !TextUtils.isEmpty(selectedCarBrandCode.epcModelCode)) {
                    // Opens the catalogue only when epcModelCode is non-empty. Otherwise a toast
                    // is shown and CLICK_EPC is tracked with isParse false.
                    EpcNavigator.open(
                        bean.vin,
                        bean.saleCarModelName,
                        bean.carModelCode,
                        params
                    )
                } else {
                    ToastUtils.show("暂不可查该车型电子目录，敬请后续关注")
                    params.addProperty("isParse", false)
                    EventTracker.getInstance().track("CLICK_EPC", params)
                }
            }
        }
        //endregion

        //region 商圈
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).setAreaChooseClick {
            // Sends page context to the circle route as a JSON string. epcEnable uses the same
            // test that hides the catalogue entry.
            val userInfoEntity = UserSession.getUserInfo()
            InquiryCircleTracker.instance.trackUserEvent("InquiryAddPageCircleClicked", userInfoEntity?.userLoginId)

            val params = JsonObject().apply {
                addProperty("pageType", pageType)
                addProperty("from", from)
                // A missing inquiryId falls back to Uri.EMPTY.toString().
                addProperty("inquiryId", inquiryParams?.inquiryId ?: Uri.EMPTY.toString())
                addProperty("brandId", intent.getStringExtra("brandId") ?: "")
                val selectedCarBrandCode = inquiryParams?.selectedCarBrandCode
                addProperty(
                    "epcEnable",
                    !(selectedCarBrandCode == null || TextUtils.isEmpty(selectedCarBrandCode.epcModelCode))
                )
            }

            RouteNavigator.performNativeRoute("/inquiry/circle", params.toString())
        }
        //endregion

        //region 旧件拍照
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).setOldPartTakePictureClick {
            // The photo is refused when selected parts plus pending old-part images already reach
            // skuLimit. For example, 98 selected plus 2 pending is 100, so with a limit of 100 the
            // SKU dialog opens.
            val userInfoEntity = UserSession.getUserInfo()
            InquiryCircleTracker.instance.trackUserEvent("InquiryAddPageOldPictureClicked", userInfoEntity?.userLoginId)

            // 超出配件数量上限时弹出提示
            val originNum = mViewModel.getSelectedReplacementLiveData().value?.size ?: 0
            val unloadNum = oldPartView?.unloadImageListCount ?: 0
            val sum = originNum + unloadNum
            if (sum >= skuLimit) {
                InquiryDialogs.showInquiryForSku(this, skuLimit)
                return@setOldPartTakePictureClick
            }

            // Allows one photo and no video.
            val strategy = VideoAndCameraStrategy(
                "请清晰拍摄旧件照，否则无法译码哦~",
                maxCount0 = 1,
                isShowVideo0 = false,
            ).apply {
                confirmText = this@CECReplacementRequireActivity.getString(R.string.cass_used)
            }

            StrategyLauncher.launchCameraAndVideo(
                strategy,
                this,
                object : ListCallback {
                    // Keeps only each media URI and hands the list to oldPartView for upload.
                    override fun onList(mediaList: ArrayList<GalteVikInfo>) {
                        val arrayList: ArrayList<String> = ArrayList()
                        for (media in mediaList) {
                            arrayList.add(media.uri)
                        }
                        oldPartView?.setImageList(arrayList)
                    }
                }
            )
        }
        //endregion

        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).setActivity(this)

        //region 工单识别点击
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).setWorkRecognitionClick {
            // true submits the fixed preview image for recognition; false opens the camera dialog
            // so the user can shoot a work order.
            if (it) {
                OcrImageSubmitter.submit(
                    previewUrl, pageType, from
                )
            } else {
                showCameraDialog()
            }
        }
        //endregion

        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).onMultiSkuInputClick = {
            val params = JsonObject()

            // 获取剪贴板内容
            val clipboardText = ClipboardUtils.getClipboardTextIfChanged(
                "${findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).id}", this
            )

            // 剪贴板内容可拆分为多条时带入批量录入页
            val list = TextSplitter.splitToStrings(clipboardText)
            params.addProperty("fromType", 4098)
            if (list.size > 1) {
                // clipText is added only when the clipboard splits into more than one item;
                // fromType is always sent.
                params.addProperty("clipText", clipboardText)
            }
            RouteNavigator.performNativeRoute("/inquiry/batchInput", params.toString())
        }
        // The voice entry switches to voice input and then shows the empty state view.
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).setVoiceClick {
            switchInputMode(true)
        }
    }

    /**
     * Without an intent, only the route query parameter can set from; pageType stays 1.
     */
    fun readIntentExtras() {
        if (intent == null) {
            applyFromParam(this)
            return
        }
        pageType = intent.getIntExtra("pageType", 1)
        from = intent.getStringExtra("from")

        // A null or empty from extra falls back to the route parameter.
        if (from.isNullOrEmpty()) {
            applyFromParam(this)
        }

        // A serialized bean in the extras replaces inquiryParams; a missing one keeps whatever was
        // there.
        val serializableExtra = intent.getSerializableExtra("inquiryParams")
        if (serializableExtra != null) {
            inquiryParams = serializableExtra as CECInquiryParamsBean
        }

        this.isAccident = intent.getBooleanExtra("isAccident", false)

        // For pageType 3, the shared delegate's current params override any bean from the intent,
        // even a null one.
        if (pageType == 3) {
            inquiryParams = InquiryServiceDelegate.getInstance().inquiryParamsLiveData.value
            this.isModifyVin = intent.getBooleanExtra("isModifyVin", true)
        }
    }

    /**
     * Pushes the current params into the view model; a null inquiry is skipped.
     */
    fun saveInquiryParams() {
        inquiryParams?.let { inquiry ->
            mViewModel.setInquiryParams(inquiry)
        }
    }

    /**
     * Order: view model first, then search parameters, then the VIN panel.
     */
    fun refreshInquiryViews() {
        saveInquiryParams()
        updateVinBrandModel()
        refreshVinResultView()
    }

    /**
     * Without a selected car brand the search view model is left unchanged. With one, the inquiry
     * vin and the brand code are set on it.
     */
    fun updateVinBrandModel() {
        // 没有选中车型时不更新搜索条件
        inquiryParams?.let { inquiry ->
            val selected = inquiry.selectedCarBrandCode ?: return

            mSearchViewModel.setAppId(inquiry.vin)
            mSearchViewModel.setToken(selected.carBrandCode)
        }
    }

    fun initViews() {
        // 初始化控件
        oldPartView = findViewById(R.id.cecoldPart)
        parentLayout = findViewById(R.id.parentLayout)
        closeImageView = findViewById(R.id.iv_close)

        // The close button calls prepareVoiceInput.
        closeImageView?.onSingleClick {
            prepareVoiceInput()
        }
        layoutHelper = OcrCameraHelper(this)
        // The helper starts only after parentLayout has been attached and posted. onResume sets
        // its observer, onStop clears it and onDestroy closes it.
        parentLayout?.post {
            layoutHelper?.start()
        }
        // Runs on every layout pass and is never removed. updateFrameHeight's change check keeps
        // it cheap.
        oldPartView?.viewTreeObserver?.addOnGlobalLayoutListener {
            updateFrameHeight()
        }

        // bindTitleBar needs pageType and inquiryParams, both set before initViews runs.
        bindTitleBar()

        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Offset 0 means fully expanded and restores the page title. Only full collapse
                // changes the title: with totalScrollRange 300, offset -300 shows the model name
                // and -150 leaves the title as it is.
                if (verticalOffset == 0) {
                    updateTitle()
                    return
                }
                if (appBarLayout == null) {
                    return
                }
                if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    inquiryParams?.let { inquiry ->
                        findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).setTitle(inquiry.saleCarModelName)
                    }
                }
            }
        })

        findViewById<CECVinCodeResultView>(R.id.vin_code_result_view).setOnVinCodeResultViewListener(
            object : CECVinCodeResultView.OnVinCodeResultListener {
                // Opens the main inquiry page for manual input with request code 1; the result is
                // handled in onActivityResult.
                override fun onNameplateClick() {
                    inquiryParams?.let { inquiry ->
                        ARouter.getInstance().build("/inquiry/newInquiryMain").withString("fromPage", "addAccessory")
                            .withString("vin", inquiry.vin).withString("vinPath", inquiry.vinImagePath)
                            .withString("inputType", "handleInput")
                            .navigation(this@CECReplacementRequireActivity, 1)
                    }
                }

                // Clearing the picture drops only the stored path; the panel image is cleared
                // separately in onCECEvent.
                override fun onClearPicture() {
                    inquiryParams?.vinImagePath = null
                }
            })

        // Fragments use their class names as tags; fl holds the common list and fl2 holds the
        // selected list.
        supportFragmentManager.beginTransaction().add(
            R.id.fl,
            getCommonFragment(),
            CECReplacementCommonFragment::class.java.name
        ).commit()

        supportFragmentManager.beginTransaction().add(
            R.id.fl2,
            getSelectedFragment(),
            CECReplacementSelectedFragment::class.java.name
        ).commit()

        findViewById<TextView>(R.id.tv_packing_title).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                openAccidentPage()
            }
        })

        findViewById<Button>(R.id.btn_next).onSingleClick {
            onNextClick()
        }

        findViewById<LinearLayout>(R.id.llBottom).onSingleClick {
            showAddPartsHint()
        }

        // Detail is loaded for the append page, or when the shared publishFlag is 2048.
        if (pageType == 2 || InquiryServiceDelegate.getInstance().publishFlag == 2048) {
            fetchInquiryDetail()
        }

        // hideBottomTip removes the packing title and fl's bottom margin before the accident entry
        // is synced.
        hideBottomTip()
        syncAccidentState()

        // pageType 4 opens text search mode immediately.
        if (pageType == 4) {
            switchInputMode(false)
        }

        // 软键盘弹起时刷新上传图片入口
        KeyboardUtils.addKeyboardListener({ isKeyboardVisible ->
            if (isKeyboardVisible) {
                hideInputView()
            }
        }, this)
    }

    private fun onNextClick() {
        val size = mViewModel.getSelectedReplacementLiveData().value?.size ?: 0
        // Here the check is strict: with skuLimit 100, exactly 100 parts pass and 101 open the
        // dialog. The old-part photo check instead refuses at 100.
        if (size > skuLimit) {
            InquiryDialogs.showInquiryForSku(this, skuLimit)
            return
        }

        // 没有配件且旧件照片未上传完成时，只能继续上传
        val firstView = oldPartView
        // With no parts selected and old-part uploads unfinished, the only choice is to continue
        // uploading; the page does not advance.
        if (firstView != null && size == 0 && (firstView.isUploading() || firstView.hasPendingUploads())) {
            val builder = DialogBuilder(this)
            builder.setCancelable(true)
            builder.setTitle(getString(R.string.old_part_upload_unfinished))
            builder.setNeutralButton(getString(R.string.old_part_continue_upload)) { dialog, _ ->
                oldPartView?.retryUploads()
                dialog?.dismiss()
            }
            builder.create().show()
            return
        }

        // 旧件照片未上传完成时，可选择跳过或继续上传
        val secondView = oldPartView
        // With parts selected, the user may skip unfinished uploads: refreshUploads runs and the
        // flow moves on. The other choice retries the uploads and stays.
        if (secondView != null && (secondView.isUploading() || secondView.hasPendingUploads())) {
            val builder = DialogBuilder(this)
            builder.setCancelable(true)
            builder.setTitle(getString(R.string.old_part_upload_unfinished))
                .setNegativeButton(getString(R.string.old_part_skip_upload)) { dialog, _ ->
                    dialog?.dismiss()
                    oldPartView?.refreshUploads()
                    proceedNext()
                }
            builder.setPositiveButton(getString(R.string.old_part_continue_upload)) { dialog, _ ->
                oldPartView?.retryUploads()
                dialog?.dismiss()
            }
            builder.create().show()
            return
        }
        proceedNext()
    }

    /**
     * pageType 1 clears isAccident on the shared params and opens publish. pageType 2 requests a
     * quotation with an empty list, using from or "quotationResult" as the source. pageType 3
     * finishes. Other values do nothing.
     */
    private fun proceedNext() {
        when (pageType) {
            1 -> {
                InquiryServiceDelegate.getInstance().inquiryParamsLiveData?.value?.isAccident = false
                CECInquiryPublishActivity.startDefault(this, 1024)
            }
            2 -> {
                val inquiryId = inquiryParams?.inquiryId ?: Uri.EMPTY.toString()
                val source = from ?: "quotationResult"
                statusViewModel.requestQuotation(source, inquiryId, ArrayList(0))
            }
            3 -> finish()
        }
    }

    /**
     * Only pageType 1 syncs the accident entry. The 200 ms post on fl runs after the fragment
     * commit queued in initViews. onActivityResult calls bindAccidentEntry directly instead.
     */
    private fun syncAccidentState() {
        if (pageType == 1) {
            findViewById<FrameLayout>(R.id.fl).postDelayed({
                getCommonFragment().bindAccidentEntry(isAccident)
            }, 200L)
        }
    }

    fun refreshVinResultView() {
        val params = inquiryParams ?: return

        val resultLayout = findViewById<CECVinCodeResultView>(R.id.vin_code_result_view)

        // The VIN line shows "-" when the vin is empty.
        resultLayout.setVinCode(
            String.format(
                "%s%s",
                "VIN：",
                if (TextUtils.isEmpty(params.vin)) "-" else params.vin
            )
        )

        resultLayout.setCarBrandList(params.carBrandList)
        resultLayout.setNameplateList(params.nameplateList)

        // A stored VIN image path switches the panel to scan mode and loads it as a file URI;
        // otherwise the panel uses input mode.
        if (!TextUtils.isEmpty(params.vinImagePath)) {
            resultLayout.setViewType(CECVinCodeResultView.ViewType.VIN_SCAN)
            resultLayout.setVinCodeImg("file://${params.vinImagePath}")
        } else {
            resultLayout.setViewType(CECVinCodeResultView.ViewType.INPUT)
        }

        // Brand logo and name are set only when a brand is selected; otherwise the earlier values
        // stay.
        val selected = params.selectedCarBrandCode ?: return
        resultLayout.setCarBrandInfo(
            selected.brandLogo,
            selected.displayName
        )
    }

    /**
     * Clears the title bar input and reloads vehicle groups for the current params.
     */
    fun resetSearchInput() {
        findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).setInputText("")
        mViewModel.loadVehicleGroups()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful accident page (request 3) closes this page only when pageType is 3.
        if (pageType == 3 && requestCode == 3 && resultCode == Activity.RESULT_OK) {
            finish()
            return
        }

        // 车型确认页未确认返回时恢复之前的选择
        if (requestCode == 2 && resultCode != Activity.RESULT_OK) {
            // Cancelling model confirmation restores the previous selection and stays on this page.
            inquiryParams!!.select = previousSelect
            return
        }

        // Requests 1 (main inquiry) and 2 (model confirmation) with RESULT_OK replace the params.
        // A null data intent closes the page, and missing extras or null current params leave
        // everything as it is.
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
            // 无数据则关闭
            val intent = data ?: run {
                finish()
                return
            }

            val serializableExtra = intent.getSerializableExtra("inquiryParams")
            if (serializableExtra != null && inquiryParams != null) {
                if (requestCode == 2) {
                    // 重置前一个选择数据
                    inquiryParams!!.select = previousSelect
                }

                val params = serializableExtra as CECInquiryParamsBean
                inquiryParams = params

                // 刷新页面所有View的展示
                refreshInquiryViews()

                resetSearchInput()

                // 缓存刷新
                InquiryServiceDelegate.getInstance().clearInquiryCache()
                InquiryServiceDelegate.getInstance().cacheInquiryParams(params)

                // Accident state comes from the returned nameplate. A bean without one sets
                // isAccident to false.
                val nameplate = params.nameplate
                isAccident = nameplate != null && nameplate.isAccident
                getCommonFragment().bindAccidentEntry(isAccident)
            }
        }
    }

    /**
     * Opens the accident page with the current pageType and request code 3.
     */
    fun openAccidentPage() {
        ModuleRegistry.getInstance().getModule("/inquiry/replacement/accident")
            .withInt("pageType", pageType).navigateForResult(this, 3)
    }

    /**
     * Order: pageType 4 always uses the default back; next the base handler may consume the press;
     * pageType 1 then saves the vehicle model before leaving.
     */
    override fun onBackPressed() {
        if (pageType == 4) {
            super.onBackPressed()
            return
        }
        if (handleBackPress()) {
            return
        }
        if (pageType == 1 && isViewModelReady()) {
            mViewModel.saveVehicleModel()
        }
        if (TextUtils.equals(from, "inquiryHome")) {
            // When opened from the inquiry home, the activities above home are finished. For
            // example, a stack size of 5 with home at index 1 passes 3.
            val homeIndex = ActivityStack.indexOf(CECInquiryHomeActivity::class.java)
            ActivityStack.finishRecent(
                ActivityStack.size() - homeIndex - 1,
                false
            )
            return
        }
        super.onBackPressed()
    }

    /**
     * Called by EventBus on the main thread. Tags other than the two below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCECEvent(event: TaggedMap?) {
        if (event == null) {
            return
        }

        // 清空VIN图片
        if (TextUtils.equals(event.tag, "clearVinPicture")) {
            if (inquiryParams == null) {
                return
            }
            // Clears both the stored path and the displayed VIN image; nothing happens when there
            // are no params.
            inquiryParams!!.vinImagePath = null
            findViewById<CECVinCodeResultView>(R.id.vin_code_result_view).setVinCodeImg(null)
            return
        }

        // 重新拍摄工单
        if (TextUtils.equals(event.tag, "event_order_ocr_rescan")) {
            // Reopens the camera 50 ms later on uiHandler, which onDestroy clears.
            getHandler().postDelayed({
                showCameraDialog()
            }, 50)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances addObject in onCreate; removing pending handler callbacks stops delayed work
        // from running after destroy.
        ObjectCacheUtil.removeObject(this)
        getHandler().removeCallbacksAndMessages(null)
        layoutHelper?.close()
    }

    override fun onSearchTouch() {
    }

    override fun onResume() {
        super.onResume()
        // The keyboard observer is registered only while resumed, and onStop removes it.
        layoutHelper?.setKeyboardHeightObserver(this)
    }

    override fun onStop() {
        super.onStop()
        layoutHelper?.setKeyboardHeightObserver(null)

        // 延迟检查剪切板，提示批量录入
        val multiSkuInput = findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).mTvMultiSkuInput
        // The clipboard check is posted 500 ms later on the multi-input view and only when that
        // view exists.
        if (multiSkuInput != null) {
            multiSkuInput.postDelayed({
                checkClipboardSkuInput(multiSkuInput)
            }, 500)
        }
    }

    /**
     * Voice input prepares voice; otherwise search is reopened. Both paths then switch to the
     * empty state layout.
     */
    fun switchInputMode(isVoice: Boolean) {
        if (isVoice) {
            prepareVoiceInput()
        } else {
            reopenSearch()
        }
        showEmptyStateView()
    }

    /**
     * Hides the VIN panel, search view and hint, shows the empty view and dismisses the add-parts
     * tip. refresh reverses it.
     */
    fun showEmptyStateView() {
        findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).toggleSearchBar(false)
        findViewById<CECAddAccessTitleBar>(R.id.addAccessTitleBar).refreshTitle()

        findViewById<CECVinCodeResultView>(R.id.vin_code_result_view).visibility = View.GONE
        findViewById<CECAddAccessSearchViewNew>(R.id.addAccessSearchView).visibility = View.GONE
        findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_add_parts_hint).visibility = View.GONE

        TipPopup.dismissAddPartsTip()
    }

    private fun showAddPartsHint() {
        ToastUtils.show("请添加配件")
    }

    /**
     * Only type 4101 is handled. Tapping the already selected index does nothing.
     */
    override fun onResult(type: Int, data: Any, position: Int) {
        if (type == 4101) {
            // 如果点击的是当前选中的，直接return
            if (inquiryParams != null && inquiryParams!!.select == position) {
                return
            }

            // 切换选中的车型，并重新查询车型信息
            val carBrandList = inquiryParams?.carBrandList
            // Only valid indexes switch: with three brands, positions 0 to 2 are accepted. The old
            // index is saved first so onNameplateChanged and onActivityResult can restore it.
            if (carBrandList != null && position >= 0 && position <= carBrandList.size - 1) {
                // 保存上一次的选择
                previousSelect = inquiryParams!!.select

                // 设置当前的选择
                inquiryParams!!.select = position
                // The loader opened here is closed by onNameplateChanged when the vehicle data
                // arrives.
                showLoadingDefault()
                setConfirmModelsBrand(carBrandList[position])
            }
        }
    }

    override fun onPause() {
        super.onPause()
        TipPopup.dismissAddPartsTip()
    }

    override fun prepareVoiceInput() {
        super.prepareVoiceInput()
    }

    /**
     * Takes one cropped photo; its path goes to recognizeFile with pageType and from.
     */
    fun showCameraDialog() {
        val strategy = VideoAndCameraStrategy(
            "请对准工单进行拍照",
            maxCount0 = 1,
            isShowVideo0 = false,
        ).apply {
            confirmText = this@CECReplacementRequireActivity.getString(R.string.cass_used)
            needCrop = true
        }

        StrategyLauncher.dispatchWithFallback(strategy, this, object : StringCallback {
            override fun onString(imagePath: String) {
                mUploadImageViewModel.recognizeFile(imagePath, pageType, from)
            }
        })
        // Tracked right after the launch call, not inside the photo callback.
        OcrSensorTracker.trackExistOcrClick()
    }

    /**
     * Does nothing for a null status. Only cancel has an effect: it opens the inquiry detail,
     * queues a QUOTE_DETAIL tagged map for the quote list, and closes this page; action and submit
     * are empty.
     */
    fun showOverdueDialog(status: InquiryStatus?) {
        if (status == null) {
            return
        }

        val dialog = CECInquiryOverdueDialog.newInstance(
            true,
            true,
            status
        )
        // The listener is attached after show; it is used only on later user actions.
        dialog.show(supportFragmentManager, CECReplacementRequireActivity::class.java.simpleName)
        dialog.setListener(object : CECInquiryOverdueDialog.OverdueActionListener {
            override fun onAction(goods: List<OverdueGoodsItem>, position: Int) {}

            override fun onSubmit(goods: List<OverdueGoodsItem>) {}

            override fun onCancel() {
                // 跳转到报价单详情页
                InquiryNavigator.openInquiryDetail(status.inquiryId, inquiryParams?.isSimpleInquiry ?: false)
                // 通知报价单列表刷新
                ObjectCacheUtil.enqueueTaggedMap(TaggedMap("QUOTE_DETAIL", null))
                finish()
            }
        })
    }
}
