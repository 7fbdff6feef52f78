/*
 * Shows a web-rendered print preview of a bill statement or quotation for one business record, and
 * lets the user print it or export it as a PDF and share it. Route parameters and the template
 * view model fill the fields that buildPreviewUrl turns into the preview address, and loadPreview
 * loads that address into the WebView. The WebView client enables the print and share buttons only
 * after a page has finished loading. The settings fragment sits in a panel that toggleSettingPanel
 * opens and closes, driven by the settings text, an EventBus event or the guide overlay. Zooming
 * the preview after it loads sets pendingReload, which makes the next panel toggle reload the
 * page.
 */
package com.velrovex.platform.print

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintJob
import android.print.PrintManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import app.bootstrap.ModuleRegistry
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import listener.ViewClickListener
import app.file.FileUtils
import app.guide.GuideLocation
import app.guide.GuideOverlay
import app.guide.GuidePage
import app.net.callback.Version
import app.pdf.PdfExporter
import app.permission.PermissionCallback
import app.permission.PermissionUtils
import popup.BubblePopup
import app.printtemplate.TemplateViewModel as PrintSettingViewModel
import app.resources.AppConfig
import app.resources.LayoutRes
import app.resources.StringRes
import app.resources.ViewIds
import app.storage.PrefsHelper
import app.token.OneTokenManager
import app.ui.view.setOnClick
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ThreadUtils
import com.velrovex.base.util.TimeUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.platform.print.provider.WechatService
import com.velrovex.platform.print.util.LiveDataBus
import com.velrovex.platform.print.widget.CECPrintWebView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * This screen is opened through this router path, and its parameters are read in onCreate through
 * queryParams.
 */
