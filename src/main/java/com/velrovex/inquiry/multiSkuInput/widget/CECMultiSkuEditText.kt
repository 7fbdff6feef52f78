/*
 * Multi-SKU input widget: an edit field with clear, recognize and photo buttons, plus a formatting
 * tip that is shown at most once. Typing enables the recognize button. In mode 1 a click splits
 * the text with TextSplitter and passes the text and its items to onMultiSkuRecognize. In mode 2 a
 * click routes the raw text to a batch-input page, and the photo button sends a cropped picture to
 * OcrViewModel. Mode 2 needs setMode(2), which creates the ViewModel and schedules the clipboard
 * check; tip display and the clipboard-prompt counter live in the shared InquiryServiceDelegate
 * multiSkuState, so they persist across widget instances.
 */
package com.velrovex.inquiry.multiSkuInput.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import batchinput.TextSplitter
import click.setClickAction as setClickListener
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.StrategyLauncher
import com.velrovex.inquiry.publish.replacement.CECReplacementRequireActivity
import com.velrovex.uikit.text.CECCustomAppCompatEditText
import androidx.core.text.HtmlCompat
import app.inquiry5.InquiryServiceDelegate
import app.media3.StringCallback
import app.media3.VideoAndCameraStrategy
import app.multisku.MultiSkuBean
import app.ocr3.OcrViewModel
import params.RequestParams
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import app.route.RouteNavigator
import app.tip.TipPopup
import watcher.SimpleTextWatcher
import java.util.Locale
import java.util.regex.Pattern

/**
 * 多sku输入控件
 */
