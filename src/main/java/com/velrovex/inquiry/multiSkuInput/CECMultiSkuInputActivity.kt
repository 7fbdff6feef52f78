/*
 * Lets the user build a list of SKU entries, either recognized in bulk from text typed or pasted
 * into the CECMultiSkuEditText or added by hand row by row, then submits them as replacement parts
 * and opens the publish screen. Recognized text arrives through onMultiSkuRecognize into
 * handleRecognizedSkus, which drops duplicates and puts the new entries at the top of skuList. Row
 * actions come back from SkuAdapter through itemActionListener. skuList, skuKeySet,
 * focusedPosition and the two counters are shared state that every handler keeps in step, and
 * refreshUi then reflects them on screen. On confirm, the total is checked against a limit read
 * from preferences, and any overflow is cut from the end of the list into the clipboard before
 * confirm runs again.
 */
package com.velrovex.inquiry.multiSkuInput

import app.sku.SkuAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import batchinput.BatchInputTracker
import batchinput.TextSplitter
import click.setClickAction
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.StrategyLauncher
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.multiSkuInput.widget.CECMultiSkuEditText
import com.velrovex.inquiry.multiSkuInput.widget.CECMultiSkuInputDialog
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.velrovex.inquiry.publish.replacement.CECReplacementRequireActivity
import com.velrovex.uikit.recyclerView.CECRecyclerView
import com.velrovex.uikit.text.CECCustomAppCompatEditText
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import quote.convert.QuoteConverter
import app.dialog2.DialogBuilder
import app.base.viewmodel.LoadViewModel
import app.media3.VideoStrategy
import app.multisku.MultiSkuBean
import app.partsearch.PartItem
import app.inquiry.viewmodel.CECReplacementViewModel
import res.R
import app.inquiry5.InquiryServiceDelegate
import app.storage.PrefsHelper
import java.util.Locale

@Route(path = "/inquiry/batchInput")
class CECMultiSkuInputActivity : CECBaseActivity() {

    companion object

    /**
     * Read once, on the first getSkuAmountLimit call, and kept for the rest of this activity's
     * life.
     */
    private val skuAmountLimitValue by lazy {
        PrefsHelper.getString("ec_pre_data", "inquiry_sku_amount_limit", "100").toInt()
    }

    private var skuAdapter: SkuAdapter? = null

    /**
     * Backing list shown by the adapter, in on-screen order. Recognized batches are inserted at
     * index 0, so the newest batch is on top. The list is reversed in place on confirm.
     */
    private val skuList: ArrayList<MultiSkuBean> = arrayListOf()

    // 已经输入到类中的sku列表
    private val skuKeySet = HashSet<String>()

    // focused position
    private var focusedPosition = -1

    // 页面来源类型
    private var needReturnResultType: Int? = null

    private var batchType: String? = null

    /**
     * Counts non-empty rows added by hand. Together with recognizedCount it drives the summary
     * text, the confirm label and the limit check.
     */
    private var manualCount = 0

    private var recognizedCount = 0

    // 存储输入的sku
    private var skuPartsService: CECReplacementViewModel? = null