@Route(path = "/printCenter/preview")
class CECPrintPreviewActivity : CECBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ObjectCacheUtil.addObject(this)
        setContentView(LayoutRes.activity_print_preview)
        supportActionBar?.hide()

        // Missing parameters fall back to empty strings, except the template type, which defaults
        // to "1" (bill statement).
        val params = queryParams
        businessId = params?.get("businessId") as String? ?: ""
        templateType = params?.get("type") as String? ?: "1"
        carNo = params?.get("carNo") as String? ?: ""
        betaCode = params?.get("betaCode") as String? ?: ""

        // This must follow the parameter reads, because the fragment is built for the template
        // type parsed just above.
        settingFragment = CECPrintSettingFragment.newInstance(templateType)

        printViewModel = ViewModelProvider(this)[PrintSettingViewModel::class.java]
        // The observers are registered before initViews, and this order works because LiveData
        // only delivers to an observer once the activity is at least started, which is after the
        // lateinit views they touch are assigned.
        observeViewModel()

        initViews()
        setupViews()
        initClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Child views are removed before destroy() so the WebView is torn down empty when the
        // activity goes away.
        previewWebView.removeAllViews()
        previewWebView.destroy()
    }

    private fun initViews() {
        previewWebView = findViewById(ViewIds.web_view_container)
        btnNext = findViewById(ViewIds.btn_print)
        ivBack = findViewById(ViewIds.ivBack)
        tvSetting = findViewById(ViewIds.tvSetting)
        tvTitle = findViewById(ViewIds.tvTitle)
        btShare = findViewById(ViewIds.btn_share)
        settingLayout = findViewById(ViewIds.setting_view)
        // The settings fragment is hosted inside the setting_view container, which
        // toggleSettingPanel shows and hides.
        supportFragmentManager.beginTransaction().add(ViewIds.setting_view, settingFragment).commit()
        tvTitle.text = "打印" + getTemplateTitle()
        // makeInAnimation with false gives a slide in from the right for the settings panel.
        settingLayout.animation = AnimationUtils.makeInAnimation(this, false)
    }

    /**
     * With refresh set, the loader is shown and the WebView reloads its current page. Otherwise
     * the freshly built URL is loaded, and callers show the loader themselves first.
     */
    private fun loadPreview(refresh: Boolean = false) {
        val url = buildPreviewUrl()
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(getString(StringRes.preview_url_empty))
            return
        }
        if (refresh) {
            showLoadingDefault()
            previewWebView.reload()
        } else {
            previewWebView.loadUrl(url)
        }
    }

    private fun buildPreviewUrl(): String {
        val fontSizeCode = getFontSizeCode()
        val token = OneTokenManager.currentToken()
        val userAgent = buildUserAgent()

        // All parameters follow the "#", so they belong to the URL fragment that the page's script
        // reads. refreshTime makes each built address unique.
        return "https://print.example/console/#/print?" +
                "token=${token?.accessToken}" +
                "&business_id=$businessId" +
                "&font_size=$fontSizeCode" +
                "&template_type=$templateType" +
                "&template_id=$templateId" +
                "&betaCode=${betaCode}" +
                "&userAgent=${userAgent}" +
                "&refreshTime=${System.currentTimeMillis()}"
    }

    /**
     * For example, version 5.2.0, release 13, brand "Google" and model "Pixel 7" give
     * "hqdprice/5.2.0 Android/13 Google/Pixel7". Spaces are stripped before the brand and model
     * are URI-encoded.
     */
    private fun buildUserAgent(): String {
        val version = Version.getVersionName()
        val osVersion = Build.VERSION.RELEASE
        val brand = Uri.encode(Build.BRAND.removeSpaces())
        val model = Uri.encode(Build.MODEL.removeSpaces())
        return "hqdprice/$version Android/$osVersion $brand/$model"
    }

    private fun String.removeSpaces(): String = replace(" ", "")

    private fun getFontSizeCode(): String {
        // The stored size is kept per template type, so type "2" reads key "2EC_FONT_SIZE". A
        // missing value defaults to 1 ("m"), and any unknown value also maps to "m".
        return when (PrefsHelper.getInt("ec_pre_data", templateType + "EC_FONT_SIZE", 1)) {
            0 -> "s"
            1 -> "m"
            2 -> "l"
            else -> "m"
        }
    }

    /**
     * This runs from btShare.post so the button already has its measured height. The tip is shown
     * at most once per template type, because its flag is written false right after the first
     * showing.
     */
    private fun showPrintTip() {
        val showPrintTip = PrefsHelper.getBoolean("ec_pre_data", templateType + "-SHOW_PRINT_TIP", true)
        if (!showPrintTip) {
            return
        }
        val view = LayoutInflater.from(this).inflate(LayoutRes.layout_print_tip, null)
        val popup = BubblePopup.Builder.create(this, null)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .contentView(view)
        // The negative y offset, the button height plus 72 dp, lifts the bubble above the share
        // button instead of below it.
        popup.showAsDropDown(btShare, 0, -(btShare.height + DensityUtil.dpToPx(this, 72f)).toInt(), Gravity.TOP)

        PrefsHelper.putBoolean("ec_pre_data", templateType + "-SHOW_PRINT_TIP", false)
    }

    /**
     * Only types "1" and "2" have titles. Any other type yields an empty string, which then
     * appears in both the screen title and the PDF file name.
     */
    private fun getTemplateTitle(): String {
        return when (templateType.toString()) {
            "1" -> getString(StringRes.bill_statement)
            "2" -> getString(StringRes.quotation)
            else -> ""
        }
    }

    private lateinit var previewWebView: CECPrintWebView
    private lateinit var btnNext: AppCompatButton
    private lateinit var ivBack: ImageView
    private lateinit var tvSetting: TextView
    private lateinit var tvTitle: TextView
    private lateinit var btShare: Button
    private lateinit var settingLayout: View
    private lateinit var settingFragment: CECPrintSettingFragment

    private var businessId: String = ""
    private var templateType: String = ""
    /**
     * This is set only by the selected-template observer, so it stays empty in the URL until a
     * template arrives.
     */
    private var templateId: String = ""
    private var carNo: String = ""
    private var betaCode: String = ""
    private var printJob: PrintJob? = null
    /**
     * This is true between onPageStarted and onPageFinished. Scale changes in that window are
     * ignored.
     */
    private var loading = false
    /**
     * This is set when the zoom differs from the first recorded scale, and it is checked on every
     * settings-panel toggle.
     */
    private var pendingReload = false
    private lateinit var printViewModel: PrintSettingViewModel
    private var printTitle: String = ""
    private val fileProviderAuthority = "com.example.price.selfProvider"
    private var printGuide: GuideOverlay? = null
    /**
     * 0f means "not yet recorded". It is never reset, so every later zoom is compared with the
     * first scale seen after a load.
     */
    private var scale = 0f
    /**
     * Despite its name, this is true while the settings panel is visible: the branch that shows
     * the panel sets it to true.
     */
    private var settingHidden = false

    private fun setupViews() {
        btShare.post {
            showPrintTip()
        }
        btnNext.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View?) {
                // Errors thrown while starting the print job are turned into a toast rather than
                // crashing the screen.
                try {
                    printWebView(previewWebView)
                } catch (e: Exception) {
                    ToastUtils.showShortToast("打印出现问题，请检查打印机设置: " + e.message)
                }
            }
        })
        btShare.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View?) {
                // Export starts only once storage permission is granted. A denial or a failed
                // request does nothing.
                PermissionUtils.requestStorage(object : PermissionCallback {
                    override fun onGranted() {
                        exportAndShare()
                    }

                    override fun onDenied(permission: String?) {}
                    override fun onRequestFailed(permission: String?) {}
                })
            }
        })
        previewWebView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                loading = false
                hideLoading()
                // Print and share are re-enabled only after a full load, so neither acts on a
                // half-rendered page. The guide is then offered, and showGuide limits it to once
                // per activity.
                btnNext.isEnabled = true
                btShare.isEnabled = true
                showGuide()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loading = true
                btnNext.isEnabled = false
                btShare.isEnabled = false
            }

            // Remember the first scale after loading; any later change marks the preview for reload
            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                // For example, with 2.0 recorded, zooming to 2.5 sets pendingReload, and returning
                // to 2.0 clears it again.
                if (!loading && scale == 0f) {
                    scale = newScale
                }
                if (!loading) {
                    pendingReload = newScale != scale
                }
                super.onScaleChanged(view, oldScale, newScale)
            }
        })
    }

    private fun exportAndShare() {
        // The loader stays up until the exporter reports completion or cancellation. Every exit
        // path hides it.
        showLoadingDefault()
        val dir = FileUtils.getExternalDir(this, "PDF")
        if (dir == null) {
            hideLoading()
            ToastUtils.showShortToast(getString(StringRes.create_file_failed))
            return
        }
        // The name is the car number, the template title and today's compact date, joined by
        // dashes, such as "<carNo>-<title>-<date>.pdf".
        val fileName = carNo + "-" + getTemplateTitle() + "-" + TimeUtils.getTodayCompact() + ".pdf"
        PdfExporter.export(this, previewWebView, dir, fileName, object : PdfExporter.ExportCallback {
            override fun onComplete(filePath: String?) {
                hideLoading()
                if (filePath == null) {
                    ToastUtils.showShortToast(getString(StringRes.share_failed))
                    return
                }
                // The share service is looked up by route. If the lookup returns something that is
                // not a WechatService, the safe cast gives null and the share-failed toast is
                // shown.
                val wechatService = ModuleRegistry.getInstance().getModule("/pay/pathWechatHelp").navigate() as? WechatService
                if (wechatService != null) {
                    wechatService.init(this@CECPrintPreviewActivity)
                    // The share callback's first argument, when it is a String, is surfaced as a
                    // toast. Any other results are ignored.
                    wechatService.shareFileToSession(fileName, File(filePath)) { args ->
                        val message = args.getOrNull(0)
                        if (message is String) ToastUtils.showShortToast(message)
                    }
                } else {
                    ToastUtils.showShortToast(getString(StringRes.share_failed))
                }
            }

            override fun onCancel() {
                hideLoading()
            }
        })
    }

    /**
     * This runs on the main thread for any TaggedMap event and toggles the panel without reading
     * the event's contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(event: TaggedMap) {
        toggleSettingPanel()
    }

    private fun toggleSettingPanel(needRefresh: Boolean? = null) {
        // Passing true forces the panel open and false forces it closed, because the flag is
        // preset to the opposite state before the branch. Null simply toggles.
        needRefresh?.let { settingHidden = !needRefresh }
        if (settingHidden) {
            // When closed, the preview takes the full height and zoom is re-enabled.
            settingLayout.visibility = View.GONE
            val lp = previewWebView.layoutParams
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            previewWebView.layoutParams = lp
            tvSetting.text = "设置"
            settingHidden = false
            previewWebView.setCanZoom(true)
        } else {
            // When open, the preview shrinks to its content height so the panel fits, and zoom is
            // disabled while settings are edited.
            val wlp = previewWebView.layoutParams
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            previewWebView.layoutParams = wlp
            settingLayout.visibility = View.VISIBLE
            tvSetting.text = "关闭设置"
            settingHidden = true
            previewWebView.setCanZoom(false)
        }
        // The refresh runs whichever way the panel moved. pendingReload itself is cleared only by
        // a later scale change.
        if (pendingReload) {
            loadPreview(true)
        }
    }

    private fun showGuide() {
        // The overlay is created once per activity instance. Tapping it opens the settings panel
        // through toggleSettingPanel(true).
        if (printGuide == null) {
            val guide = GuideOverlay("print_setting").apply {
                addPage(GuidePage(GuideLocation.BELOW, AppConfig.guide_print_setting, tvSetting, getString(StringRes.guide_start)))
                setOnClick { toggleSettingPanel(true) }
            }
            printGuide = guide
            guide.show(this@CECPrintPreviewActivity)
        }
    }

    private fun printWebView(webView: WebView) {
        val printManager = getSystemService(PRINT_SERVICE) as PrintManager
        val printAdapter = webView.createPrintDocumentAdapter(getString(StringRes.app_name) + " Document")
        // The job is sent as A4 with no minimum margins. The adapter and the job share the same
        // "<app name> Document" title.
        printJob = printManager.print(
            getString(StringRes.app_name) + " Document", printAdapter,
            PrintAttributes.Builder().setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4).build()
        )
    }

    private fun initClickListeners() {
        ivBack.setOnClickListener { finish() }

        tvSetting.setOnClick { toggleSettingPanel() }

        // When the settings save signal arrives as true, the preview loads a freshly built URL so
        // that new options such as font size take effect.
        LiveDataBus.getStickyLiveData("savePrint")
            .observe(this) { saved ->
                if (saved == true) {
                    loadPreview()
                }
            }
    }

    private fun observeViewModel() {
        // A newly selected template replaces the type and id used in the URL, then loads the
        // preview with the loader shown.
        printViewModel.getSelectedTemplate().observe(this) { template ->
            templateType = template.templateType.toString()
            templateId = template.templateId.toString()
            showLoadingDefault()
            loadPreview()
        }

        // The settings text is enabled once any template setting is delivered. The setting's value
        // itself is not used here.
        printViewModel.getTemplateSettingLiveData().observe(this) { setting ->
            tvSetting.isEnabled = true
        }
    }
}