class CECMultiSkuEditText(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    /**
     * Bound once in init from the inflated layout; every later use goes through ?. so a view that
     * is absent is simply skipped.
     */
    private var inputEditText: CECCustomAppCompatEditText? = null
    private var clearButton: AppCompatTextView? = null
    private var recognizeButton: AppCompatTextView? = null
    private var photoButton: AppCompatTextView? = null
    private var tipContainer: View? = null
    private var tipTextView: AppCompatTextView? = null
    private var tipCloseButton: AppCompatImageView? = null
    /**
     * Created only by setMode(2); in mode 1 it stays null, so takePhoto's recognizeFile call does
     * nothing.
     */
    private var viewModel: OcrViewModel? = null

    /**
     * Invoked from the recognize button only in mode 1, with the raw text and the items
     * TextSplitter produced from it.
     */
    var onMultiSkuRecognize: ((text: String, skuList: ArrayList<MultiSkuBean>) -> Unit)? = null
    /**
     * Receives the inner field's focus changes through onFocusChangeListener, except while a mode
     * 1 recognize callback is running.
     */
    var onMultiEditInputFocus: ((hasFocus: Boolean) -> Unit)? = null

    // 1：直接拆分识别；2：可拍照识别，点击识别跳转批量录入
    private var mode: Int = 1

    /**
     * 焦点改变监听
     */
    private val onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
        onMultiEditInputFocus?.invoke(hasFocus)
    }

    /**
     * Order matters: views must be bound before setTipVisible and setupListeners touch them, and
     * the recognize button starts disabled because the field starts empty.
     */
    init {
        inflate(getContext(), ResourceIdsPrimary.view_multi_sku_edit_text, this)

        // 绑定控件
        inputEditText = findViewById(IdRes.multi_sku_input)
        clearButton = findViewById(IdRes.multi_sku_clear)
        recognizeButton = findViewById(IdRes.multi_sku_recognize)
        photoButton = findViewById(IdRes.multi_sku_photo)
        tipContainer = findViewById(IdRes.multi_sku_tip_background)
        tipTextView = findViewById(IdRes.multi_sku_tip)
        tipCloseButton = findViewById(IdRes.multi_sku_tip_close)

        // 初始禁用按钮
        recognizeButton?.isEnabled = false
        setTipVisible(false)

        setupListeners()
    }

    /**
     * Mode 1 hides the photo button. Mode 2 shows it, obtains OcrViewModel from the hosting
     * context and, if the field is empty, checks the clipboard one second later. Any other value
     * only stores the mode, which makes recognize clicks do nothing.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        when (mode) {
            1 -> {
                photoButton?.visibility = View.GONE
                inputEditText?.setHint(ResIds.multi_sku_input_hint)
            }

            2 -> {
                // Precondition: the widget's context must be a ViewModelStoreOwner; otherwise this
                // cast throws.
                viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(OcrViewModel::class.java)
                photoButton?.visibility = View.VISIBLE
                inputEditText?.setHint(ResIds.multi_sku_inquiry_hint)

                // A non-empty field skips the delayed clipboard prompt entirely.
                if (!isInputEmpty()) return

                val focusDelayMs = 1000L
                inputEditText?.let { editText ->
                    editText.postDelayed(
                        { pasteClipboardSkus(editText) },
                        focusDelayMs
                    )
                }
            }
        }
    }

    /**
     * 编辑框内容可滚动时禁止父布局拦截触摸事件
     */
    private fun handleEditTouch(v: View, event: MotionEvent) : Boolean {
        // While the content can scroll, the parent is told not to intercept, so the drag scrolls
        // the field rather than the page.
        if (isTextScrollable(inputEditText)) {
            v.parent.requestDisallowInterceptTouchEvent(true)
        }
        // 当用户抬起手指时恢复父布局响应滑动事件
        if (event.action == MotionEvent.ACTION_UP) {
            v.parent.requestDisallowInterceptTouchEvent(false)
        }

        // Returning false leaves the event to the EditText's own handling, so cursor placement and
        // text scrolling still work.
        return false
    }

    private fun isTextScrollable(editText: EditText?): Boolean {
        if (editText == null) return false
        val scrollY = editText.scrollY
        // Content height minus the visible area inside the compound padding. Example: layout 500,
        // view 300, paddings 10 and 10 give 220, and scrollY 0 returns true because 0 < 219.
        // Content shorter than the view gives a negative value, so with scrollY 0 the result is
        // false.
        val maxScroll: Int = editText.getLayout().height - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom())
        return maxScroll != 0 && (scrollY > 0 || scrollY < maxScroll - 1)
    }

    private fun pasteClipboardSkus(anchor: CECCustomAppCompatEditText) {
        val tag = "CECMultiSkuEditText"
        // A null result from the util aborts the prompt; the tag is passed to the util together
        // with the context.
        val clipboardString = ClipboardUtils.getClipboardTextIfChanged(tag, context) ?: return
        if (clipboardString.isEmpty()) return
        // Only clipboard text that splits into at least two items is offered as a multi-SKU paste.
        if (TextSplitter.splitToStrings(clipboardString).size < 2) return

        val maxLimit = CECReplacementRequireActivity.getAccidentAlertCount()
        // The prompt is capped: once the shared counter reaches the alert count, no further tip is
        // shown.
        if (InquiryServiceDelegate.getInstance().multiSkuState.getMultiAccidentWindowZ() >= maxLimit) return

        val multiSkuState = InquiryServiceDelegate.getInstance().multiSkuState
        // The counter is raised before the tip is shown, so every shown tip counts toward the cap.
        multiSkuState.setMultiAccidentWindowZ(multiSkuState.getMultiAccidentWindowZ() + 1)
        TipPopup.showAccidentTip(context, anchor, clipboardString)
    }

    /**
     * 设置输入文本
     */
    fun setInputText( needText: String) {
        inputEditText?.setText(needText)
    }

    /**
     * 自动填充并触发识别
     */
    fun fillAndRecognize(needText: String) {
        // performClick runs the recognize listener for the current mode right after setText, so in
        // mode 2 this navigates instead of splitting.
        inputEditText?.setText(needText)
        recognizeButton?.performClick()
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        // 清除按钮
        clearButton?.let {
            it.setClickListener {
                // Clearing goes through setText, so the text watcher disables the recognize button
                // again.
                inputEditText?.setText("")
            }
        }

        // 输入监听
        inputEditText?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Parsed as (length ?: 0) > 0, so a null or empty Editable disables the button.
                recognizeButton?.isEnabled = s?.length ?: 0 > 0
            }
        })

        // 设置外层触摸事件处理
        inputEditText?.setOnTouchListener { v, event -> handleEditTouch(v, event) }

        // 设置内层EditText焦点变化监听
        inputEditText?.onFocusChangeListener = onFocusChangeListener

        // 识别按钮
        recognizeButton?.let {
            it.setClickListener {
                inputEditText?.text?.toString()?.let { text ->
                    if (mode == 1) {
                        // 移除焦点暂停监听
                        inputEditText?.onFocusChangeListener = null
                        // The tip is requested when the split yields at most one item;
                        // setTipVisible still suppresses it after its first display.
                        var skuList = TextSplitter.splitToItems(text)
                        setTipVisible(skuList.size <= 1)
                        onMultiSkuRecognize?.invoke(text, skuList)
                        // 恢复焦点监听
                        inputEditText?.onFocusChangeListener = onFocusChangeListener
                    } else if (mode == 2) {
                        // Mode 2 does not split; the raw text goes to the batch-input route under
                        // the key clipText.
                        val params = RequestParams()
                        params.putInt("fromType", 4099)
                        params.putString("clipText", text)
                        RouteNavigator.performNativeRoute("/inquiry/batchInput",  params.toString())
                    }
                }
            }
        }

        // 相机按钮
        photoButton?.let {
            it.setClickListener {
                takePhoto()
            }
        }

        // 关闭提示
        tipCloseButton?.let {
            it.setClickListener {
                setTipVisible(false)
            }
        }
    }

    /**
     * 拍照
     */
    fun takePhoto() {
        // The camera strategy is set up with recording hidden and cropping on; the cropped file
        // path comes back through onString.
        VideoAndCameraStrategy("请对准工单进行拍照", 1)
            .apply {
                isHideRecord = true
                confirmText = context.getString(ResIds.cass_used)
                cropRatio = -1f
                needCrop = true
            }.also {
                StrategyLauncher.dispatchWithFallback(it, context, object : StringCallback {
                    override fun onString(cropPath: String) {
                        // viewModel is null unless setMode(2) ran, so in mode 1 the cropped path
                        // is dropped.
                        viewModel?.recognizeFile(cropPath, 3, "accidentInquiry")
                    }
                })
            }
    }

    /**
     * 显示/隐藏提示
     */
    fun setTipVisible(isVisible: Boolean) {
        // 如果已显示过则不再显示
        var visible = isVisible
        // Once any widget has shown the tip, the shared flag keeps it hidden for good; the flag is
        // set the first time the tip is made visible.
        if (InquiryServiceDelegate.getInstance().multiSkuState.isHasShowRegexTipView) {
            visible = false
        }
        if (visible) {
            InquiryServiceDelegate.getInstance().multiSkuState.isHasShowRegexTipView = true
        }
        val visibility = if (visible) View.VISIBLE else View.GONE
        // Hiding always reaches all three views, including when a show request was forced off by
        // the flag.
        tipContainer?.visibility = visibility
        tipTextView?.visibility = visibility
        tipCloseButton?.visibility = visibility
        if (visible) {
            val tip = StringBuffer()
                .append(String.format(
                    Locale.getDefault(),
                    "请<font color=#FC6405>换行</font>或用<font color=#FC6405>，。；？、</font>等符号分隔配件名称"
                ))

            // The font tags colour the separator words; HtmlCompat turns them into spans on the
            // tip text.
            tipTextView?.text = HtmlCompat.fromHtml(tip.toString(), 0)
        }
    }

    /**
     * 高亮特定文本
     */
    fun setSkuTextHighlightByKey(key: String?) {
        // A null key leaves the current text and its spans untouched.
        if (key == null) return

        val matchedLen = key.length
        val inputText = inputEditText?.text.toString()
        // 使用带单词边界的正则表达式
        val regex = "\\b${Pattern.quote(key)}\\b"
        val spannable = SpannableString(inputText)
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(inputText)

        // Every match is coloured. Example: key "ab" in "ab x ab" colours ranges 0–2 and 5–7. The
        // new SpannableString is built from plain text, so it replaces any earlier highlight.
        while (matcher.find()) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#E51E1E")),
                matcher.start(),
                matcher.start() + matchedLen,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // setText fires the text watcher again even though the characters are unchanged.
        inputEditText?.setText(spannable)
    }

    /**
     * 刷新输入文本（移除高亮）
     */
    fun refreshInputText() {
        val text = inputEditText?.text?.toString()
        // Setting the plain String drops all spans, including highlights from
        // setSkuTextHighlightByKey.
        inputEditText?.setText(text)
    }

    /**
     * 检查输入是否为空
     */
    fun isInputEmpty(): Boolean {
        // A missing edit field gives null, which is not equal to 0, so it counts as not empty and
        // setMode(2) skips the clipboard check.
        return inputEditText?.text?.length == 0
    }

    fun setCursorVisible(isVisible: Boolean) {
        inputEditText?.isCursorVisible = isVisible
    }
}