    /**
     * Callback from SkuAdapter, where position is an index into skuList. The type codes 1 to 5 are
     * handled below. Codes 2 and 3 shift indices, so they clear the marker and reset
     * focusedPosition first; otherwise it could point at a different row.
     */
    private val itemActionListener: (Int, Int, Any?) -> Unit = { type: Int, position: Int, obj: Any? ->
        when (type) {
            // 获取焦点
            1 -> {
                KeyboardUtils.hideKeyboard(this)
            }
            // 添加
            2 -> {
                if (focusedPosition >= 0) {
                    skuList[focusedPosition].needMarkers = false
                    focusedPosition = -1
                }
                val skuModel = MultiSkuBean("", true)
                // The new empty row goes directly below the clicked row. It is not counted until
                // type 4 reports text for it.
                skuList.add(position + 1, skuModel)
                refreshUi()
            }
            // 删除
            3 -> {
                if (focusedPosition >= 0) {
                    skuList[focusedPosition].needMarkers = (false)
                    focusedPosition = -1
                }
                val remove = skuList.removeAt(position)
                // Only non-empty rows were ever counted, so removing an empty row leaves both
                // counters unchanged.
                if (remove.needName.isNotEmpty()) {
                    if (remove.isManualAddition) {
                        manualCount--
                    } else {
                        recognizedCount--
                    }
                }
                // Frees the key so the same SKU can be recognized or typed again later.
                skuKeySet.remove(remove.needName.replace(" ", ""))
                refreshUi()
            }
            // 文本输入
            4 -> {
                // The untrimmed text is stored, but emptiness is judged on the trimmed text. For
                // example, "  " counts as empty.
                val rawText = obj.toString()
                val text = rawText.trim()
                val historySkuModel: MultiSkuBean = skuList[position]
                val historyText = historySkuModel.needName.replace(" ", "")
                // Counters move only when a row goes from empty to filled or back. Editing "A1" to
                // "A12" leaves both counters as they are.
                if (historyText.isNotEmpty() && text.isEmpty()) {
                    if (historySkuModel.isManualAddition) {
                        manualCount--
                    } else {
                        recognizedCount--
                    }
                    // Mode 3 skips the adapter notify, so the row being typed in is not rebound
                    // while only the summary and button text update.
                    refreshUi(3)
                }

                if (historyText.isEmpty() && text.isNotEmpty()) {
                    if (historySkuModel.isManualAddition) {
                        manualCount++
                    } else {
                        recognizedCount++
                    }
                    refreshUi(3)
                }

                // Swaps the key for the new value on every keystroke, so skuKeySet tracks the
                // current text of the row.
                skuKeySet.remove(historySkuModel.needName.replace(" ", ""))
                historySkuModel.needName = (rawText)
                skuKeySet.add(historySkuModel.needName.replace(" ", ""))

            }
            // 点击编辑
            5 -> {
                // A true obj means the row entered edit mode, so the marker moves to it from any
                // previously marked row.
                if (obj == true) {
                    skuList[position].needMarkers = (true)
                    if (focusedPosition >= 0 && position != focusedPosition) {
                        skuList[focusedPosition].needMarkers = (false)
                        refreshItem(focusedPosition)
                    }
                    focusedPosition = position
                }

                // Highlights the row's source text inside the input only while the row still
                // matches what was recognized. Once it has been edited, an empty key is passed
                // instead.
                skuEditText?.setSkuTextHighlightByKey(
                    if (skuList[position].originName == skuList[position].needName) skuList[position].originName else ""
                )
            }
        }
    }

    private var skuEditText: CECMultiSkuEditText? = null
    private var recyclerView: CECRecyclerView? = null
    private var rootLayout: ConstraintLayout? = null
    private var backImage: AppCompatTextView? = null
    private var sampleImage: AppCompatImageView? = null
    private var videoView: PlayerView? = null
    private var player: SimpleExoPlayer? = null
    private var videoExpanded = false
    private var emptyTextTips: AppCompatTextView? = null
    private var skuCountTips: AppCompatTextView? = null
    private var reEditText: AppCompatTextView? = null
    private var confirmText: AppCompatTextView? = null
    private var listHeader: View? = null
    private var emptyView: View? = null
    private var inputDialog: CECMultiSkuInputDialog? = null
    private var skipNextResume = true

    /**
     * Clears the marker and refreshes the whole list, but leaves focusedPosition as it is. It runs
     * 200 ms after a recognition in which every entry was a duplicate.
     */
    private fun resetSelectionDelayed() {
        if (focusedPosition >= 0) {
            skuList[focusedPosition].needMarkers = (false)
        }
        skuEditText?.refreshInputText()
        refreshUi()
    }

    /**
     * Same as resetSelectionDelayed but without refreshUi, because the caller has just refreshed
     * after adding rows.
     */
    private fun clearSelectionFocus() {
        if (focusedPosition >= 0) {
            skuList[focusedPosition].needMarkers = (false)
        }
        skuEditText?.refreshInputText()

    }

    /**
     * Receives keyboard visibility from the listener set up in setupViews. When the keyboard hides
     * while a row view has focus, that row's focus becomes a marker instead.
     */
    private fun onEditFocusChanged(hasFocus: Boolean) {
        skuEditText?.setCursorVisible(hasFocus)
        if (hasFocus) return
        val focus = currentFocus ?: return
        if (focus is CECCustomAppCompatEditText) return
        // Row views are expected to carry their adapter position as an Int tag. A focused view
        // without one is ignored.
        val position = focus.tag as? Int ?: return
        focus.clearFocus()
        skuList[position].needMarkers = (true)
        refreshItem(position)
        if (focusedPosition >= 0 && focusedPosition != position) {
            skuList[focusedPosition].needMarkers = (false)
            refreshItem(focusedPosition)
        }
        focusedPosition = position
    }

