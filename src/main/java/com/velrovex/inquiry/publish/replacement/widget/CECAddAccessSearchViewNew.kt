/*
 * Hosts the inquiry search bar and its row of quick-action buttons, and shows a one-page guide
 * over the work-recognition button. The layout is inflated in init, and its children are looked up
 * and wired in onFinishInflate. Each click invokes a replaceable lambda property that does nothing
 * by default. Callers can assign these lambdas directly or through the setter methods.
 * showOcrGuide needs setActivity to have been called first, and its guide click calls
 * onWorkRecognitionClick with true, while a normal button tap passes false.
 */
package com.velrovex.inquiry.publish.replacement.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.velrovex.base.util.ResourceUtils as ResourceUtil
import app.guide.GuideLocation
import app.guide.GuideOverlay
import app.guide.GuidePage
import listener.ViewClickListener
import app.resids.ColorRes
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResourceIdsPrimary

/**
 * 新增接入页面自定义View
 * 搜索栏和快捷操作按钮区域
 */
class CECAddAccessSearchViewNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 搜索按钮
    private var searchButton: View? = null

    // 搜索文本
    private var searchTextView: AppCompatTextView? = null

    // 工单识别引导
    private var tutorialPopup: GuideOverlay? = null

    // 电子图册按钮
    private var electronicDirectoryView: AppCompatTextView? = null

    // 拍照识别按钮
    var mTvOldPartTakePicture: AppCompatTextView? = null

    // 地区选择按钮
    var mTvAreaChoose: AppCompatTextView? = null

    // 工单识别按钮
    var mTvWorkRecognition: AppCompatTextView? = null

    // 多SKU输入按钮
    var mTvMultiSkuInput: AppCompatTextView? = null

    // 语音输入按钮
    var mTvVoice: AppCompatTextView? = null

    // Activity引用
    private var activity: android.app.Activity? = null

    // 搜索按钮点击回调
    var onSearchClick: () -> Unit = {}

    // 电子图册按钮点击回调
    var onElectronicDirectoryClick: () -> Unit = {}

    // 拍照识别按钮点击回调
    var onOldPartTakePictureClick: () -> Unit = {}

    // 地区选择按钮点击回调
    var onAreaChooseClick: () -> Unit = {}

    // 工单识别按钮点击回调
    var onWorkRecognitionClick: (Boolean) -> Unit = {}

    // 多SKU输入按钮点击回调
    var onMultiSkuInputClick: () -> Unit = {}

    // 语音输入按钮点击回调
    var onVoiceClick: () -> Unit = {}

    init {
        // Uses this view as the parent, so the inflated children are attached directly inside this
        // FrameLayout.
        View.inflate(context, ResourceIdsPrimary.viewAddAccessSearchNew, this)
    }

    /**
     * The lookups are here rather than in init, so they run only when this view is itself inflated
     * from XML. If it is built in code instead, every field stays null and the methods below do
     * nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // 获取搜索按钮
        searchButton = findViewById(IdRes.searchLayout)
        searchTextView = findViewById(IdRes.tvSearch)

        // 获取快捷按钮
        electronicDirectoryView = findViewById(IdRes.tvElectronicDirectory)
        mTvOldPartTakePicture = findViewById(IdRes.tvOldPartTakePicture)
        mTvAreaChoose = findViewById(IdRes.tvAreaChoose)
        mTvWorkRecognition = findViewById(IdRes.tvWorkRecognition)
        mTvMultiSkuInput = findViewById(IdRes.tvMultiSkuInput)
        mTvVoice = findViewById(IdRes.tvVoice)

        // 设置点击监听器
        searchButton?.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View?) {
                // The lambda property is read at click time, so callbacks assigned after inflation
                // still take effect.
                onSearchClick.invoke()
            }
        })

        electronicDirectoryView?.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View?) {
                onElectronicDirectoryClick.invoke()
            }
        })
        mTvOldPartTakePicture?.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View?) {
                onOldPartTakePictureClick.invoke()
            }
        })
        mTvAreaChoose?.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View?) {
                onAreaChooseClick.invoke()
            }
        })
        mTvWorkRecognition?.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View?) {
                // Passes false for a plain tap; only the guide in showOcrGuide passes true, so the
                // receiver can tell the two entry points apart.
                onWorkRecognitionClick.invoke(false)
            }
        })
        mTvMultiSkuInput?.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View?) {
                // onMultiSkuInputClick has no setter method in this class, so assign the property
                // directly.
                onMultiSkuInputClick.invoke()
            }
        })
        mTvVoice?.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View?) {
                onVoiceClick.invoke()
            }
        })
    }

    /**
     * 设置活动
     */
    fun setActivity(activity: android.app.Activity) {
        // Stored only for showOcrGuide, which returns early while this is null.
        this.activity = activity
    }

    /**
     * 选中电子图册按钮（高亮显示）
     */
    fun selectElectronicDirectory() {
        // Nothing in this class clears the selected state or restores the text color.
        electronicDirectoryView?.isSelected = true
        electronicDirectoryView?.setTextColor(ResourceUtil.getColorById(ColorRes.colorSelected))
    }

    /**
     * 隐藏电子图册按钮
     */
    fun hideElectronicDirectory() {
        // GONE removes the button from layout, so the remaining buttons take up its space.
        electronicDirectoryView?.visibility = View.GONE
    }

    /**
     * 隐藏语音输入按钮
     */
    fun hideVoiceView() {
        mTvVoice?.visibility = View.GONE
    }

    /**
     * 设置搜索点击监听器
     */
    fun setSearchClick(listener: () -> Unit) {
        onSearchClick = listener
    }

    /**
     * 设置电子图册点击监听器
     */
    fun setElectronicDirectoryClick(listener: () -> Unit) {
        onElectronicDirectoryClick = listener
    }

    /**
     * 设置拍照识别点击监听器
     */
    fun setOldPartTakePictureClick(listener: () -> Unit) {
        onOldPartTakePictureClick = listener
    }

    /**
     * 设置地区选择点击监听器
     */
    fun setAreaChooseClick(listener: () -> Unit) {
        onAreaChooseClick = listener
    }

    /**
     * 设置工单识别点击监听器
     */
    fun setWorkRecognitionClick(listener: (Boolean) -> Unit) {
        onWorkRecognitionClick = listener
    }

    /**
     * 设置语音输入点击监听器
     */
    fun setVoiceClick(listener: () -> Unit) {
        onVoiceClick = listener
    }

    /**
     * 显示工单识别引导教程
     */
    fun showOcrGuide() {
        // Returns if a guide already exists, if the button was not found, or if no activity was
        // set. tutorialPopup is never reset here, so each instance builds the guide at most once.
        if (tutorialPopup != null || mTvWorkRecognition == null || activity == null) {
            return
        }

        // 创建引导页面
        tutorialPopup = GuideOverlay("inquiry_order_ocr_entrance").apply {
            // The single page is anchored below the work-recognition button and uses the guide
            // drawable with its caption.
            addPage(
                GuidePage(
                    GuideLocation.BELOW,
                    DrawableRes.guideWorkRecognition,
                    mTvWorkRecognition!!,
                    "使用示例工单体验"
                )
            )
            setOnClick {
                // 点击使用示例工单体验
                onWorkRecognitionClick.invoke(true)
            }
        }
        // The !! relies on the activity check in the guard above.
        tutorialPopup?.show(activity!!)
    }

    /**
     * 设置搜索文本
     */
    fun setSearchText(text: CharSequence?) {
        searchTextView?.text = text
    }
}
