/*
 * Shows the result of recognising a work-order photo: the photo with its recognised regions, a
 * list of recognised and manually added part rows, an edit panel for one row, and a button that
 * hands the chosen parts to the inquiry publish screen. The photo view is driven through an
 * OcrResultPresenter (imageViewProxy), whose itemListener sends taps on the image back to the
 * list. The list's PartOperationListener and the edit view's CircleSelectListener push changes
 * into OrderOcrViewModel. The view model's LiveData for items, load state, list actions and counts
 * then refreshes the image, the list and the bottom button. onCreate must parse the route params
 * before downloadImage and loadImageResult, because both read imageUrl, and must bind the view
 * model before loadImageResult, which calls into it.
 */
package com.velrovex.inquiry.orderOcr

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.InquiryLimitConfig
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultItem
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultMatchNeed
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrTrackBean
import com.velrovex.inquiry.orderOcr.ocrResult.CTOrderOcrResultView
import com.velrovex.inquiry.orderOcr.widget.CECOcrResultNewEditView
import com.velrovex.inquiry.orderOcr.widget.CECOrderOcrGuideView
import com.velrovex.inquiry.orderOcr.widget.CECOrderOcrResultRecycleView
import com.velrovex.inquiry.orderOcr.widget.CECOrderOcrStateView
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.velrovex.platform.uikit.photoView.PhotoLoader
import app.ui.click.setOnViewClick
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResourceIdsPrimary
import app.resids.StringRes
import app.partsearch.PartItem
import app.popup.TooltipPopup
import app.dialog2.DialogBuilder
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.base.viewmodel.LoadState
import app.inquiry5.InquiryServiceDelegate
import app.ocr3.OcrSensorTracker
import app.ocr3.OcrTrackMapper
import app.ocr3.OrderOcrViewModel
import app.ocr3.ShowTypePopupHelper
import cec.inquiry.InquiryCount
import cec.inquiry.OcrListItem
import cec.inquiry.OrderOcrListData
import inquiry.callback.CircleSelectListener
import inquiry.callback.PartOperationListener
import ocr.OcrResultListener
import ocr.OcrResultPresenter
import packages.OcrCameraHelper
import packages.OcrResultHost
import replacement.bean.ReplacementOeBean
import app.toolbar.ToolBarBuilder
import app.toolbar.ToolBarConfig

/**
 * Reachable through the "/inquiry/oderOcrResult" route path. View references are nullable fields
 * filled in initViews, while imageViewProxy, downloadManager and builder are lateinit and must be
 * set before any callback that uses them runs.
 */
@Route(name = "工单识别", path = "/inquiry/oderOcrResult")
class CECOrderOcrResultActivity : CECBaseActivity(), OcrResultHost {

    /**
     * Kept between clicks so ShowTypePopupHelper receives the previous popup, and so the
     * mode-selection callback can dismiss it.
     */
    private var popupWindow: TooltipPopup? = null
    /**
     * Created in onCreate before initViews and released in onDestroy.
     */
    private lateinit var downloadManager: PhotoLoader
    /**
     * Created in initViews and started once bottomLayout runs its posted task. It reports keyboard
     * height to this activity only between onResume and onStop, and is closed in onDestroy.
     */
    private var cameraHelper: OcrCameraHelper? = null

    private var editView: CECOcrResultNewEditView? = null
    private var bottomPanel: View? = null
    /**
     * Set to true once a blank part row has been inserted through onPartAdded.
     */
    private var detailSelected = false

    // set to 1 once the page type was passed in the route params
    private var pageTypeFlag: Int = 0
    /**
     * Chooses the navigation branch in finishWithItems; stays 1 unless the route params carry a
     * pageType.
     */
    private var pageType: Int = 1
    /**
     * Stored only when the route params also contain pageType; otherwise it stays null even if
     * "from" is present.
     */
    private var fromSource: String? = null
    /**
     * True after a FAIL, EMPTY or EXCEPTION load state. It turns the add button into a rescan
     * action and keeps the button enabled with zero parts.
     */
    private var loadFailed = false
    /**
     * Last item removed on the image. When the view model later emits action type 4,
     * refreshCurrentItem scrolls to this item and selects it again.
     */
    private var pendingItem: CECOrderOcrResultItem? = null

