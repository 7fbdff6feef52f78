/*
 * Builds and edits a repair quote made of vehicle details, need groups that each hold priced
 * parts, and a price summary, then saves it or opens a preview. Everything shown in the list lives
 * in quoteItems, a flat list ordered as a need, its parts and its add button, repeated per need,
 * then one bottom entry. Most methods rebuild or walk this list, rebind or refresh the recycler
 * view, and set priceRefreshLiveData so the price view recomputes. The page type picks the start:
 * new quotes wait for quote settings, while draft and record pages load saved data through
 * applyDraft. Back navigation turns the list into an InquiryForm and saves it, after which the
 * activity finishes.
 */
package com.velrovex.inquiry.share.renriLix

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.AnalyticsUtils
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.base.util.PopupWindowHelper
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.inquiry.share.CECInquiryQuoteResultShareActivity
import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean
import com.velrovex.inquiry.share.renriLix.bean.CarOptionsBean
import com.velrovex.inquiry.share.renriLix.bean.PartsBean
import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean
import com.velrovex.inquiry.share.renriLix.widget.CECCarInfoBar
import com.velrovex.inquiry.share.renriLix.widget.CECCarOwnerQuotePriceView
import com.velrovex.inquiry.share.renriLix.widget.CECRenriLixCellRecycleView
import com.velrovex.inquiry.share.preview.CECCarOwnerPreviewActivity
import com.velrovex.inquiry.share.setting.CECQuotationSettingActivity
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView
import com.velrovex.platform.bean.CECSuccessBean
import com.velrovex.platform.uikit.keyboard.CECVINKeyboardView
import com.velrovex.uikit.text.CECNotBlankEditText

import app.quote.ui.RenriLixAdapter
import app.callback.Callback2
import app.inquiry.ui.InquiryDialogs
import inquiry.R
import listener.ViewClickListener
import com.velrovex.inquiry.share.renriLix.viewmodel.CECCarOwnerQuoteViewModel
import inquiry.bean.InquiryRequest
import app.permission.EmptyPermissionCallback
import app.permission.PermissionUtils
import quote.ui.QuoteViewModel
import quote.ui.ReceiptDialogs
import inquiry4.CarInfo2
import inquiry4.CarOwnerInquiry
import inquiry4.DisplaySetting
import inquiry4.DraftInquiry
import inquiry4.InquiryForm
import inquiry4.PriceInfo
import inquiry4.PriceInfo2
import app.quotation3.PartsRepository
import app.network.response.BaseResponse
import app.bootstrap.ModuleRegistry
import app.apptype.UserSession
import app.brivora.QuoteSettings
import app.storage.PrefsHelper
import kotlin.math.roundToInt

/**
 * Registered under a router path. The activity is itself the search source and item-select
 * listener for the dropdown text views, and the Callback2 target for the brand dialog result.
 */