    private fun onExitConfirmed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Calls the superclass directly so the override's own dialog is not shown again and the
        // screen actually closes.
        super.onBackPressed()
    }

    private fun showClipboardPrompt() {
        // Stops showing the prompt once the shared alert count reaches the threshold set by
        // CECReplacementRequireActivity.
        if (InquiryServiceDelegate.getInstance().multiSkuState.batchInputAlertCount >= CECReplacementRequireActivity.getBatchInputPageAlertCount()) return

        val clipboardText = ClipboardUtils.getClipboardTextIfChanged(
            CECMultiSkuEditText::class.java.simpleName,
            this,
        )
        if (clipboardText.isNullOrEmpty()) return

        val clipboardList = TextSplitter.splitToStrings(clipboardText)
        // Text that splits into fewer than two items is not worth a batch prompt.
        if (clipboardList.size < 2) return

        val batchInputRecord = InquiryServiceDelegate.getInstance().multiSkuState
        // The count is raised before the dialog shows, so each prompt counts even if the user
        // ignores it.
        batchInputRecord.batchInputAlertCount = batchInputRecord.batchInputAlertCount + 1
        // Dismisses any earlier prompt so only one is on screen.
        inputDialog?.dismiss()
        val dialog = CECMultiSkuInputDialog.newInstance(ArrayList(clipboardList))

        // Cancel only pastes the text. Confirm pastes and recognizes it, and the result comes back
        // through onMultiSkuRecognize.
        dialog.onCancel = {
            skuEditText?.setInputText(clipboardText)
            BatchInputTracker.trackAlertClick("BATCH_INPUT", clipboardText, "ONLY_PASTE")
        }
        dialog.onConfirm = {
            skuEditText?.fillAndRecognize(clipboardText)
            BatchInputTracker.trackAlertClick("BATCH_INPUT", clipboardText, "PASTE_AND_RECORGNIZE")
        }
        inputDialog = dialog
        InquiryServiceDelegate.getInstance().multiSkuState.shownTexts.add(clipboardText)
        inputDialog?.show(supportFragmentManager, CECMultiSkuInputDialog::class.java.simpleName)
        // 埋点
        BatchInputTracker.trackAlertShow("BATCH_INPUT", clipboardText)
    }

    /**
     * Removes rows from the end of skuList until limit non-empty rows are gone, then copies their
     * names to the clipboard, joined by newlines. Empty rows met on the way are removed but not
     * counted. Example: [A, B, "", C] with limit 2 removes C, "", then B, and copies "C\nB", in
     * reverse list order.
     */
    private fun copyOverflowToClipboard(limit: Int, dialog: DialogInterface, which: Int) {
        val builder = StringBuilder()
        var indexOutOfRange = skuList.size - 1
        var count = 0
        // Running down to -1 lets the pass after the last index reach the copy branch even when
        // the list runs out before the limit is reached.
        while (indexOutOfRange >= -1) {
            if (count >= limit || indexOutOfRange < 0) {
                // Drops the trailing newline left by the last append.
                if (builder.isNotEmpty()) builder.setLength(builder.length - 1)
                ClipboardUtils.copyToClipboard(this, builder.toString())
                break
            }
            val sku = skuList[indexOutOfRange]
            if (sku.needName.isNotEmpty()) {
                count++
                recognizedCount--
                builder.append(sku.needName).append("\n")
            }
            skuList.removeAt(indexOutOfRange)
            indexOutOfRange--
        }
        dialog.dismiss()
        // Runs the confirm handler again on the shortened list, which checks the limit once more
        // before submitting.
        confirmText?.performClick()
    }

    /**
     * Removes entries whose key is already known, and does so in place in the caller's list. Keys
     * are added while iterating, so repeats within one batch are removed too. Example: [A, A]
     * keeps only the first A.
     */
    private fun handleRecognizedSkus(text: String, data: ArrayList<MultiSkuBean>?) {
        if (data == null || data.isEmpty()) return
        BatchInputTracker.trackSeparate(batchType, text, data.toTypedArray().contentToString())
        var hasDuplicateRemoved = false
        val iterator = data.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (skuKeySet.contains(entry.needName.replace(" ", ""))) {
                iterator.remove()
                hasDuplicateRemoved = true
            } else {
                skuKeySet.add(entry.needName.replace(" ", ""))
            }
        }
        if (hasDuplicateRemoved) {
            ToastUtils.showShortToast(getString(R.string.multi_sku_duplicate_removed))
        }
        if (focusedPosition >= 0) {
            skuList[focusedPosition].needMarkers = (false)
        }
        // An empty list here means every entry was a duplicate. Nothing is added, and only the
        // marker is cleared.
        if (data.isEmpty()) {
            skuEditText?.postDelayed({ resetSelectionDelayed() }, 200)
        } else {
            focusedPosition = -1
            recognizedCount += data.size
            // The surviving batch goes on top of existing rows, keeping the order it arrived in.
            skuList.addAll(0, data)
            refreshUi()
            skuEditText?.postDelayed({ clearSelectionFocus() }, 200)
        }

    }

    private fun readIntentParams() {
        val params = getQueryParams() ?: return
        // fromType picks the tracking label. clipText is recognized automatically only when
        // fromType is 4097 or 4099.
        val type = params["fromType"] as? Number
        needReturnResultType = type?.toInt()
        val trackType = when (needReturnResultType) {
            4099 -> "ACCIDENT"
            4097, 4098 -> "ADD_PARTS"
            4100 -> "INPUT_PARTS"
            else -> ""
        }
        batchType = trackType
        // 埋点
        BatchInputTracker.trackOcrUse(trackType)
        val addText = params["clipText"] as? String
        if (addText.isNullOrEmpty()) return
        if (needReturnResultType != 4097 && needReturnResultType != 4099) {
            return
        }
        // Recording the text in shownTexts marks it as already offered, alongside texts offered by
        // the clipboard prompt.
        InquiryServiceDelegate.getInstance().multiSkuState.shownTexts.add(addText)
        skuEditText?.fillAndRecognize(addText)
    }

    /**
     * Builds a preview player with no controls and no repeat, muted when isMuted is true.
     * prepare() only loads the media source.
     */
    private fun initSamplePlayer(context: Context, videoView: PlayerView, uri: String, isMuted: Boolean) {
        val exoPlayer = SimpleExoPlayer.Builder(context).build()
        player = exoPlayer
        if (isMuted) {
            player?.volume = 0f
        }
        player?.repeatMode = Player.REPEAT_MODE_OFF
        videoView.player = player
        videoView.useController = false
        player?.setMediaSource(DefaultMediaSourceFactory(context).createMediaSource(MediaItem.fromUri(uri)))
        player?.addListener(object : Player.EventListener {
            override fun onPlaybackStateChanged(state: Int) {
                if (Player.STATE_ENDED == state) {
                    // When playback ends, the normal back logic runs: it collapses the video if
                    // videoExpanded is set, and otherwise leaves or asks to leave.
                    onBackPressed()
                }
            }
        })
        player?.prepare()
    }

    private fun bindViews() {
        backImage = findViewById(R.id.tv_back)
        reEditText = findViewById(R.id.tv_clear)
        confirmText = findViewById(R.id.tv_confirm)
        recyclerView = findViewById(R.id.rv_sku_list)
        skuEditText = findViewById(R.id.et_multi_sku)
        skuCountTips = findViewById(R.id.tv_sku_count)
        emptyTextTips = findViewById(R.id.tv_empty_tips)
        emptyView = findViewById(R.id.view_video_bg)
        videoView = findViewById(R.id.player_view)
        sampleImage = findViewById(R.id.iv_video_sample)
        listHeader = findViewById(R.id.layout_list_header)
    }

    private fun setupViews() {
        // The adapter gets itemActionListener, so all row events come back into the handler above.
        skuAdapter = SkuAdapter(itemActionListener)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = skuAdapter
        skuEditText?.setMode(1)
        skuEditText?.onMultiSkuRecognize = { originalText, data ->
            KeyboardUtils.hideKeyboard(this@CECMultiSkuInputActivity)
            handleRecognizedSkus(originalText, data)
        }
        sampleImage?.setClickAction {
            BatchInputTracker.trackVideoClick()
            StrategyLauncher.launchVideo(
                VideoStrategy("asset:///multiSkuSample.mp4", false, null, true), this
            ) { }
        }
        videoView?.let { initSamplePlayer(this, it, "asset:///multiSkuSample.mp4", true) }
        // Focusing the main input clears any row marker and resets focusedPosition to -1.
        skuEditText?.onMultiEditInputFocus = { focused ->
            if (focused) {
                if (focusedPosition >= 0) {
                    skuList[focusedPosition].needMarkers = (false)
                    refreshItem(focusedPosition)
                }
                focusedPosition = -1
            }
        }
        backImage?.setClickAction { onBackPressed() }
        // Clearing resets the list, the key set and both counters together, so none of them keeps
        // stale entries.
        reEditText?.setClickAction {
            skuList.clear()
            skuKeySet.clear()
            recognizedCount = 0
            manualCount = 0
            refreshUi()
        }
        confirmText?.setClickAction {
            // Parts already selected elsewhere count toward the same limit.
            val selectedSparePartCount =
                InquiryServiceDelegate.getInstance().selectedParts.value?.size ?: 0
            // A positive result is the number of entries over the limit. Example: limit 100, 10
            // selected, 85 recognized and 8 manual gives 3, and the dialog then moves 3 entries to
            // the clipboard.
            val totalCount = (selectedSparePartCount + recognizedCount + manualCount) - getSkuAmountLimit()
            if (totalCount > 0) {
                showLimitDialogFor(totalCount)
                return@setClickAction
            } else {
                // Reverses the list in place so rows are submitted from the bottom of the screen
                // up, which puts earlier recognized batches first. This is safe only because the
                // activity finishes right after.
                skuList.reverse()
                for (skuModel in skuList) {
                    if (skuModel.needName.isEmpty()) continue
                    // skuPartsService is assigned at the end of onCreate. While it is null, apply
                    // is skipped and no part is added.
                    skuPartsService?.apply {
                        val skuTemp = PartItem()
                        skuTemp.standard = skuModel.needName.trim()
                        skuTemp.invalidNeedType = "NORMAL"
                        val traceRequestList = arrayListOf<PartItem.TraceRequest>().also {
                            it.add(PartItem.TraceRequest.ofInputTrace("BATCH_ENTRY"))
                        }
                        skuTemp.traceRequests = traceRequestList
                        this.addReplacements(this@CECMultiSkuInputActivity, QuoteConverter.convert(skuTemp, false))
                    }
                }

                // 添加配件埋点
                val manualAndOcrCount = recognizedCount + manualCount
                BatchInputTracker.trackAddParts(batchType, manualAndOcrCount)
                CECInquiryPublishActivity.start(this@CECMultiSkuInputActivity, 1024, "", "$needReturnResultType")
                finish()
            }
        }

        KeyboardUtils.addKeyboardListener({ isKeyboardShow ->
            onEditFocusChanged(isKeyboardShow)
        }, this)
        // Mode 1 hands skuList itself to the adapter, so later changes to the list only need a
        // notify.
        refreshUi(1)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshUi(mode: Int = 2) {
        when (mode) {
            1 -> {
                skuAdapter?.setItems(skuList)
            }

            2 -> {
                skuAdapter?.notifyDataSetChanged()
            }
        }
        // The list header and list swap with the empty tips, the empty background, the video and
        // the sample image.
        val hasData = skuList.isNotEmpty()
        listHeader?.visibility = if (hasData) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (hasData) View.VISIBLE else View.GONE
        emptyTextTips?.visibility = if (hasData) View.GONE else View.VISIBLE
        emptyView?.visibility = if (hasData) View.GONE else View.VISIBLE
        videoView?.visibility = if (hasData) View.GONE else View.VISIBLE
        sampleImage?.visibility = if (hasData) View.GONE else View.VISIBLE
        val infoBuilder = StringBuffer()
        // The two counters are shown in red via HTML, with recognized first and manual second.
        infoBuilder.append(
            String.format(
                Locale.getDefault(),
                "已识别配件：<font color=#E51E1E>%d</font>&nbsp;&nbsp;&nbsp;手动添加配件：<font color=#E51E1E>%d</font>",
                recognizedCount,
                manualCount
            )
        )

        skuCountTips?.text = HtmlCompat.fromHtml(infoBuilder.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Enabled whenever any row exists, including empty ones. The label shows the counter total
        // instead.
        confirmText?.isEnabled = (skuList.size > 0)
        confirmText?.text = getString(R.string.multi_sku_confirm_count, recognizedCount + manualCount)
    }

    private fun refreshItem(position: Int) {
        val recyclerView = recyclerView ?: return
        // RecyclerView rejects change notifications while it is computing a layout, so the update
        // is skipped then, and also during scrolling. In that case it waits for a later full
        // refresh.
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout) {
            skuAdapter?.notifyItemChanged(position)
        }
    }

    // 超出上限 - 弹窗
    private fun showLimitDialogFor(count: Int) {
        val dialog = DialogBuilder(this)
        dialog.setTitle(R.string.dialog_title_tips)
        dialog.setMessage(
            HtmlCompat.fromHtml(
                StringBuffer().append("单个询价单录入配件不得超过${getSkuAmountLimit()}个如需录入更多，请联系客户经理")
                    .append("<br>").append("<font color=#FC6405>注意：本次超出部分已为您复制到剪贴板</font>")
                    .append("</br>")
                    .toString(),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        )
        // Not cancelable, so the only way out is OK, which moves the overflow to the clipboard.
        dialog.setCancelable(false)
        dialog.setNeutralButton(R.string.ok, { dialog1: DialogInterface, which: Int ->
            copyOverflowToClipboard(count, dialog1, which)
        })
        dialog.create().show()
    }

    override fun onBackPressed() {
        // An expanded video is first shrunk back to a 190 dp view under the empty tips and
        // stopped. This back press goes no further.
        if (videoExpanded) {
            val constraintSet = ConstraintSet()
            val videoView = videoView
            if (videoView != null) {
                constraintSet.connect(videoView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(videoView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constraintSet.connect(videoView.id, ConstraintSet.TOP, R.id.tv_empty_tips, ConstraintSet.BOTTOM)
                constraintSet.setVisibility(videoView.id, View.VISIBLE)
                constraintSet.constrainHeight(videoView.id, DensityUtil.dp2px(this, 190f).toInt())
                rootLayout?.let { TransitionManager.beginDelayedTransition(it) }
                constraintSet.applyTo(rootLayout)
            }
            sampleImage?.visibility = View.VISIBLE
            videoExpanded = false
            player?.stop()
            return
        }
        // With nothing entered, back leaves directly. Otherwise a dialog asks to confirm, since
        // leaving discards the list.
        if (skuList.size == 0) {
            super.onBackPressed()
            return
        }
        val dialog = DialogBuilder(this)
        dialog.setTitle(R.string.dialog_title_tips)
        dialog.setMessage(
            getString(
                R.string.multi_sku_exit_message
            )
        )
        dialog.setCancelable(false)
        dialog.setNegativeButton(
            getString(
                R.string.continue_edit
            ),
            { dialog: DialogInterface, _ -> dialog.dismiss() })
        dialog.setPositiveButton(
            getString(
                R.string.exit
            ),
            { dialog1: DialogInterface, which: Int -> onExitConfirmed(dialog1, which) })
        dialog.create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_multi_sku_input)
        // A transparent status bar together with the fullscreen layout flags lets the content draw
        // behind it.
        window.statusBarColor = Color.TRANSPARENT
        rootLayout = findViewById<ConstraintLayout>(R.id.root_layout)
        rootLayout?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // Views must be bound before setupViews, and listeners must be set before readIntentParams
        // feeds clipText into the edit text.
        bindViews()
        setupViews()
        readIntentParams()
        skuPartsService = LoadViewModel.createDefault().get(CECReplacementViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        if (videoExpanded) {
            return
        }
        // For these two types, clipText was already handled in readIntentParams, so the first
        // resume is skipped to avoid a clipboard prompt right away.
        if (needReturnResultType == 4097 || needReturnResultType == 4099) {
            // 跳过第一次 onResume
            if (skipNextResume) {
                skipNextResume = false
                return
            }
        }

        // Prompts only while the input is empty, 500 ms after resume.
        if (skuEditText?.isInputEmpty() != true) return
        skuEditText?.postDelayed({ showClipboardPrompt() }, 500)
    }

    override fun onDestroy() {
        // Detaches the view from the player before releasing it.
        videoView?.player = null
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun getSkuAmountLimit(): Int = skuAmountLimitValue
}