    private var ocrImageView: CTOrderOcrResultView? = null
    private var toolPanel: View? = null
    private var toolbarBlock: View? = null
    private var addAttachmentButton: AppCompatTextView? = null
    private var zoomInIcon: AppCompatImageView? = null
    private var photoPanel: View? = null
    private var toggleIcon: AppCompatImageView? = null
    private var guideButton: AppCompatImageView? = null
    private var resultList: CECOrderOcrResultRecycleView? = null
    private var selectAllCheckBox: AppCompatCheckBox? = null
    private var selectAllButton: AppCompatTextView? = null
    private var needCountView: AppCompatTextView? = null
    private var matchCountView: AppCompatTextView? = null
    private var bottomLayout: ConstraintLayout? = null
    private var stateView: CECOrderOcrStateView? = null
    private var viewModel: OrderOcrViewModel? = null
    /**
     * Wraps ocrImageView with itemListener and is shared with resultList, so image and list act on
     * the same selection state.
     */
    private lateinit var imageViewProxy: OcrResultPresenter
    private var imageUrl: String? = null

    private lateinit var builder: ToolBarBuilder
    /**
     * Current display mode (1, 2 or other), passed to the popup to mark the active choice and
     * updated by switchMode.
     */
    private var toolMode: Int = 1
    /**
     * Created without a looper, so it posts to the thread that builds the activity. onDestroy
     * clears it so delayed row selections and bitmap posts do not run after the activity is
     * destroyed.
     */
    private val handler = Handler()
    /**
     * Flipped by toggleIcon: true shows the recognition paths on the image, false hides them and
     * marks the icon selected.
     */
    private var imageFitEnabled = true
    private val itemListener = object : OcrResultListener {
        // A tap on an image region scrolls the list to the matching row, then opens that row in
        // the edit view after 500 ms through postSelectItem.
        override fun onItemSelected(item: CECOrderOcrResultItem) {
            resultList?.scrollToResultItemCopy(item)
            postSelectItem(item)
        }

        // The item is remembered before the restore call so the row can be selected again when the
        // view model answers with action type 4.
        override fun onItemRemoved(item: CECOrderOcrResultItem) {
            pendingItem = item
            viewModel?.restoreItem(item.serialNum)
        }

        // Selection is toggled on the row the view model maps to this item, and the list is then
        // scrolled to it.
        override fun onItemChanged(item: CECOrderOcrResultItem) {
            val listPosition = viewModel?.findRow(item)
            resultList?.setCurrentSelectOrUnSelectItem(listPosition)
            resultList?.scrollToResultItem(item)
        }

        // The row is unselected and the item is excluded in the view model by its serialNum.
        override fun onItemConfirmed(item: CECOrderOcrResultItem) {
            val listPosition = viewModel?.findRow(item)
            resultList?.setCurrentUnSelectItem(listPosition)
            viewModel?.excludeItem(item.serialNum)
        }
    }
    /**
     * When no toolbar exists, a default builder with the display-type icon is created here.
     * initViews later reads builder.rightIcon and builder.toolbar from it.
     */
    override fun initToolbar(context: Context): ToolBarConfig {
        if (toolbar == null) { // 若外部未初始化Toolbar,则初始化默认样式的Toolbar
            builder = ToolBarBuilder(context)
            builder.setRightIconRes(DrawableRes.ic_ocr_show_type_default)
            return builder
        }
        return toolbar
    }