@Route(path = "/inquiry/carOwnerQuotation")
class CECCarOwnerQuoteActivity : CECBaseActivity(), CECEditAndSelectTextView.SearchSource,
    Callback2,
    CECEditAndSelectTextView.ItemSelectListener {

    /**
     * The three groups of constants reuse the same numbers. 4098 is a request code, a page type, a
     * list item type and the preview click position, so a value only has meaning next to the field
     * or call it is compared with.
     */
    companion object {
        /**
         * Request codes for startActivityForResult; onActivityResult tells the three returning
         * screens apart by these values.
         */
        const val REQUEST_QUOTATION_SETTING = 4098
        const val REQUEST_PICK_ACCESSORIES = 4099
        const val REQUEST_SCAN_VIN = 4097

        /**
         * Page types read from the intent. Owner and car quotes start empty and wait for settings;
         * receipt detail and add quote load a saved record or draft by targetId.
         */
        private const val TYPE_CAR_QUOTE = 4097
        private const val TYPE_CAR_OWNER_QUOTE = 4098
        private const val TYPE_RECEIPT_CHECK_DETAIL = 4099
        private const val TYPE_ADD_QUOTE = 4101

        /**
         * Item types stored in each CECCarOwnerQuoteBean. TYPE_ITEM parts came from the picker and
         * carry a quote id, so they are repriced; TYPE_ITEM_MANUAL parts keep their own price.
         */
        private const val TYPE_USER_NEEDS = 4097
        private const val TYPE_ITEM = 4098
        private const val TYPE_ADD_BTN = 4099
        private const val TYPE_ITEM_MANUAL = 4100
        private const val TYPE_BOTTOM = 4101

        /**
         * Position value that CECCarOwnerQuotePriceView passes to its click listener when the
         * preview entry is tapped.
         */
        private const val TYPE_PREVIEW = 4098
    }

    private lateinit var priceView: CECCarOwnerQuotePriceView
    private lateinit var carOwnerQuoteViewModel: CECCarOwnerQuoteViewModel
    private lateinit var quotationSettingViewModel: QuoteViewModel
    /**
     * Flat list behind the recycler view. Each UserNeedsBean is followed by its parts and one
     * TYPE_ADD_BTN entry, and the list ends with one TYPE_BOTTOM entry. recalculateTotals,
     * buildQuoteRequest and the picker result all rely on this order.
     */
    private var quoteItems = ArrayList<CECCarOwnerQuoteBean>()
    private lateinit var renriLixParams: InquiryRequest
    /**
     * Set from the intent params or a loaded draft. When non-empty it is sent with the request,
     * passed to the part picker and turns on the search header.
     */
    private var inquiryId = ""
    private var pageType = TYPE_CAR_OWNER_QUOTE
    /**
     * Draft id for TYPE_ADD_QUOTE or record id for TYPE_RECEIPT_CHECK_DETAIL. It is assigned in
     * initFromIntent only when an intent exists, so later reads depend on that.
     */
    private lateinit var targetId: String
    /**
     * Last draft or record passed to applyDraft. isSameAsDraft compares the rebuilt form against
     * it on back press.
     */
    private var braroZo: DraftInquiry? = null
    /**
     * Current pricing and display settings. calculatePartPrice reads it for every catalogue part,
     * and the settings menu only opens while it is non-null.
     */
    private var quotationSetting: QuoteSettings? = null
    /**
     * Fresh settings object handed to the receipt dialog in the guide popup; it is copied into
     * quotationSetting when the dialog result differs.
     */
    private var pendingSetting: QuoteSettings? = null
    /**
     * Need whose add button opened the part picker. onActivityResult inserts the newly picked
     * parts under it, so it must be set before REQUEST_PICK_ACCESSORIES returns.
     */
    private lateinit var userNeedsBean: UserNeedsBean
    private val partsRepository = PartsRepository()
    /**
     * Dropdown text view most recently set up by setupDropdownPosition; later layout passes
     * reposition it when the keyboard height jumps.
     */
    private var watchedText: CECEditAndSelectTextView? = null
    /**
     * Keyboard height measured on the previous layout pass, not a Y coordinate.
     * updateDropdownPosition compares the new height against it.
     */
    private var dropdownLastY = 0
    /**
     * Raw position of the last ACTION_DOWN. Moves are measured from this point, not from the
     * previous move.
     */
    private var lastTouchRawX = 0f
    private var lastTouchRawY = 0f
    private lateinit var activityRootView: View
    /**
     * focusedView, lastScrolledView and scrollOffset together make the content scroll at most once
     * per focused field, by the amount that field needed. resetScroll clears all three.
     */
    private var focusedView: View? = null
    private var lastScrolledView: View? = null
    private var scrollOffset = 0
    private var keyboardShown = false
    /**
     * Set when a need's name is picked from the dropdown. It forces a save on back press for draft
     * pages even when the form matches the draft.
     */
    private var userEdited = false
    /**
     * Taken at the end of onCreate and sent as startTime in every built request.
     */
    private var startTime = 0L

    /**
     * Records each press position. On a drag, it hides the system and custom keyboards once the
     * finger has moved more than 5dp vertically from where it went down. Drags that start over a
     * visible plate or VIN keyboard are passed through untouched, so scrolling inside those
     * keyboards does not close them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchRawX = ev.rawX
                lastTouchRawY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val plateKeyboard = findViewById<CECVINKeyboardView>(R.id.renriLixPlateKeyboard)
                // ev.y is relative to the window, while top is the keyboard's offset in its
                // parent; any point below that top counts as inside the keyboard.
                if (plateKeyboard.visibility == View.VISIBLE && ev.y > findViewById<CECVINKeyboardView>(R.id.renriLixPlateKeyboard).top) {
                    return super.dispatchTouchEvent(ev)
                }
                val vinKeyboard = findViewById<CECVINKeyboardView>(R.id.renriLixVinKeyboard)
                if (vinKeyboard.visibility == View.VISIBLE && ev.y > findViewById<CECVINKeyboardView>(R.id.renriLixVinKeyboard).top) {
                    return super.dispatchTouchEvent(ev)
                }
                // Example at density 3: 5dp is 15px, so a drag of 20px closes the keyboards and a
                // drag of 10px does not.
                if (Math.abs(lastTouchRawY - ev.rawY) > DensityUtil.dpToPx(this, 5f)) {
                    hideVinKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The listener runs on every layout pass of the root, which includes every keyboard open,
     * close and height change, and is never removed.
     */
    private fun observeRootLayout(rootView: View) {
        rootView.viewTreeObserver.addOnGlobalLayoutListener { scrollFocusedIntoView(rootView) }
    }

    /**
     * Shifts the root content up so the focused field sits above the keyboard, then updates the
     * dropdown placement. The keyboard height is the window height minus the bottom of the visible
     * frame.
     */
    private fun scrollFocusedIntoView(rootView: View) {
        val curFocus = rootView.findFocus()
        focusedView = curFocus
        // With nothing focused there is nothing to keep visible, and the dropdown is not updated
        // on this pass either.
        if (curFocus == null) return
        val focusedViewRect = Rect()
        curFocus.getGlobalVisibleRect(focusedViewRect)
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = window.decorView.height
        val keypadHeight = screenHeight - rect.bottom
        // Amount by which the focused field's top, plus 60dp of room for the field and a margin,
        // would fall below the keyboard's top edge. Example: window 2000px, visible bottom 1200
        // gives keypad 800; with field top 1100 and 60dp = 180px, extra = 1100 + 180 + 800 - 2000
        // = 80, so the content scrolls 80px further.
        val extra = focusedViewRect.top +
            DensityUtil.dpToPx(rootView.context, 20f).toInt() +
            DensityUtil.dpToPx(rootView.context, 40f).toInt() +
            keypadHeight - screenHeight
        // lastScrolledView stops the same field from being scrolled again on every following
        // layout pass. The offset accumulates so that a second field adds to the first shift
        // rather than replacing it.
        if (keyboardShown && extra > 0 && lastScrolledView != focusedView) {
            rootView.scrollTo(0, scrollOffset + extra)
            lastScrolledView = focusedView
            scrollOffset += extra
        }
        // Once the keyboard is gone, all scroll state is cleared so the next field starts from an
        // unshifted layout.
        if (!keyboardShown) {
            resetScroll(rootView)
        }
        updateDropdownPosition(keypadHeight, rect.bottom)
    }

    /**
     * Scrolls the root back to the top and forgets which field was scrolled. It is also called
     * from onStop, which is why activityRootView must be set in onCreate.
     */
    private fun resetScroll(rootView: View) {
        rootView.scrollTo(0, 0)
        lastScrolledView = null
        focusedView = null
        scrollOffset = 0
    }

    /**
     * Called by the keyboard listener registered in initViews. While the system keyboard is up the
     * list cells become editable, and both custom keyboards are hidden so only one keyboard shows
     * at a time.
     */
    private fun onKeyboardVisibilityChanged(visible: Boolean) {
        keyboardShown = visible
        findViewById<CECRenriLixCellRecycleView>(R.id.renriLixRecycleView).setEditable(visible)
        if (visible) {
            findViewById<CECVINKeyboardView>(R.id.renriLixPlateKeyboard).visibility = View.GONE
            findViewById<CECVINKeyboardView>(R.id.renriLixVinKeyboard).visibility = View.GONE
        }
    }

    /**
     * Acts only on jumps of more than 200px between passes, so small layout changes are ignored.
     * Example: the height going from 0 to 800 counts as the keyboard opening, and 800 to 0 counts
     * as it closing. The stored height is updated on every pass, including ignored ones.
     */
    private fun updateDropdownPosition(keypadHeight: Int, bottom: Int) {
        if (keypadHeight - dropdownLastY > 200) {
            val inputView = watchedText
            var enough = true
            if (inputView != null) {
                val loc = IntArray(2)
                inputView.getLocationOnScreen(loc)
                val minSpace = inputView.getMinDropdownSpace()
                // Space from the bottom of the input to the bottom of the visible frame; below
                // getMinDropdownSpace the dropdown cannot fit under the field.
                if (bottom - loc[1] - inputView.getHeight() < minSpace) {
                    enough = false
                }
                // Fewer than 4 items open above or below the inputView. Longer lists open to the
                // right: centred if the space under the inputView reaches getMinDropdownSpace,
                // otherwise aligned to the bottom.
                if (inputView.getItemCount() < 4) {
                    inputView.updatePosition(CECEditAndSelectTextView.Position.POSITION_UP_DOWN)
                } else if (enough) {
                    inputView.updatePosition(CECEditAndSelectTextView.Position.POSITION_RIGHT_CENTER)
                } else {
                    inputView.updatePosition(CECEditAndSelectTextView.Position.POSITION_RIGHT_ALIGN_BOTTOM)
                }
            }
            watchedText?.setIsSpaceEnough(enough)
        } else if (keypadHeight - dropdownLastY < -200) {
            watchedText?.updatePosition(CECEditAndSelectTextView.Position.POSITION_UP_DOWN)
            watchedText?.setIsSpaceEnough(true)
        }
        dropdownLastY = keypadHeight
    }

    /**
     * Public entry for a dropdown text view when it starts showing suggestions. It stores the view
     * for later keyboard changes and places the dropdown from the current visible frame. The
     * thresholds match updateDropdownPosition: more than 3 items opens to the right, otherwise the
     * offsets are cleared.
     */
    fun setupDropdownPosition(watchedText: CECEditAndSelectTextView) {
        this.watchedText = watchedText
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val minSpace = watchedText.getMinDropdownSpace()
        val bottom = rect.bottom
        val locPair = IntArray(2)
        watchedText.getLocationOnScreen(locPair)
        val enough = bottom - locPair[1] - watchedText.getHeight() >= minSpace
        watchedText.setIsSpaceEnough(enough)
        if (watchedText.getItemCount() > 3) {
            if (enough) {
                watchedText.updatePosition(CECEditAndSelectTextView.Position.POSITION_RIGHT_CENTER)
            } else {
                watchedText.updatePosition(CECEditAndSelectTextView.Position.POSITION_RIGHT_ALIGN_BOTTOM)
            }
        } else {
            watchedText.setHorizontalOffSet(0)
            watchedText.setVerticalOffSet(0)
        }
    }

    /**
     * Result of the VIN brand query started after a scan. An empty or missing list only hides the
     * loading state. One brand fills the model field directly, and several open a choice dialog
     * with every entry marked as supported.
     */
    private fun onVinBrandsLoaded(result: BaseResponse<ArrayList<CECInquiryVINCarBrandBean>>?) {
        hideLoading()
        if (result == null) return
        val data = result.data ?: return
        if (StringUtils3.isEmptyList(data)) return
        if (data.size == 1) {
            val item = data[0]
            if (item != null) {
                findViewById<CECCarInfoBar>(R.id.carInfoBar)
                    .setTextFieldState(
                        if (TextUtils.isEmpty(item.saleModelName)) item.carBrandName else item.saleModelName,
                        true,
                    )
            }
        } else {
            for (b in data) {
                b?.setSupport(true)
            }
            InquiryDialogs.showVinBrandDialog(supportFragmentManager, data)
        }
    }

    /**
     * Car options may arrive before or after the list is built. When the list is still empty there
     * is nothing to update, and loadInitialItems or applyDraft read the LiveData value instead.
     */
    private fun onCarOptionsLoaded(options: CarOptionsBean?) {
        hideLoading()
        if (options == null) return
        val items = options.options ?: return
        if (StringUtils3.isEmptyList(items)) return
        if (quoteItems.isNotEmpty()) {
            updateCarOptions(items)
        }
    }

    /**
     * Gives every need its option list. On new-quote pages each need is also reset to the first
     * option. The need's name is then matched against the options to copy the description, image
     * and index; if several options share the name, the last one wins.
     */
    private fun updateCarOptions(items: List<CarOptionsBean.CarOption>) {
        for (item in quoteItems) {
            if (item is UserNeedsBean && item.getType() == TYPE_USER_NEEDS) {
                item.setCarOptionsList(items)
                if (pageType == TYPE_CAR_OWNER_QUOTE || pageType == TYPE_CAR_QUOTE) {
                    item.setUserNeed(items[0].name)
                    item.setBriefDescription(items[0].briefDescription)
                    item.setDescriptionImageUri(items[0].descriptionImageUri)
                    item.setPosition(0)
                }
                if (!TextUtils.isEmpty(item.getUserNeed())) {
                    // The index counts null entries too, so it stays aligned with positions in the
                    // option list.
                    var pos = 0
                    val needName = item.getUserNeed()
                    for (option in items) {
                        if (option != null && needName == option.name) {
                            item.setBriefDescription(option.briefDescription)
                            item.setDescriptionImageUri(option.descriptionImageUri)
                            item.setPosition(pos)
                        }
                        pos++
                    }
                }
            }
        }
        findViewById<CECRenriLixCellRecycleView>(R.id.renriLixRecycleView).bindData(quoteItems, this)
    }

    /**
     * Settings result from the server, or the default object posted on first launch. The content
     * is shown either way; null shows the retry layout instead of building the list.
     */
    private fun onQuotationSettingChanged(qualities: QuoteSettings?) {
        hideLoading()
        quotationSetting = qualities
        findViewById<RelativeLayout>(R.id.quoteContentLayout).visibility = View.VISIBLE
        if (qualities == null) {
            findViewById<ConstraintLayout>(R.id.loadFailedLayout).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.loadFailedLayout).visibility = View.INVISIBLE
            applyInitialSetting(qualities)
            // Builds the starting list for the new-quote page types; other page types fill the
            // list from their loaded draft.
            loadInitialItems()
        }
    }

    /**
     * Same steps as applyQuotationSetting, but without repricing, because the list does not exist
     * yet.
     */
    private fun applyInitialSetting(qualities: QuoteSettings) {
        findViewById<CECCarInfoBar>(R.id.carInfoBar).setHiddenSomeCell(qualities)
        setQuotationSetting(qualities)
        priceView.mCECCarQuotationPrice.expiresIn = qualities.expiresIn
    }

    /**
     * Builds the starting list for the two new-quote page types and triggers a price refresh; any
     * other page type leaves the list untouched. Car-quote pages expect an InquiryRequest in the
     * "params" extra, with VIN and model shown read-only.
     */
    private fun loadInitialItems() {
        when (pageType) {
            TYPE_CAR_QUOTE -> {
                val inquiryParams = intent.getSerializableExtra("params")
                renriLixParams = inquiryParams as InquiryRequest
                inquiryId = renriLixParams.inquiryId
                findViewById<CECCarInfoBar>(R.id.carInfoBar).setPlateState(renriLixParams.vin, false)
                findViewById<CECCarInfoBar>(R.id.carInfoBar).setTextFieldState(renriLixParams.carModelName, false)
                // Without preselected parts the list is a need, its add button with serial 1, and
                // the bottom entry.
                if (renriLixParams.selectedAccessItems.isEmpty()) {
                    quoteItems = ArrayList()
                    val classItem = UserNeedsBean(TYPE_USER_NEEDS)
                    val optionsOuter = carOwnerQuoteViewModel.carOptionsLiveData.value
                    val options = optionsOuter?.options
                    val firstOption = options?.get(0)
                    classItem.setUserNeed(firstOption?.name)
                    classItem.setCarOptionsList(options)
                    classItem.setPageType(pageType)
                    val accessory = PartsBean(TYPE_ADD_BTN)
                    accessory.setSerial(1)
                    accessory.setParent(classItem)
                    quoteItems.add(classItem)
                    quoteItems.add(accessory)
                    quoteItems.add(CECCarOwnerQuoteBean(TYPE_BOTTOM))
                    findViewById<CECRenriLixCellRecycleView>(R.id.renriLixRecycleView).bindData(quoteItems, this)
                } else {
                    val classItem = UserNeedsBean(TYPE_USER_NEEDS)
                    // Literal fallback need name, used when no car options are loaded yet.
                    var classification = "机修"
                    val optionsOuter = carOwnerQuoteViewModel.carOptionsLiveData.value
                    val options = optionsOuter?.options
                    if (options != null && options.isNotEmpty() && options[0] != null) {
                        classification = options[0].name ?: classification
                    }
                    classItem.setUserNeed(classification)
                    classItem.setPageType(pageType)
                    classItem.setCarOptionsList(options)
                    quoteItems = arrayListOf(classItem)
                    var serial = 1
                    // Each preselected part becomes a catalogue item under the single need, is
                    // priced with the current settings and numbered from 1. Its total and count
                    // are added to the need's running totals. Example: parts totalling 120 and 80
                    // leave the need at 200.
                    for (accessory in renriLixParams.selectedAccessItems) {
                        accessory.setType(TYPE_ITEM)
                        accessory.setParent(classItem)
                        calculatePartPrice(accessory)
                        accessory.setSerial(serial++)
                        classItem.setTotalPrice(
                            (classItem.getTotalPriceForInt() + accessory.getTotalPrice()).toString(),
                        )
                        classItem.setTotalCount(classItem.getTotalCount() + accessory.getCount())
                        classItem.getParts().add(accessory)
                        quoteItems.add(accessory)
                    }
                    // The add button takes the serial after the last part, so two parts give it
                    // serial 3.
                    val addBtn = PartsBean(TYPE_ADD_BTN)
                    addBtn.setParent(classItem)
                    addBtn.setSerial(serial)
                    addBtn.setCount(1)
                    quoteItems.add(addBtn)
                    quoteItems.add(CECCarOwnerQuoteBean(TYPE_BOTTOM))
                    findViewById<CECRenriLixCellRecycleView>(R.id.renriLixRecycleView).bindData(quoteItems, this)
                }
                carOwnerQuoteViewModel.priceRefreshLiveData.value = true
            }
            // A plain owner quote always starts with one empty need whose name is the first loaded
            // option, if any.
            TYPE_CAR_OWNER_QUOTE -> {
                quoteItems = ArrayList()
                val classItem = UserNeedsBean(TYPE_USER_NEEDS)
                val optionsOuter = carOwnerQuoteViewModel.carOptionsLiveData.value
                val options = optionsOuter?.options
                val firstOption = options?.get(0)
                classItem.setUserNeed(firstOption?.name)
                classItem.setPageType(pageType)
                classItem.setCarOptionsList(options)
                val accessory = PartsBean(TYPE_ADD_BTN)
                accessory.setParent(classItem)
                quoteItems.add(classItem)
                quoteItems.add(accessory)
                quoteItems.add(CECCarOwnerQuoteBean(TYPE_BOTTOM))
                findViewById<CECRenriLixCellRecycleView>(R.id.renriLixRecycleView).bindData(quoteItems, this)
                carOwnerQuoteViewModel.priceRefreshLiveData.value = true
            }
        }
    }

    /**
     * Sets a catalogue part's price from its base prices and the current settings, rounding to
     * whole units. With 4s pricing and a non-zero competitive price, the rate is taken off: 200
     * with rateOf4s 10 gives 180. Otherwise the quote price is marked up: by 50% under 4s pricing,
     * and by rateOfPurchase or a default of 50% otherwise. Example: 100 with rate 20 gives 120.
     */
    private fun calculatePartPrice(part: PartsBean) {
        val isSelected4s = quotationSetting?.isSelected4s ?: false
        val isSelectedPurchase = quotationSetting?.isSelectedPurchase ?: false
        // The purchase rate only counts when purchase pricing is selected; otherwise the 50%
        // default applies.
        val rateOfPurchase = if (isSelectedPurchase) (quotationSetting?.rateOfPurchase ?: 50) else 50
        if (isSelected4s) {
            val compPrice = part.getCompetitivePrice()
            if (!StringUtils3.isEmpty(compPrice) && compPrice.toDouble() != 0.0) {
                val discountRate = quotationSetting?.rateOf4s ?: 0
                part.setPrice(
                    (compPrice.toDouble() * (100 - discountRate) / 100.0).roundToInt().toString(),
                )
                return
            }
            // No competitive price under 4s pricing: a quote price is marked up by a fixed 150%,
            // and with neither price the existing price stays.
            if (part.getQuotePrice() != null) {
                val qPrice = part.getQuotePrice()
                part.setPrice((qPrice.toDouble() * 150 / 100.0).roundToInt().toString())
            }
        } else {
            if (part.getQuotePrice() != null) {
                val qPrice = part.getQuotePrice()
                part.setPrice(
                    (qPrice.toDouble() * (100 + rateOfPurchase) / 100.0).roundToInt().toString(),
                )
            }
        }
    }

    /**
     * Used for settings from the settings screen and the guide dialog. Null, such as a cancelled
     * screen, is ignored. Otherwise the settings are stored, shown, and every total is recomputed.
     */
    private fun applyQuotationSetting(qualities: QuoteSettings?) {
        if (qualities != null) {
            quotationSetting = qualities
            findViewById<CECCarInfoBar>(R.id.carInfoBar).setHiddenSomeCell(qualities)
            setQuotationSetting(qualities)
            priceView.mCECCarQuotationPrice.expiresIn = qualities.expiresIn
            recalculateTotals()
        }
    }

    /**
     * Recomputes each need's total from its parts after a settings change. Catalogue items are
     * repriced first; manual items keep their price but still count. This relies on every part
     * coming after its need in quoteItems, since parts are added to the last need seen.
     */
    private fun recalculateTotals() {
        var lastUserNeed: CECCarOwnerQuoteBean? = null
        for (item in quoteItems) {
            if (item is UserNeedsBean) {
                item.setTotalPrice("0")
                lastUserNeed = item
            } else if (item is PartsBean) {
                if (item.getType() == TYPE_ITEM) {
                    calculatePartPrice(item)
                    val parent = lastUserNeed as UserNeedsBean
                    parent.setTotalPrice(
                        (parent.getTotalPriceForInt() + item.getTotalPrice()).toString(),
                    )
                }
                if (item.getType() == TYPE_ITEM_MANUAL) {
                    val parent = lastUserNeed as UserNeedsBean
                    parent.setTotalPrice(
                        (parent.getTotalPriceForInt() + item.getTotalPrice()).toString(),
                    )
                }
            }
        }
        // refresh redraws the cells with their new prices, and the LiveData makes the price
        // summary recompute from the same list.
        findViewById<CECRenriLixCellRecycleView>(R.id.renriLixRecycleView).refresh()
        carOwnerQuoteViewModel.priceRefreshLiveData.value = true
    }

    private fun onPriceRefresh(refresh: Boolean) {
        if (refresh) {
            priceView.setData(quoteItems)
        }
    }

    /**
     * index points into quoteItems, so it is the list position of the need cell. Only the need
     * name is copied; the description and position are left as they were.
     */
    override fun onItemPicked(index: Int, item: UserNeedsBean?) {
        hideVinKeyboard()
        if (item == null) return
        userEdited = true
        val currentItem = quoteItems[index]
        if (currentItem is UserNeedsBean) {
            currentItem.setUserNeed(item.getUserNeed())
        }
    }

    /**
     * Code 4101 with a brand bean comes from the brand choice and fills the model field the same
     * way as the single-brand case in onVinBrandsLoaded.
     */
    override fun onResult(code: Int, data: Any?, position: Int) {
        if (code == 4101 && data is CECInquiryVINCarBrandBean) {
            val vinCar = data
            findViewById<CECCarInfoBar>(R.id.carInfoBar)
                .setTextFieldState(
                    if (TextUtils.isEmpty(vinCar.saleModelName)) vinCar.carBrandName else vinCar.saleModelName,
                    true,
                )
        }
    }

    fun setQuotationSetting(quotationSetting: QuoteSettings?) {
        this.quotationSetting = quotationSetting
    }

    override fun getSearchApi(): PartsRepository = partsRepository

    override fun getKeyword(): String = findViewById<CECCarInfoBar>(R.id.carInfoBar).vinCode

    /**
     * The search header is shown only when the quote belongs to an inquiry.
     */
    override fun hasHeaderItem(): Boolean = inquiryId.length > 0

    /**
     * Triggered from a need's add button. It remembers that need and opens the part picker with
     * the quote ids of every catalogue part already in the list, across all needs. The picker's
     * answer is reconciled in onActivityResult under REQUEST_PICK_ACCESSORIES.
     */
    override fun applyUserNeeds(model: UserNeedsBean) {
        userNeedsBean = model
        val selected = ArrayList<String?>()
        if (quoteItems.isNotEmpty()) {
            for (item in quoteItems) {
                if (item is PartsBean && TYPE_ITEM == item.getType()) {
                    selected.add(item.getQuoteId())
                }
            }
        }
        val toIntent = Intent(this, CECInquiryQuoteResultShareActivity::class.java)
        toIntent.putExtra("inquiryId", inquiryId)
        toIntent.putExtra("type", 2)
        toIntent.putExtra("selectedList", selected)
        startActivityForResult(toIntent, REQUEST_PICK_ACCESSORIES)
    }

    /**
     * Reads the car fields straight from the views; the VIN comes from plateInput and the license
     * from nameInput.
     */
    private fun collectCarInfo(): CarInfo2 {
        val carInfo = CarInfo2()
        carInfo.vin = findViewById<CECNotBlankEditText>(R.id.plateInput).getText().toString()
        carInfo.provinceCode = findViewById<CECEditAndSelectTextView>(R.id.plateProvince).getText()
        carInfo.license = findViewById<AppCompatEditText>(R.id.nameInput).getText().toString()
        val mileage = findViewById<AppCompatEditText>(R.id.secondInput).getText().toString()
        if (StringUtils3.isEmpty(mileage)) {
            carInfo.mileage = ""
        } else {
            carInfo.mileage = mileage
        }
        carInfo.carModelName = findViewById<AppCompatEditText>(R.id.thirdInput).getText().toString()
        return carInfo
    }

    /**
     * Turns quoteItems into an InquiryForm. Each need is copied without the UI-only fields, and
     * parts with a name are copied with serials numbered from 1 within their need. A need is added
     * only when its add button is reached, so a need with no named parts and no hour fee is left
     * out. Totals are then recomputed from the copies, and car info, display flags, prices,
     * expiry, user, remark and ids are attached.
     */
    private fun buildQuoteRequest(isAutoSave: Boolean): InquiryForm {
        val request = InquiryForm()
        request.startTime = startTime
        val dataList = ArrayList<UserNeedsBean>()
        var userNeedsRef: UserNeedsBean? = null
        var number = 1
        for (item in quoteItems) {
            if (item is UserNeedsBean) {
                // A new copy starts at every need, so the parts that follow attach to it and the
                // serial counter restarts.
                userNeedsRef = UserNeedsBean(TYPE_USER_NEEDS)
                userNeedsRef!!.setParts(ArrayList())
                userNeedsRef!!.setUserNeed(item.getUserNeed())
                userNeedsRef!!.setTotalCount(item.getTotalCount())
                userNeedsRef!!.setPosition(item.getPosition())
                userNeedsRef!!.setBriefDescription(item.getBriefDescription())
                userNeedsRef!!.setDescriptionImageUri(item.getDescriptionImageUri())
                userNeedsRef!!.setPageType(pageType)
                number = 1
            }
            if (item is PartsBean) {
                if (item.getType() == TYPE_ADD_BTN) {
                    val ref = userNeedsRef!!
                    // a need without parts and without hour fee is not submitted
                    if (!StringUtils3.isNotEmptyList(ref.getParts()) && ref.getTotalHourFeeFroInt() == 0) {
                        continue
                    }
                    dataList.add(ref)
                } else if (!StringUtils3.isEmpty(item.getPartsName())) {
                    val part = PartsBean(TYPE_ITEM)
                    part.setPrice(item.getPrice())
                    part.setPartsName(item.getPartsName())
                    part.setHourFee(item.getHourFee())
                    part.setCount(item.getCount())
                    part.setQuoteId(item.getQuoteId())
                    part.setCompetitivePrice(item.getCompetitivePrice())
                    // The competitive price is also sent as priceOf4s; applyDraft restores the
                    // competitive price from that field.
                    part.setPriceOf4s(item.getCompetitivePrice())
                    part.setQuotePrice(item.getQuotePrice())
                    part.setSerial(number)
                    number++
                    userNeedsRef!!.getParts().add(part)
                }
            }
        }
        request.userNeeds = dataList
        if (request.userNeeds != null) {
            for (i in request.userNeeds.indices) {
                val userNeedsItem = request.userNeeds[i]
                if (userNeedsItem != null) {
                    val parts = userNeedsItem.getParts()
                    var hourFeeTotal = 0
                    var priceTotal = 0
                    // Totals use only named parts. Example: parts with prices 120 and 80 and hour
                    // fees 30 and 0 give a total price of 200 and a total hour fee of 30.
                    if (parts != null && parts.isNotEmpty()) {
                        for (p in parts) {
                            if (!TextUtils.isEmpty(p.getPartsName())) {
                                hourFeeTotal += p.getHourFeeForInt()
                                priceTotal += p.getPriceForInt()
                            }
                        }
                    }
                    if (userNeedsRef!!.getType() == TYPE_USER_NEEDS) {
                        userNeedsItem.setTotalHourFee(hourFeeTotal.toString())
                        userNeedsItem.setTotalPrice(priceTotal.toString())
                    }
                }
            }
        }
        // Saves made on back press send a hour-fee total of 0 for each need that had one.
        if (isAutoSave && request.userNeeds != null) {
            for (i in request.userNeeds.indices) {
                val item = request.userNeeds[i]
                if (item != null && item.getType() == TYPE_USER_NEEDS && item.getTotalHourFeeFroInt() > 0) {
                    item.setTotalHourFee("0")
                }
            }
        }
        request.carInfo = collectCarInfo()
        val setting = DisplaySetting()
        // Whether each car field is visible is sent as the display setting, so a loaded draft
        // hides the same fields.
        setting.isShowVin = findViewById<CECNotBlankEditText>(R.id.plateInput).visibility == View.VISIBLE
        setting.isShowMileage = findViewById<AppCompatEditText>(R.id.secondInput).visibility == View.VISIBLE
        setting.isShowCarModelName = findViewById<AppCompatEditText>(R.id.thirdInput).visibility == View.VISIBLE
        request.setting = setting
        val priceInfo = priceView.mCECCarQuotationPrice
        request.prices = buildPriceRequest(priceInfo)
        // Absolute expiry: the current time in milliseconds plus the price view's expiresIn, as a
        // string. The setting's day count is sent separately when settings exist.
        request.expiresIn = (System.currentTimeMillis() + priceInfo.expiresIn).toString()
        val setting2 = quotationSetting
        if (setting2 != null) {
            request.setExpiresDays(setting2.expiresIn)
        }
        val userInfo = UserSession.loadUserInfo()
        request.setUserLoginId(userInfo?.userLoginId)
        val userInfo2 = UserSession.loadUserInfo()
        request.companyName = userInfo2?.displayName
        val recyclerView = findViewById<CECRenriLixCellRecycleView>(R.id.renriLixRecycleView)
        val quoteAdapter = recyclerView?.adapter as RenriLixAdapter
        request.remark = quoteAdapter.getDescriptionText()
        // Only the add-quote page sends a draft id; other pages create a new record.
        if (pageType == TYPE_ADD_QUOTE) {
            request.setDraftId(targetId)
        }
        if (inquiryId.isNotEmpty()) {
            request.inquiryId = inquiryId
        }
        return request
    }

    /**
     * Copies the pricing settings, with 0 and false when none are set, and the computed amounts
     * from the price view into the request's price block. Amounts are sent as strings.
     */
    fun buildPriceRequest(price: PriceInfo): PriceInfo2 {
        val setting = quotationSetting
        val priceInfo2 = PriceInfo2()
        priceInfo2.rateOfPurchase = setting?.rateOfPurchase ?: 0
        priceInfo2.isSelected4s = setting?.isSelected4s ?: false
        priceInfo2.rateOf4s = setting?.rateOf4s ?: 0
        priceInfo2.isSelectedPurchase = setting?.isSelectedPurchase ?: false
        priceInfo2.totalPrice = price.getTotalPrice().toString()
        priceInfo2.totalHourFee = price.workPrice.toString()
        priceInfo2.totalCount = price.needCount
        priceInfo2.discount = price.getDiscountAmount().toString()
        priceInfo2.discountRate = price.discount
        priceInfo2.reduction = price.getFreeRemainder().toString()
        priceInfo2.actualPrice = price.getFinalPrice().toString()
        priceInfo2.reductionRule = price.freeWay
        return priceInfo2
    }

    /**
     * Closes the system keyboard and both custom keyboards together.
     */
    private fun hideVinKeyboard() {
        KeyboardUtils.hideKeyboard(this)
        findViewById<CECVINKeyboardView>(R.id.renriLixPlateKeyboard).visibility = View.GONE
        findViewById<CECVINKeyboardView>(R.id.renriLixVinKeyboard).visibility = View.GONE
    }

    /**
     * Reads the page type and target id, then starts loading. A non-empty recordId query parameter
     * overrides both and opens the record detail. It needs carOwnerQuoteViewModel, so it must run
     * after initViewModels. Draft and record pages load their data here, while new quotes get
     * their settings from onCreate.
     */
    private fun initFromIntent() {
        if (intent != null) {
            pageType = intent.getIntExtra("pageType", TYPE_CAR_OWNER_QUOTE)
            targetId = intent.getStringExtra("targetId") ?: Uri.EMPTY.toString()
        }
        if (queryParams != null) {
            val recordId = queryParams["recordId"]
            if (recordId is String && recordId.isNotEmpty()) {
                pageType = TYPE_RECEIPT_CHECK_DETAIL
                targetId = recordId
            }
        }
        showLoadingDefault()
        UserSession.refreshUserInfo()
        carOwnerQuoteViewModel.loadInitialData()
        when (pageType) {
            TYPE_ADD_QUOTE ->
                carOwnerQuoteViewModel.loadDraft(targetId)
            TYPE_RECEIPT_CHECK_DETAIL ->
                carOwnerQuoteViewModel.loadRecord(targetId)
        }
    }

    /**
     * Wires views that do not depend on loaded data: the keyboard listener, the custom keyboards
     * on the car info bar, VIN scanning behind the camera permission, preview and retry. It
     * assigns priceView, which the observers set up in initViewModels use.
     */
    private fun initViews() {
        KeyboardUtils.addKeyboardListener({ visible -> onKeyboardVisibilityChanged(visible) }, this)
        val carInfoBar = findViewById<CECCarInfoBar>(R.id.carInfoBar)
        val plateKeyboard = findViewById<CECVINKeyboardView>(R.id.renriLixPlateKeyboard)
        val vinKeyboard = findViewById<CECVINKeyboardView>(R.id.renriLixVinKeyboard)
        carInfoBar.bindKeyboards(plateKeyboard, vinKeyboard)
        findViewById<CECCarInfoBar>(R.id.carInfoBar)
            .setVinScanOnClickListener(object : ViewClickListener() {
                override fun onViewClick(v: View) {
                    PermissionUtils.requestCamera(object : EmptyPermissionCallback() {
                        override fun onGranted() {
                            // The scan screen returns a vinCode extra, handled under
                            // REQUEST_SCAN_VIN in onActivityResult.
                            ModuleRegistry.getInstance().getModule("/core/vinScan")
                                .withInt("inputPage", 3)
                                .navigateForResult(
                                    this@CECCarOwnerQuoteActivity,
                                    REQUEST_SCAN_VIN,
                                )
                        }
                    })
                }
            })
        priceView = findViewById(R.id.pv_price)
        priceView.mOnItemClickListener = (object : CECCarOwnerQuotePriceView.OnItemClickListener {
            override fun onItemClick(position: Int, carQuotationPrice: PriceInfo) {
                if (position == TYPE_PREVIEW) {
                    val previewIntent = Intent()
                    previewIntent.setClass(
                        this@CECCarOwnerQuoteActivity,
                        CECCarOwnerPreviewActivity::class.java,
                    )
                    // The preview receives the same form that a save would send, but with hour
                    // fees kept.
                    previewIntent.putExtra("params", buildQuoteRequest(false))
                    startActivity(previewIntent)
                }
            }
        })
        // Pan mode moves the window instead of resizing it, and scrollFocusedIntoView adds its own
        // scroll on top of that.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        findViewById<TextView>(R.id.tvReload)
            .setOnClickListener(object : ViewClickListener() {
                // Retries whatever failed to load for this page type: the draft, the record, or
                // the settings for new quotes.
                override fun onViewClick(v: View) {
                    showLoadingDefault()
                    when (pageType) {
                        TYPE_ADD_QUOTE ->
                            carOwnerQuoteViewModel.loadDraft(targetId)
                        TYPE_RECEIPT_CHECK_DETAIL ->
                            carOwnerQuoteViewModel.loadRecord(targetId)
                        else -> quotationSettingViewModel.loadQualities()
                    }
                }
            })
    }

    /**
     * saveLiveData has two observers. onQuoteSubmitted is the one that acts: any save result,
     * including null, ends the screen.
     */
    private fun initViewModels() {
        carOwnerQuoteViewModel = ViewModelProviders.of(this).get(CECCarOwnerQuoteViewModel::class.java)
        carOwnerQuoteViewModel.saveLiveData.observe(this) { response -> ignoreBraroZo(response) }
        quotationSettingViewModel = ViewModelProviders.of(this).get(QuoteViewModel::class.java)
        quotationSettingViewModel.qualitiesLiveData.observe(this) { qualities -> onQuotationSettingChanged(qualities) }
        quotationSettingViewModel.successLiveData.observe(this) { response -> onSuccessLoaded(response) }
        carOwnerQuoteViewModel.priceRefreshLiveData.observe(this) { v -> onPriceRefresh(v) }
        carOwnerQuoteViewModel.saveLiveData.observe(this) { response -> onQuoteSubmitted(response) }
        carOwnerQuoteViewModel.draftLiveData.observe(this) { response -> onBraroZoLoaded(response) }
        carOwnerQuoteViewModel.recordLiveData.observe(this) { response -> onQuoteResultLoaded(response) }
        carOwnerQuoteViewModel.vinBrandsLiveData.observe(this) { response -> onVinBrandsLoaded(response) }
        carOwnerQuoteViewModel.carOptionsLiveData.observe(this) { options -> onCarOptionsLoaded(options) }
    }

    /**
     * Settings save result; it only ends the loading state started when the guide dialog saved
     * settings.
     */
    private fun onSuccessLoaded(response: CECSuccessBean?) {
        hideLoading()
    }

    private fun onQuoteSubmitted(response: DraftInquiry?) {
        hideLoading()
        finish()
    }

    private fun ignoreBraroZo(response: DraftInquiry?) {
    }

    /**
     * A draft counts as loaded only with a non-empty draft id; anything else shows the retry
     * layout. The content area is shown in both cases.
     */
    private fun onBraroZoLoaded(response: DraftInquiry?) {
        hideLoading()
        if (response == null || !StringUtils3.isNotEmpty(response.draftId)) {
            findViewById<ConstraintLayout>(R.id.loadFailedLayout).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.loadFailedLayout).visibility = View.INVISIBLE
            applyDraft(response)
        }
        findViewById<RelativeLayout>(R.id.quoteContentLayout).visibility = View.VISIBLE
    }

    /**
     * A record needs a non-empty owner quote id. It is applied as a draft, since CarOwnerInquiry
     * is passed where a DraftInquiry is expected.
     */
    private fun onQuoteResultLoaded(response: CarOwnerInquiry?) {
        hideLoading()
        if (response == null || !StringUtils3.isNotEmpty(response.getCarOwnerQuoteId())) {
            findViewById<ConstraintLayout>(R.id.loadFailedLayout).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.loadFailedLayout).visibility = View.INVISIBLE
            applyDraft(response)
        }
        findViewById<RelativeLayout>(R.id.quoteContentLayout).visibility = View.VISIBLE
    }

    /**
     * Rebuilds the whole screen from a saved draft or record: the list of needs and parts, the car
     * fields, the price summary, the settings and the remark. It keeps the draft for isSameAsDraft
     * and takes its inquiry id when present.
     */
    private fun applyDraft(draft: DraftInquiry) {
        braroZo = draft
        val draftInquiryId = draft.inquiryId
        if (draftInquiryId != null) {
            inquiryId = draftInquiryId
        }
        quoteItems = ArrayList()
        // A draft without needs gets the same single empty need as a new owner quote.
        if (draft.userNeeds == null || draft.userNeeds.isEmpty()) {
            quoteItems = ArrayList()
            val classItem = UserNeedsBean(TYPE_USER_NEEDS)
            val optionsOuter = carOwnerQuoteViewModel.carOptionsLiveData.value
            val options = optionsOuter?.options
            val firstOption = options?.get(0)
            classItem.setUserNeed(firstOption?.name)
            classItem.setCarOptionsList(options)
            val accessory = PartsBean(TYPE_ADD_BTN)
            accessory.setParent(classItem)
            quoteItems.add(classItem)
            quoteItems.add(accessory)
            quoteItems.add(CECCarOwnerQuoteBean(TYPE_BOTTOM))
            findViewById<CECRenriLixCellRecycleView>(R.id.renriLixRecycleView).bindData(quoteItems, this)
            carOwnerQuoteViewModel.priceRefreshLiveData.value = true
        } else {
            // Saved needs are reused as list items. Parts with a quote id become catalogue items
            // and the rest become manual items, each re-linked to its need and numbered from 1.
            // The need's total price and count are rebuilt from its parts, and an add button is
            // placed after them.
            for (item in draft.userNeeds) {
                if (item == null) continue
                item.setType(TYPE_USER_NEEDS)
                val hourFeeTotal = item.getTotalHourFeeFroInt()
                var partCount = 0
                var hourFeeAvg = 0
                var hourFeeSuffix = 0
                // spread the need's hour fee over its named parts; the last one also takes the remainder
                if (hourFeeTotal > 0 && item.getParts() != null && item.getParts().size > 0) {
                    for (p in item.getParts()) {
                        if (!TextUtils.isEmpty(p.getPartsName())) {
                            partCount++
                        }
                    }
                    // Example: a hour fee of 100 over 3 named parts gives avg 33, remainder 1 and
                    // suffix 34, so the parts receive 33, 33 and 34. With 90 over 3, each part
                    // receives 30.
                    val remainder = hourFeeTotal % partCount
                    hourFeeAvg = hourFeeTotal / partCount
                    hourFeeSuffix = if (remainder == 0) 0 else remainder + hourFeeAvg
                }
                val classOuter = carOwnerQuoteViewModel.carOptionsLiveData.value
                val options = classOuter?.options
                item.setCarOptionsList(options)
                quoteItems.add(item)
                var totalPrice = 0
                var serial = 1
                for (part in item.getParts()) {
                    if (!StringUtils3.isEmpty(part.getQuoteId())) {
                        part.setType(TYPE_ITEM)
                    } else {
                        part.setType(TYPE_ITEM_MANUAL)
                    }
                    part.setParent(item)
                    // Restores the competitive price that buildQuoteRequest saved as priceOf4s, so
                    // repricing with 4s pricing works on loaded parts.
                    part.setCompetitivePrice(part.getPriceOf4s())
                    part.setSerial(serial)
                    totalPrice += part.getTotalPrice()
                    item.setTotalCount(item.getTotalCount() + part.getCount())
                    if (!TextUtils.isEmpty(part.getPartsName())) {
                        if (part.getSerial() == partCount && hourFeeTotal % partCount != 0 && hourFeeSuffix > 0) {
                            part.setHourFee((part.getHourFeeForInt() + hourFeeSuffix).toString())
                        } else if (hourFeeAvg > 0) {
                            part.setHourFee((part.getHourFeeForInt() + hourFeeAvg).toString())
                        }
                    }
                    quoteItems.add(part)
                    serial++
                }
                item.setTotalPrice(totalPrice.toString())
                val addItem = PartsBean(TYPE_ADD_BTN)
                addItem.setParent(item)
                addItem.setSerial(item.getParts().size + 1)
                addItem.setCount(1)
                quoteItems.add(addItem)
            }
            quoteItems.add(CECCarOwnerQuoteBean(TYPE_BOTTOM))
            findViewById<CECRenriLixCellRecycleView>(R.id.renriLixRecycleView).bindData(quoteItems, this)
        }

        val carInfo = draft.carInfo
        if (carInfo != null) {
            // The car fields are editable only when the draft is not tied to an inquiry.
            val enable = StringUtils3.isEmpty(draft.inquiryId)
            findViewById<CECCarInfoBar>(R.id.carInfoBar).setPlateState(carInfo.vin, enable)
            findViewById<CECCarInfoBar>(R.id.carInfoBar).setTextFieldState(carInfo.carModelName, enable)
            findViewById<CECEditAndSelectTextView>(R.id.plateProvince).setText(carInfo.provinceCode ?: "")
            findViewById<AppCompatEditText>(R.id.nameInput).setText(carInfo.license ?: "")
            findViewById<AppCompatEditText>(R.id.secondInput).setText(carInfo.mileage ?: "")
        }

        val prices = draft.prices
        // The reduction is stored as a string and converted to an integer here, so it must be
        // numeric.
        priceView.updateQuotationPrice(prices.discountRate, prices.reduction.toInt(), prices.reductionRule)
        carOwnerQuoteViewModel.priceRefreshLiveData.value = true

        // Settings are rebuilt from the draft, with display flags from its setting block and
        // pricing from its price block. Draft pages do not load server settings in onCreate.
        val settingDisplay = draft.setting
        if (settingDisplay != null) {
            val setting = QuoteSettings()
            setting.isShowCarModelName = settingDisplay.isShowCarModelName
            setting.isShowMileage = settingDisplay.isShowMileage
            setting.isShowVin = settingDisplay.isShowVin
            findViewById<CECCarInfoBar>(R.id.carInfoBar).setHiddenSomeCell(setting)
            setting.isSelectedPurchase = prices.isSelectedPurchase
            setting.isSelected4s = prices.isSelected4s
            setting.rateOfPurchase = prices.rateOfPurchase
            setting.rateOf4s = prices.rateOf4s
            setting.expiresIn = draft.expiresDays
            quotationSetting = setting
        }

        val recyclerView = findViewById<CECRenriLixCellRecycleView>(R.id.renriLixRecycleView)
        val quoteAdapter = recyclerView?.adapter as RenriLixAdapter
        quoteAdapter.setDescriptionText(draft.remark ?: "")
    }

    /**
     * Leaving with content saves instead of closing. The screen then finishes when the save result
     * arrives in onQuoteSubmitted. An empty list closes at once.
     */
    override fun onBackPressed() {
        if (quoteItems.isEmpty()) {
            super.onBackPressed()
            return
        }
        // New quotes are saved only when at least one part, catalogue or manual, has a name.
        if (pageType == TYPE_CAR_QUOTE || pageType == TYPE_CAR_OWNER_QUOTE) {
            for (item in quoteItems) {
                if (item is PartsBean && (item.getType() == TYPE_ITEM || item.getType() == TYPE_ITEM_MANUAL) &&
                    !StringUtils3.isEmpty(item.getPartsName())
                ) {
                    showLoadingDefault()
                    val draftData = buildQuoteRequest(true)
                    carOwnerQuoteViewModel.saveQuote(draftData)
                    return
                }
            }
        }
        // Draft and record pages save when the rebuilt form differs from the loaded one, or when a
        // need name was picked.
        if (pageType == TYPE_ADD_QUOTE || pageType == TYPE_RECEIPT_CHECK_DETAIL) {
            val data = buildQuoteRequest(true)
            if (!isSameAsDraft(data) || userEdited) {
                showLoadingDefault()
                carOwnerQuoteViewModel.saveQuote(data)
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * With no draft loaded, the form is treated as unchanged.
     */
    private fun isSameAsDraft(data: InquiryForm): Boolean {
        val draft = braroZo ?: return true
        return data.isSameContent(draft)
    }

    /**
     * Order matters: views first so priceView exists, then view models so their observers are set,
     * then the intent, which starts loading. The root view is observed for keyboard layout
     * afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_owner_quote)
        setTitleText(getString(R.string.car_owner_quote_title))
        initViews()
        initViewModels()
        initFromIntent()
        // The first-launch flag is cleared before the guide is posted, so the guide shows once per
        // install. On that first launch default settings are used instead of loading them.
        val needLaunch = PrefsHelper.getBoolean("ec_inquiry_data", "inquiry_quotation_for_car_owner", true)
        if (needLaunch) {
            PrefsHelper.putBoolean("ec_inquiry_data", "inquiry_quotation_for_car_owner", false)
            val contentView: View = findViewById(R.id.quoteRootLayout)
            contentView.post { onFirstLaunch() }
        } else if (pageType != TYPE_ADD_QUOTE && pageType != TYPE_RECEIPT_CHECK_DETAIL) {
            quotationSettingViewModel.loadQualities()
        }
        val contentView: View = findViewById(android.R.id.content)
        activityRootView = (contentView as ViewGroup).getChildAt(0)
        observeRootLayout(activityRootView)
        startActivityByPath("/inquiry/carOwnerQuotation")
        AnalyticsUtils.onEvent("app_chezhu_shengchengbaojia")
        startTime = System.currentTimeMillis()
    }

    /**
     * Runs after the first layout so the popup has a window to attach to. Setting the default
     * settings through the LiveData sends them down the same observer path as a server result.
     */
    private fun onFirstLaunch() {
        showTipPopup()
        if (pageType != TYPE_ADD_QUOTE && pageType != TYPE_RECEIPT_CHECK_DETAIL) {
            quotationSettingViewModel.qualitiesLiveData.value = QuoteSettings()
        }
        loadInitialItems()
    }

    /**
     * The settings screen opens only once settings exist. is_draft tells it whether this quote is
     * a draft or record page, and the result comes back under REQUEST_QUOTATION_SETTING.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        if (id == R.id.menuQuotationSetting && quotationSetting != null) {
            val bundle = Intent()
            bundle.putExtra("quotation_setting", quotationSetting)
            bundle.putExtra(
                "is_draft",
                pageType == TYPE_ADD_QUOTE || pageType == TYPE_RECEIPT_CHECK_DETAIL,
            )
            bundle.setClass(this, CECQuotationSettingActivity::class.java)
            startActivityForResult(bundle, REQUEST_QUOTATION_SETTING)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Full-screen guide with two steps. The first tap swaps the intro text for the result and
     * receipt text and relabels the button; the second tap closes it and opens the receipt
     * settings dialog. The close button is raised by the navigation bar height so the bar does not
     * cover it.
     */
    private fun showTipPopup() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.popup_car_owner_quote_guide, null)
        val title = contentView.findViewById<TextView>(R.id.tvGuideTitle)
        val info = contentView.findViewById<TextView>(R.id.tvGuideInfo)
        val result = contentView.findViewById<TextView>(R.id.tvGuideResult)
        val receipt = contentView.findViewById<TextView>(R.id.tvGuideReceipt)
        val close = contentView.findViewById<TextView>(R.id.tvGuideNext)
        val navBarHeight = ScreenUtils2.getNavigationBarHeight(this)
        val layoutParams = close.getLayoutParams()
        if (navBarHeight > 0 && layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.bottomMargin += navBarHeight
            close.setLayoutParams(layoutParams)
        }
        val window = PopupWindowHelper.showFullScreenPopup(contentView)
        contentView.setOnClickListener(object : ViewClickListener() {
            private var firstStep = true

            override fun onViewClick(v: View) {
                if (firstStep) {
                    firstStep = false
                    title.visibility = View.INVISIBLE
                    info.visibility = View.INVISIBLE
                    result.visibility = View.VISIBLE
                    receipt.visibility = View.VISIBLE
                    close.text = getResources().getString(R.string.guide_got_it)
                } else {
                    window.dismiss()
                    pendingSetting = QuoteSettings()
                    ReceiptDialogs.showReceiptDialog(
                        this@CECCarOwnerQuoteActivity,
                        pendingSetting,
                    ) { settingBean -> onSettingConfirmed(settingBean) }
                }
            }

            // Unchanged settings do nothing. Otherwise they are applied to the list, and for new
            // quotes they are also saved on the server, with loading ended in onSuccessLoaded.
            private fun onSettingConfirmed(settingBean: QuoteSettings) {
                if (settingBean.isSameAs(quotationSetting)) return
                quotationSetting = pendingSetting
                applyQuotationSetting(quotationSetting)
                if (pageType == TYPE_ADD_QUOTE || pageType == TYPE_RECEIPT_CHECK_DETAIL) {
                    return
                }
                showLoadingDefault()
                quotationSettingViewModel.saveQuoteSettings(settingBean)
            }
        })
    }

    /**
     * Handles three results, all only on RESULT_OK with data: a scanned VIN, new settings, and the
     * part picker selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (REQUEST_SCAN_VIN == requestCode) {
                val vinCode = data.getStringExtra("vinCode")
                if (!StringUtils3.isEmpty(vinCode)) {
                    showLoadingDefault()
                    // The scanned VIN stays editable, and the brand query result arrives in
                    // onVinBrandsLoaded, which hides the loading state.
                    findViewById<CECCarInfoBar>(R.id.carInfoBar).setPlateState(vinCode, true)
                    if (vinCode != null) {
                        carOwnerQuoteViewModel.queryVinBrands(vinCode)
                    }
                }
            } else if (REQUEST_QUOTATION_SETTING == requestCode) {
                val qualities = data.getSerializableExtra("quotation_setting") as QuoteSettings?
                applyQuotationSetting(qualities)
            } else if (REQUEST_PICK_ACCESSORIES == requestCode) {
                // Reconciles the picker result with the list. Example: the list holds catalogue
                // parts A and B, and the picker returns A and C. B is removed and its price and
                // count are taken off its need. A is dropped from the returned list because it is
                // already shown. C is then inserted under userNeedsBean.
                val intentParams = data.getSerializableExtra("params")
                if (intentParams is InquiryRequest) {
                    // drop parts that were deselected; parts still selected are removed from the pick list
                    for (i in quoteItems.size - 1 downTo 0) {
                        val item = quoteItems[i]
                        if (item is PartsBean && item.getType() == TYPE_ITEM) {
                            var removed = true
                            for (j in intentParams.selectedAccessItems.size - 1 downTo 0) {
                                if (item.getQuoteId() == intentParams.selectedAccessItems[j].getQuoteId()) {
                                    intentParams.selectedAccessItems.removeAt(j)
                                    removed = false
                                    break
                                }
                            }
                            if (removed) {
                                quoteItems.removeAt(i)
                                item.getParent().setTotalPrice(
                                    (item.getParent().getTotalPriceForInt() - item.getTotalPrice()).toString(),
                                )
                                item.getParent().setTotalCount(
                                    item.getParent().getTotalCount() - item.getCount(),
                                )
                            }
                        }
                    }
                    // Second pass over the list. It renumbers every part and button per need and
                    // prices the remaining picked parts for userNeedsBean. appended records the
                    // index of that need's add button.
                    var appended = 0
                    var findButton = false
                    var number = 1
                    for (i in 0 until quoteItems.size) {
                        val item = quoteItems[i]
                        if (item.getType() == TYPE_USER_NEEDS) {
                            // Only the add button under the need that opened the picker receives
                            // the new parts.
                            findButton = item == userNeedsBean
                            number = 1
                        }
                        if (item is PartsBean) {
                            if (findButton && item.getType() == TYPE_ADD_BTN) {
                                // New parts are numbered after the need's existing parts, with
                                // count 1, current pricing, and their price and count added to the
                                // need's totals. The add button then takes the next serial.
                                for (collected in intentParams.selectedAccessItems) {
                                    collected.setType(TYPE_ITEM)
                                    collected.setSerial(number++)
                                    collected.setCount(1)
                                    calculatePartPrice(collected)
                                    collected.setParent(userNeedsBean)
                                    userNeedsBean.setTotalPrice(
                                        (userNeedsBean.getTotalPriceForInt() + collected.getTotalPrice()).toString(),
                                    )
                                    userNeedsBean.setTotalCount(userNeedsBean.getTotalCount() + 1)
                                }
                                appended = i
                            }
                            item.setSerial(number++)
                        }
                    }
                    // Inserting at the add button's index puts the new parts just before it,
                    // keeping the order of need, parts and button.
                    quoteItems.addAll(appended, intentParams.selectedAccessItems)
                    findViewById<CECRenriLixCellRecycleView>(R.id.renriLixRecycleView).refresh()
                    carOwnerQuoteViewModel.priceRefreshLiveData.value = true
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears any keyboard scroll so the content is not left shifted when the screen comes
        // back.
        resetScroll(activityRootView)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_car_owner_quote, menu)
        return true
    }
}