    /**
     * The threshold is 20% of heightPixels. With heightPixels 2000 the threshold is 400: a margin
     * of 300 hides the edit view and panel and re-enables the image, while a margin of 800 shows
     * the edit view 800 px above the bottom and disables touches on the image.
     */
    override fun onKeyboardHeightChanged(margin: Int, oldMargin: Int, heightPixels: Int) {
        if (margin <= heightPixels * 0.2f) {
            editView?.visibility = View.GONE
            bottomPanel?.visibility = View.GONE
            imageViewProxy.setEnabled(true)
        } else {
            editView?.visibility = View.VISIBLE
            bottomPanel?.visibility = View.VISIBLE

            // The cast needs editView to sit in a ConstraintLayout.
            val params = editView?.getLayoutParams() as ConstraintLayout.LayoutParams
            params.bottomMargin = margin
            editView?.setLayoutParams(params)
            imageViewProxy.setEnabled(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdsPrimary.activity_order_ocr_result)
        setTitleText("工单识别")

        // Must run before downloadImage and loadImageResult, which read imageUrl.
        parseIntentParams()
        downloadManager = PhotoLoader(this)
        initViews()
        // Must precede loadImageResult; with a null viewModel, writeOrderOcr is never reached.
        bindViewModel()
        downloadImage()
        loadImageResult()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the loader, drops every pending handler task, then closes the camera helper.
        downloadManager.release()
        handler.removeCallbacksAndMessages(null)
        cameraHelper?.close()
    }

    override fun onResume() {
        super.onResume()
        // Re-registers the keyboard observer that onStop removes, and brings the keyboard back if
        // the edit panel was left open.
        cameraHelper?.setKeyboardHeightObserver(this)
        if (editView?.getVisibility() == View.VISIBLE) {
            showKeyboard()
        }
    }

    override fun onStop() {
        super.onStop()
        cameraHelper?.setKeyboardHeightObserver(null)
    }

    override fun onBackPressed() {
        // Asks for confirmation only when the view model still holds rows; with no rows the back
        // press proceeds at once.
        val rows = viewModel?.getRows()
        if (!rows.isNullOrEmpty()) {
            showExitConfirm { super.onBackPressed() }
        } else {
            super.onBackPressed()
        }
    }

    private fun initViews() {
        bottomPanel = findViewById<View>(IdRes.bottom_panel)
        bottomLayout = findViewById<ConstraintLayout>(IdRes.bottom_layout)
        selectAllCheckBox = findViewById<AppCompatCheckBox>(IdRes.select_all_check_box)
        selectAllButton = findViewById<AppCompatTextView>(IdRes.select_all_button)
        needCountView = findViewById<AppCompatTextView>(IdRes.need_count_view)
        matchCountView = findViewById<AppCompatTextView>(IdRes.match_count_view)
        ocrImageView = findViewById<CTOrderOcrResultView>(IdRes.ocr_image_view)
        toolPanel = findViewById<View>(IdRes.tool_panel)
        toolbarBlock = findViewById<View>(IdRes.toolbar_block)
        addAttachmentButton = findViewById<AppCompatTextView>(IdRes.add_attachment_button)
        imageViewProxy = OcrResultPresenter(ocrImageView!!, itemListener)
        zoomInIcon = findViewById<AppCompatImageView>(IdRes.zoom_in_icon)
        photoPanel = findViewById<View>(IdRes.photo_panel)
        toggleIcon = findViewById<AppCompatImageView>(IdRes.toggle_icon)
        guideButton = findViewById<AppCompatImageView>(IdRes.guide_button)
        resultList = findViewById<CECOrderOcrResultRecycleView>(IdRes.result_list)
        stateView = findViewById<CECOrderOcrStateView>(IdRes.state_view)
        editView = findViewById<CECOcrResultNewEditView>(IdRes.edit_view)

        // The start call is posted on bottomLayout, so it runs after this setup finishes and the
        // view is attached.
        cameraHelper = OcrCameraHelper((this))
        bottomLayout?.post {
            cameraHelper?.start()
        }
        // The list gets the same presenter so that list operations can select and release regions
        // on the image.
        resultList?.setCTOrderOcrResultViewProxy(imageViewProxy)

        // A tap on the bottom panel hides it, unless the edit view is visible and the input method
        // is accepting text.
        bottomPanel?.let {
            it.setOnViewClick {
                editView?.let { edit ->
                    if (edit.visibility == View.VISIBLE && isKeyboardAccepting(this)) return@setOnViewClick
                }
                bottomPanel?.visibility = View.GONE
            }
        }

        zoomInIcon?.let {
            // Each tap flips photoPanel between VISIBLE and GONE.
            it.setOnViewClick { photoPanel?.let { p -> p.visibility = if (p.visibility == View.VISIBLE) View.GONE else View.VISIBLE } }
        }

        toggleIcon?.let {
            it.setOnViewClick {
                imageFitEnabled = !imageFitEnabled
                if (imageFitEnabled) { imageViewProxy.showPath(); toggleIcon?.isSelected = false }
                else { imageViewProxy.hidePath(); toggleIcon?.isSelected = true }
            }
        }

        guideButton?.let {
            it.setOnViewClick { CECOrderOcrGuideView.show(this) }
        }

        addAttachmentButton?.let {
            it.setOnViewClick {
                // After a failed load the button closes the screen and queues the
                // "event_order_ocr_rescan" tagged map; otherwise it submits the parts.
                if (loadFailed) {
                    finish()
                    ObjectCacheUtil.enqueueTaggedMap(TaggedMap("event_order_ocr_rescan", null))
                } else {
                    onAddAttachmentClick()
                }
            }
        }

        // Any open edit panel is closed first. The popup is then anchored at the right icon, and
        // picking a mode dismisses the popup and calls switchMode.
        builder.setOnRightIconClickListener {
            if (editView?.getVisibility() == View.VISIBLE) {
                editView?.setVisibility(View.GONE)
                hideKeyboardAndPanel()
            }
            val anchor = builder.rightIcon
            popupWindow =
                ShowTypePopupHelper.showTypePopup(
                    this,
                    anchor,
                    toolMode,
                    popupWindow
                ) {
                    popupWindow?.dismiss()
                    switchMode(it)
                }
        }

        // Retries recognition with the same imageUrl.
        stateView?.setOnReloadListener {
            loadImageResult()
        }

        builder.toolbar.setNavigationOnClickListener {
            onBackPressed()

        }

        // The checkbox state is the single source for the view model's filter flag.
        selectAllCheckBox?.setOnCheckedChangeListener { _, isChecked -> viewModel?.setFilterEnabled(isChecked) }

        selectAllButton?.let {
            it.setOnViewClick {
                selectAllCheckBox?.let { cb ->
                    val newChecked = !cb.isChecked
                    viewModel?.setFilterEnabled(newChecked)
                    cb.isChecked = newChecked
                }
            }
        }

        editView?.setResultEditListener(object : CircleSelectListener {
            override fun onCircleSelectClosed() { hideKeyboardAndPanel() }
            override fun onPartsSubmitted(
                need: List<CECOrderOcrResultMatchNeed>,
                currentSelectPosition: Int,
                focusIndex: Int
            ) {
                hideKeyboardAndPanel()
                applyMatchNeeds(need, currentSelectPosition, focusIndex)
            }
        })

        resultList?.setOrderDetailResultListener(object : PartOperationListener {
            // Inserts a blank row after the given item, advances the click type by one, and clears
            // the selection on the image.
            override fun onPartAdded(clickType: Int, item: OcrListItem?) {
                item?.let {
                    detailSelected = true
                    resultList?.setClickType(clickType + 1)
                    viewModel?.insertBlankAfter(it)
                    imageViewProxy.release()
                }
            }

            // Unselects the row. The image selection is released only when this row was the
            // selected one, and then the need is deleted from the row in the view model.
            override fun onPartUpdated(parentPosition: Int, item: OcrListItem?, need: CECOrderOcrResultMatchNeed?) {
                resultList?.setCurrentUnSelectItem(item)
                if (item != null) {
                    if (resultList?.isSelectedItem(item) == true) {
                        imageViewProxy.release()
                    }
                    viewModel?.deleteNeed(item, need)
                }
            }

            override fun onPartMoved(fromPosition: Int, currentSelectPosition: Int, item: OcrListItem?) {
                resultList?.setCurrentSelectItem(item)
                // addType 0 marks a recognised row: its region is removed from the image, its crop
                // is shown in the edit view, and the keyboard opens after 50 ms. Other rows are
                // bound directly and the image selection is released.
                if (item != null && item.addType == 0) {
                    editView?.visibility = View.VISIBLE
                    val resultItem = item.orcResultItem
                    if (resultItem != null) {
                        imageViewProxy.removeItem(resultItem.serialNum)
                        val itemImage = imageViewProxy.getItemImage(resultItem.serialNum)
                        if (itemImage != null) editView?.setOcrResultImg(itemImage)
                    }
                    editView?.bindItem(item, fromPosition)
                    editView?.setFocusIndex(currentSelectPosition)
                    editView?.postDelayed({ showKeyboard() }, 50L)
                } else if (item != null) {
                    editView?.bindItem(item, fromPosition)
                    showKeyboard()
                    editView?.setFocusIndex(currentSelectPosition)
                    imageViewProxy.release()
                }
            }

            override fun onPartRemoved(clickType: Int, parentPosition: Int, item: OcrListItem?) {
                // For a recognised row, the image is released if that row was selected; otherwise
                // only its region is removed. For any other row, or a null item, the image is
                // released.
                if (item != null && item.addType == 0) {
                    val resultItem = item.orcResultItem
                    if (resultItem != null) {
                        if (resultList?.isSelectedItem(item) == true) imageViewProxy.release()
                        else imageViewProxy.removeItem(resultItem.serialNum)
                    }
                } else {
                    imageViewProxy.release()
                }
                resultList?.setCurrentSelectOrUnSelectItem(item)
            }
        })
    }

    private fun bindViewModel() {
        viewModel = ViewModelProvider(this).get(OrderOcrViewModel::class.java)

        // Every new item list replaces the regions drawn on the image.
        viewModel?.getOcrItemsLive()?.observe(this) { items ->
            imageViewProxy.setItems(items)
        }

        viewModel?.loadState?.observe(this) { state ->
            if (state == null) return@observe
            stateView?.setNetworkState(state)
            // FAIL, EMPTY and EXCEPTION all switch the button to rescan mode; any other state
            // restores the part-count label.
            if (state == LoadState.FAIL || state == LoadState.EMPTY || state == LoadState.EXCEPTION) {
                addAttachmentButton?.text = "重新拍摄/上传工单"
                loadFailed = true
                updateAddButton(0)
            } else {
                loadFailed = false
                // Uses the last emitted count, or 0 parts if countLive has no value yet.
                val count = viewModel?.countLive?.value as? InquiryCount
                val total = if (count != null) count.addCount + count.ocrCount else 0
                addAttachmentButton?.text = "添加配件（配件数$total）"
                updateAddButton(total)
            }
        }

        viewModel?.getActionLive()?.observe(this) { data ->
            resultList?.data = (data.list)
            if (data.type == 0 || data.type == 1) {
                val list = data.list
                if (list != null && list.isNotEmpty()) scheduleScroll()
            }
            if (data.type == 4) refreshCurrentItem()
            if (data.type == 2) resultList?.scheduleScrollToSelected()
        }

        viewModel?.countLive?.observe(this) { count ->
            addAttachmentButton?.text = "添加配件（配件数${count.ocrCount + count.addCount}）"
            needCountView?.text = count.ocrCount.toString()
            matchCountView?.text = count.addCount.toString()
            updateAddButton(count.ocrCount + count.addCount)
        }
    }

    private fun parseIntentParams() {
        val params = getQueryParams()
        if (params != null) {
            imageUrl = params["imageUrl"] as? String
            // The param is read as a Double, so a value of 2.0 becomes pageType 2. Any other type
            // leaves pageType at 1.
            val pageTypeFromMap = (params["pageType"] as? Double)?.toInt()
            val from = params["from"] as? String
            if (pageTypeFromMap != null) {
                pageTypeFlag = 1
                pageType = pageTypeFromMap
                fromSource = from
            }
        }
    }

    private fun showKeyboard() {
        // Toggles the soft keyboard rather than forcing it open, passing HIDE_NOT_ALWAYS as the
        // hide flag.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun hideKeyboardAndPanel() {
        bottomPanel?.visibility = View.GONE
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard using ocrImageView's window token, which is the same window as the
        // focused edit field.
        imm.hideSoftInputFromWindow(ocrImageView?.windowToken, 0)
    }

    private fun onAddAttachmentClick() {
        val rows = viewModel?.getRows()
        // Nothing happens without rows or without a value in the shared selected-parts LiveData.
        if (rows.isNullOrEmpty()) return

        val replacement = InquiryServiceDelegate.getInstance().getSelectedParts().value as List<ReplacementOeBean?>? ?: return

        val parts = OcrTrackMapper.toPartItems(rows)
        val overflowNames = ArrayList<String?>()
        val selected = ArrayList<ReplacementOeBean>()

        // Room left under the SKU limit. With a limit of 50 and 45 parts already selected,
        // remaining is 5. Eight new parts then gives five parts tagged with an OCR_RECOGNITION
        // trace and three names in overflowNames.
        var remaining = InquiryLimitConfig.getSkuAmountLimit() - replacement.size
        for (part in parts) {
            if (remaining > 0) {
                val traces = ArrayList<PartItem.TraceRequest>()
                traces.add(PartItem.TraceRequest.ofInputTrace("OCR_RECOGNITION"))
                part.traceRequests = traces
                selected.add(part)
                remaining--
            } else {
                overflowNames.add(if (part.originName != null) part.originName else "")
            }
        }

        // On overflow, the dialog's button copies the names that did not fit to the clipboard
        // before submitting the parts that fit.
        if (overflowNames.size > 0) {
            showCountLimitDialog {
                copyItemsToClipboard(overflowNames)
                val exceeded = ArrayList<ReplacementOeBean>()
                exceeded.addAll(selected.toList())
                finishWithItems(exceeded)
            }
        } else {
            val exceeded = ArrayList<ReplacementOeBean>()
            exceeded.addAll(selected.toList())
            finishWithItems(exceeded)
        }
    }

    private fun finishWithItems(exceeded: ArrayList<ReplacementOeBean>) {
        // Appends to the existing shared list and assigns it back, so observers of selectedParts
        // are notified. If the list is null, nothing is added.
        val existing = InquiryServiceDelegate.getInstance().getSelectedParts().value as MutableList<ReplacementOeBean?>?
        val selectedParts = InquiryServiceDelegate.getInstance().getSelectedParts()
        existing?.addAll(exceeded)
        selectedParts.value = existing

        val inquiryData = InquiryServiceDelegate.getInstance().getInquiryParams().value as CECInquiryParamsBean?
        inquiryData?.addOrderOcrImage(imageUrl)
        saveTrackData()

        // pageType 1 also clears the accident flag and finishes before starting the publish
        // screen; 2 and 3 start it and then finish. Any other value updates the shared state but
        // stays on this screen.
        when (pageType) {
            1 -> {
                val data = InquiryServiceDelegate.getInstance()
                    .getInquiryParams()?.value as CECInquiryParamsBean?
                data?.setAccident(false)
                finish()
                CECInquiryPublishActivity.startDefault(this, 1024)
            }

            2 -> {
                CECInquiryPublishActivity.startDefault(this, 2048)
                finish()
            }

            3 -> {
                CECInquiryPublishActivity.startDefault(this, 1024)
                finish()
            }
        }
    }

    private fun isKeyboardAccepting(context: Context): Boolean {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.isAcceptingText
    }

    private fun loadImageResult() {
        // Does nothing when no imageUrl came with the route.
        imageUrl?.let { viewModel?.writeOrderOcr(it) }
    }

    private fun switchMode(mode: Int) {
        toolMode = mode
        // Sets the toolbarBlock to toolPanel weights: 1:1 for mode 1, 1:2 for mode 2, and 0:1
        // otherwise, which gives toolPanel all the space. The image is then resynced with the
        // list.
        when (mode) {
            1 -> {
                builder.rightIcon.setImageResource(DrawableRes.ic_ocr_show_type_default)
                setPanelWeights(toolbarBlock, 1f, toolPanel, 1f)
            }
            2 -> {
                builder.rightIcon.setImageResource(DrawableRes.ic_ocr_show_type_list_large)
                setPanelWeights(toolbarBlock, 1f, toolPanel, 2f)
            }
            else -> {
                builder.rightIcon.setImageResource(DrawableRes.ic_ocr_show_type_list_only)
                setPanelWeights(toolbarBlock, 0f, toolPanel, 1f)
            }
        }
        scheduleScroll()
    }

    private fun refreshCurrentItem() {
        // Uses the item remembered by onItemRemoved; with none stored, this does nothing.
        pendingItem?.let {
            resultList?.scrollToResultItemCopy(it)
            val listPosition = viewModel?.findRow(it)
            resultList?.setCurrentSelectItem(listPosition)
        }
    }

    private fun scheduleScroll() {
        // After 50 ms, the image shows the recognised item of the first visible list row. For
        // example, if position 3 is first visible and has addType 0, its serialNum is reviewed. If
        // that row is a manual row, the first item with isMarkNeed is reviewed instead, and if
        // there is none the image is reset.
        ocrImageView?.postDelayed({
            val items = viewModel?.getActionLive()?.value as? OrderOcrListData ?: return@postDelayed
            val data = items.list ?: return@postDelayed
            val manager = resultList?.layoutManager as? LinearLayoutManager
            val firstVisible = manager?.findFirstVisibleItemPosition() ?: -1
            val currentItem: CECOrderOcrResultItem? =
                if (firstVisible != -1 && firstVisible < data.size
                    && data[firstVisible].addType == 0
                ) {
                    data[firstVisible].orcResultItem
                } else null

            if (currentItem != null) {
                imageViewProxy.reviewItem(currentItem.serialNum)
            } else {
                val items = viewModel?.getOcrItemsLive()?.value as? List<CECOrderOcrResultItem>?
                val first = items?.firstOrNull { it.isMarkNeed }
                if (first != null) {
                    imageViewProxy.reviewItem(first.serialNum)
                } else {
                    imageViewProxy.reset()
                }
            }
        }, 50L)
    }

    private fun updateAddButton(count: Int) {
        // Enabled with at least one part, or in rescan mode after a failed load.
        addAttachmentButton?.isEnabled = count > 0 || loadFailed
    }

    private fun setPanelWeights(panel1: View?, weight1: Float, panel2: View?, weight2: Float) {
        // A weight is applied only to views whose params are LinearLayout params; reassigning the
        // params makes the parent lay them out again.
        val params1 = panel1?.layoutParams as? LinearLayout.LayoutParams
        if (params1 != null) {
            params1.weight = weight1
            panel1?.layoutParams = params1
        }
        val params2 = panel2?.layoutParams as? LinearLayout.LayoutParams
        if (params2 != null) {
            params2.weight = weight2
            panel2?.layoutParams = params2
        }
    }

    private fun showExitConfirm(onConfirm: () -> Unit) {
        // Cannot be dismissed by tapping outside. The negative button runs onConfirm, and the
        // positive button only closes the dialog.
        DialogBuilder(this)
            .setTitle(null)
            .setMessage("当前识别内容未提交，返回后将不会保留，是否还要返回上一页？")
            .setMessageAlignment(View.TEXT_ALIGNMENT_CENTER)
            .setCancelable(false)
            .setNegativeButton("确定退出") { dialog, _ -> dialog.dismiss(); onConfirm() }
            .setPositiveButton("继续编辑") { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    private fun selectItemBySerial(item: CECOrderOcrResultItem) {
        val displayList = resultList?.data
        if (displayList.isNullOrEmpty()) return
        var matchPosition = -1
        var matchedItem: OcrListItem? = null
        // The loop does not stop at a match, so the last recognised row with the same serialNum
        // wins.
        for (i in displayList.indices) {
            val listItem = displayList[i]
            if (listItem.addType == 0) {
                val resultItem = listItem.orcResultItem
                if (resultItem != null && item.serialNum == resultItem.serialNum) {
                    matchPosition = i
                    matchedItem = listItem
                }
            }
        }
        if (matchPosition < 0 || matchedItem == null) return
        resultList?.setCurrentSelectItem(matchedItem)
        val orcItem = matchedItem.orcResultItem
        if (orcItem != null) {
            imageViewProxy.removeItem(orcItem.serialNum)
            val itemImage = imageViewProxy.getItemImage(orcItem.serialNum)
            if (itemImage != null) editView?.setOcrResultImg(itemImage)
        }
        // The edit view always opens with focus index 0 here, unlike the list path, which passes
        // the tapped index.
        editView?.bindItem(matchedItem, matchPosition)
        editView?.setFocusIndex(0)
        showKeyboard()
    }

    private fun showCountLimitDialog(onClick: () -> Unit) {
        // The message is formatted with the current SKU limit.
        val message = getString(StringRes.ocr_sku_limit_tip, InquiryLimitConfig.getSkuAmountLimit())
        DialogBuilder(this)
            .setMessage(message)
            .setTitle(StringRes.ocr_sku_limit_title)
            .setNeutralButton(StringRes.ocr_sku_limit_confirm) { dialog, _ -> dialog.dismiss(); onClick() }
            .setCancelable(false)
            .create()
            .show()
    }

    private fun saveTrackData() {
        // Tracking runs only with an imageUrl and a non-empty list of track beans mapped from the
        // rows.
        val imageUrlVal = imageUrl ?: return
        val items = viewModel?.getRows()
        val list: List<CECOrderOcrTrackBean>? =
            if (items != null) OcrTrackMapper.toTrackBeans(items) else null
        if (!list.isNullOrEmpty()) {
            OcrSensorTracker.trackUseHandwriteOcr(imageUrlVal, list)
        }
    }

    private fun copyItemsToClipboard(overflowNames: ArrayList<String?>) {
        // Names are joined one per line into a single clipboard text.
        val text = overflowNames.joinToString("\n")
        ClipboardUtils.copyToClipboard(this, text)
    }

    private fun downloadImage() {
        // A null or recycled bitmap is ignored. The Bitmap.createBitmap result is posted to the
        // main handler, and any exception here is swallowed.
        downloadManager.loadBitmap(imageUrl ?: "") { bitmap ->
                if (ocrImageView != null) {
                    try {
                        if (bitmap != null && !bitmap.isRecycled) {
                            val copy = Bitmap.createBitmap(bitmap)
                            handler.post { ocrImageView?.setImageBitmap(copy) }
                        }
                    } catch (ignored: Exception) {}
                }
            }
    }

    private fun applyMatchNeeds(
        need: List<CECOrderOcrResultMatchNeed?>,
        currentSelectPosition: Int,
        focusIndex: Int
    ) {
        // focusIndex indexes the list directly. A manual row (addType 1) takes the first need's
        // partsName. For a recognised row, each submitted need is copied onto the row's need with
        // the same uuid.
        resultList?.data?.let { list ->
            val item = list[focusIndex]
            if (item.addType == 1) {
                val dtoItem = item.ocrAddItem
                dtoItem?.partsName = need[0]?.partsName
            } else {
                for (matchNeed in need) {
                    val needItem = item.orcResultItem
                    val needs = needItem?.needs
                    if (needs != null) {
                        for (target in needs) {
                            if (matchNeed!!.uuid == target.uuid) {
                                target.setOrderOcrResultMatchNeed(matchNeed)
                            }
                        }
                    }
                }
            }
            // Assigning a fresh list copy hands the list view a new instance containing the edited
            // rows.
            resultList?.data = (list.toMutableList())
        }
    }

    private fun postSelectItem(item: CECOrderOcrResultItem) {
        // Delays selection by 500 ms after the scroll started in onItemSelected; onDestroy clears
        // the pending task.
        handler.postDelayed({ selectItemBySerial(item) }, 500)
    }

    companion object
}
