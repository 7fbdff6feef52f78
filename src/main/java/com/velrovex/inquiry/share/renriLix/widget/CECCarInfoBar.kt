/*
 * Builds a vehicle-information input bar from a layout resource and keeps each field's clear
 * button, scan icon and length tip in step with focus, text and editability. The constructor
 * inflates the children, onFinishInflate wires text watchers, focus handlers and the province
 * dropdown, and bindKeyboards then attaches two on-screen keyboard views and swaps between them on
 * touch. setPlateState and setTextFieldState fill and lock fields, recording this in three flags
 * that the touch handlers and the VIN watcher read later. setHiddenSomeCell shows or hides whole
 * rows from QuoteSettings, and every child is reached through findViewCached, which looks each id
 * up once and reuses it.
 */
package com.velrovex.inquiry.share.renriLix.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView
import com.velrovex.platform.uikit.keyboard.CECVINKeyboardView
import com.velrovex.platform.uikit.wiget.CECWrapTextView
import com.velrovex.uikit.text.CECNotBlankEditText

import app.brivora.QuoteSettings

import resources.R

import app.storage.PrefsHelper

import listener.SimpleTextWatcher
import listener.ViewClickListener

import java.util.Locale

/**
 * 车辆信息栏
 */
class CECCarInfoBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Maps a view id to the child found for it, so repeated findViewCached calls skip the tree
     * search; only non-null results are stored, so an id missing from the layout is searched again
     * on every call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Holds the same Context as getContext(); the touch handlers cast it to Activity, so the bar
     * must be created with an Activity context or those casts throw ClassCastException.
     */
    private val context: Context = getContext()

    /**
     * Cleared by setPlateState(false) and set by setPlateState(true); while false, touches on
     * plateInput do not swap keyboards and the VIN watcher keeps plateClear hidden.
     */
    private var plateEditable = true
    /**
     * Set by setPlateState(false) and read by the plateInput watcher: the next focused, non-empty
     * change hides vinInputTip instead of showing it, after which the watcher clears the flag.
     */
    private var plateReadOnly = false
    /**
     * Only ever cleared, by setTextFieldState(false); when false the thirdInput touch handler
     * returns at once without hiding the keyboards.
     */
    private var textEditable = true

    /**
     * Inflates the layout with this bar as parent, so every id used below resolves to a child of
     * this bar.
     */
    init {
        inflate(getContext(), R.layout.car_info_bar_layout_for_epc, this)
    }

    /**
     * Current dropdown text, which setupInputListeners first fills from the last saved province.
     */
    val province: String
        get() = findViewCached<CECEditAndSelectTextView>(R.id.plateProvince).text

    /**
     * Text of plateInput, the field that the VIN section listeners work on.
     */
    val vinCode: String
        get() = findViewCached<CECNotBlankEditText>(R.id.plateInput).text.toString()

    /**
     * The listener goes on vinScan, which setPlateState and setHiddenSomeCell may hide, so it only
     * fires while the icon is visible.
     */
    fun setVinScanOnClickListener(listener: ViewClickListener) {
        findViewCached<ImageView>(R.id.vinScan).setOnClickListener(listener)
    }

    /**
     * Fills plateInput and locks or unlocks it; a null plate is written as empty text. Locking
     * hides the clear and scan icons and removes focusability, while unlocking restores
     * focusability, ties the scan icon to the field's visibility and moves the cursor to the end.
     */
    fun setPlateState(plate: String?, editable: Boolean) {
        var pl = plate
        if (pl == null) {
            pl = ""
        }
        // Locked path: both flags change before the text is written, so the watcher and touch
        // handler already see the field as read-only when setText fires the watcher.
        if (!editable) {
            plateReadOnly = true
            plateEditable = false
            findViewCached<ImageView>(R.id.plateClear).visibility = View.GONE
            findViewCached<ImageView>(R.id.vinScan).visibility = View.GONE
            findViewCached<CECNotBlankEditText>(R.id.plateInput).isFocusable = false
            findViewCached<CECNotBlankEditText>(R.id.plateInput).isFocusableInTouchMode = false
            findViewCached<CECNotBlankEditText>(R.id.plateInput).setText(pl)
        }
        if (editable) {
            plateReadOnly = false
            plateEditable = true
            findViewCached<CECNotBlankEditText>(R.id.plateInput).isFocusable = true
            findViewCached<CECNotBlankEditText>(R.id.plateInput).isFocusableInTouchMode = true
            // Copies plateInput's visibility, so if setHiddenSomeCell has hidden the VIN row the
            // scan icon stays hidden too.
            findViewCached<ImageView>(R.id.vinScan).visibility =
                findViewCached<CECNotBlankEditText>(R.id.plateInput).visibility
            findViewCached<CECNotBlankEditText>(R.id.plateInput).setText(pl)
            // Cursor goes after the last character; a null plate gives position 0, matching the
            // empty text set above. For "ABC" the cursor lands at 3.
            findViewCached<CECNotBlankEditText>(R.id.plateInput)
                .setSelection(plate?.length ?: 0)
            // 让焦点下面的提示显示出来
            if (!StringUtils3.isEmpty(plate)
                && findViewCached<CECNotBlankEditText>(R.id.plateInput).hasFocus()
            ) {
                findViewCached<AppCompatTextView>(R.id.vinInputTip).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Writes the text (null becomes empty) and, when editable is false, hides thirdClear and
     * removes focusability; passing true changes only the text, so a locked field is not unlocked
     * here.
     */
    fun setTextFieldState(text: String?, editable: Boolean) {
        findViewCached<AppCompatEditText>(R.id.thirdInput).setText(text ?: "")
        if (!editable) {
            textEditable = false
            findViewCached<ImageView>(R.id.thirdClear).visibility = View.GONE
            findViewCached<AppCompatEditText>(R.id.thirdInput).isFocusable = false
            findViewCached<AppCompatEditText>(R.id.thirdInput).isFocusableInTouchMode = false
        }
    }

    /**
     * setupInputListeners runs only from here, so the bar must be inflated from XML for its
     * watchers, focus handlers and province list to be set up.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupInputListeners()
    }

    /**
     * Binds vinKeyboardView to plateInput and plateKeyboardView to nameInput, then sets touch
     * handlers so only the keyboard matching the touched field is shown; secondInput and
     * thirdInput hide both so the system keyboard can be used.
     */
    fun bindKeyboards(plateKeyboardView: CECVINKeyboardView, vinKeyboardView: CECVINKeyboardView) {
        vinKeyboardView.bindEditText(context, findViewCached<CECNotBlankEditText>(R.id.plateInput))
        findViewCached<CECNotBlankEditText>(R.id.plateInput)
            .setOnTouchListener { _: View?, event: MotionEvent ->
                if (!plateEditable) return@setOnTouchListener false
                // On press the system keyboard is hidden first and the keyboard swap is posted on
                // the field with a 100 ms delay, so the swap runs after the hide request.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboard(context as Activity)
                    findViewCached<CECNotBlankEditText>(R.id.plateInput).postDelayed({
                        plateKeyboardView.visibility = View.GONE
                        vinKeyboardView.visibility = View.VISIBLE
                    }, 100)
                }
                // Returning false leaves the event to the EditText, so it still takes focus and
                // places the cursor.
                false
            }
        plateKeyboardView.bindEditTextAllowingIoq(
            context,
            findViewCached<AppCompatEditText>(R.id.nameInput),
            true
        )
        // Mirror of the plateInput handler with the two keyboards swapped and no editability
        // check.
        findViewCached<AppCompatEditText>(R.id.nameInput)
            .setOnTouchListener { _: View?, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboard(context as Activity)
                    findViewCached<CECNotBlankEditText>(R.id.plateInput).postDelayed({
                        vinKeyboardView.visibility = View.GONE
                        plateKeyboardView.visibility = View.VISIBLE
                    }, 100)
                }
                false
            }
        // On press both custom keyboards are hidden at once, without delay, leaving input to the
        // system keyboard.
        findViewCached<AppCompatEditText>(R.id.secondInput)
            .setOnTouchListener { _: View?, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    vinKeyboardView.visibility = View.GONE
                    plateKeyboardView.visibility = View.GONE
                }
                false
            }
        // Same as secondInput, but skipped while textEditable is false.
        findViewCached<AppCompatEditText>(R.id.thirdInput)
            .setOnTouchListener { _: View?, event: MotionEvent ->
                if (!textEditable) return@setOnTouchListener false
                if (event.action == MotionEvent.ACTION_DOWN) {
                    vinKeyboardView.visibility = View.GONE
                    plateKeyboardView.visibility = View.GONE
                }
                false
            }
    }

    /**
     * Shows or hides three rows from QuoteSettings: mileage drives the second row, car model name
     * the third and VIN the fourth, whose views use the plate ids. Each row's label, hint and
     * input take the chosen visibility directly.
     */
    fun setHiddenSomeCell(setting: QuoteSettings) {
        val secondCellVisibility =
            if (setting.isShowMileage) View.VISIBLE else View.GONE
        val thirdCellVisibility =
            if (setting.isShowCarModelName) View.VISIBLE else View.GONE
        val fourthCellVisibility =
            if (setting.isShowVin) View.VISIBLE else View.GONE
        // 第二项
        findViewCached<View>(R.id.secondLabel)
            .visibility = secondCellVisibility
        findViewCached<AppCompatTextView>(R.id.secondHint)
            .visibility = secondCellVisibility
        findViewCached<AppCompatEditText>(R.id.secondInput)
            .visibility = secondCellVisibility
        // 第二项的清空按钮
        if (findViewCached<ImageView>(R.id.secondClear).visibility != View.GONE) {
            // Only a clear button that is not GONE is changed, so showing a row never reveals a
            // clear button the text and focus handlers had hidden; the third and fourth rows
            // follow the same rule.
            findViewCached<ImageView>(R.id.secondClear)
                .visibility = secondCellVisibility
        }
        findViewCached<AppCompatTextView>(R.id.secondTip)
            .visibility = secondCellVisibility

        // 第三项
        findViewCached<View>(R.id.thirdLabel)
            .visibility = thirdCellVisibility
        findViewCached<CECWrapTextView>(R.id.thirdWrap)
            .visibility = thirdCellVisibility
        findViewCached<AppCompatEditText>(R.id.thirdInput)
            .visibility = thirdCellVisibility
        // 第三项的清空按钮
        if (findViewCached<ImageView>(R.id.thirdClear).visibility != View.GONE) {
            findViewCached<ImageView>(R.id.thirdClear)
                .visibility = thirdCellVisibility
        }

        // 第四项
        findViewCached<View>(R.id.plateDivider)
            .visibility = fourthCellVisibility
        findViewCached<CECWrapTextView>(R.id.plateWrap)
            .visibility = fourthCellVisibility
        findViewCached<CECNotBlankEditText>(R.id.plateInput)
            .visibility = fourthCellVisibility
        // 第四项的清空按钮
        if (findViewCached<ImageView>(R.id.plateClear).visibility != View.GONE) {
            findViewCached<ImageView>(R.id.plateClear)
                .visibility = fourthCellVisibility
        }

        // The scan icon follows the row only while plateInput is focusable, that is, not locked by
        // setPlateState(false); a locked field keeps it GONE even when the row is shown.
        if (findViewCached<CECNotBlankEditText>(R.id.plateInput).isFocusable) {
            // 能够编辑的情况
            findViewCached<ImageView>(R.id.vinScan)
                .visibility = fourthCellVisibility
        } else {
            // 不能编辑的情况
            findViewCached<ImageView>(R.id.vinScan)
                .visibility = View.GONE
        }
        // The tip is only changed when it is showing or already has text, so a GONE tip with no
        // text stays GONE when the row is shown.
        if (findViewCached<AppCompatTextView>(R.id.vinInputTip).visibility != View.GONE
            || findViewCached<AppCompatTextView>(R.id.vinInputTip).text.isNotEmpty()
        ) {
            findViewCached<AppCompatTextView>(R.id.vinInputTip)
                .visibility = fourthCellVisibility
        }
    }

    /**
     * Sets up the province dropdown and, for each of the four inputs, a watcher and focus handler
     * that show the clear button only while the field is focused and non-empty, plus a clear
     * button that empties the field. Each call adds another watcher and replaces the other
     * listeners.
     */
    fun setupInputListeners() {
        // =========================== 省简称 ===========================
        val carProvinceArray = context.resources.getStringArray(R.array.inquiry_province_selection)
        // The array's first entry is shown first but is replaced below by the saved province.
        val provinceList = arrayListOf(*carProvinceArray)
        findViewCached<CECEditAndSelectTextView>(R.id.plateProvince)
            .setInputType(InputType.TYPE_CLASS_TEXT)
        findViewCached<CECEditAndSelectTextView>(R.id.plateProvince)
            .setMaxLength(10)
        findViewCached<CECEditAndSelectTextView>(R.id.plateProvince)
            .setList(provinceList)
        findViewCached<CECEditAndSelectTextView>(R.id.plateProvince)
            .setText(carProvinceArray[0])
        findViewCached<CECEditAndSelectTextView>(R.id.plateProvince)
            .setDropDownItemCount(5.5f)
        findViewCached<CECEditAndSelectTextView>(R.id.plateProvince)
            .setIsBold(false)
        findViewCached<CECEditAndSelectTextView>(R.id.plateProvince)
            .setTextEventListener(object : CECEditAndSelectTextView.TextEventListener {
                override fun onItemSelected(selectedIndex: Int, selectStr: String?) {
                }

                override fun onFocusChanged(hasFocus: Boolean) {
                    if (!hasFocus) {
                        // 记住选中的内容
                        val content = findViewCached<CECEditAndSelectTextView>(R.id.plateProvince).text
                        // Saved when the dropdown loses focus, under the same file and key read
                        // below, so the choice is restored at the next setup.
                        PrefsHelper.putString("ec_inquiry_data", "inquiry_last_car_province", content)
                    }
                }
            })
        // The stored province overrides the array default; with nothing stored the fallback 京 is
        // shown.
        val textInDb =
            PrefsHelper.getString("ec_inquiry_data", "inquiry_last_car_province", "京")
        findViewCached<CECEditAndSelectTextView>(R.id.plateProvince)
            .setText(textInDb)

        // =========================== 车牌号 ===========================
        findViewCached<AppCompatEditText>(R.id.nameInput)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(text: Editable?) {
                    // The clear button shows only while the field has text and focus; emptying it,
                    // including through the clear button, hides it again. The second and third
                    // fields repeat this pattern.
                    if (text?.isNotEmpty() == true
                        && findViewCached<AppCompatEditText>(R.id.nameInput).hasFocus()
                    ) {
                        findViewCached<ImageView>(R.id.nameClear).visibility = View.VISIBLE
                    } else {
                        findViewCached<ImageView>(R.id.nameClear).visibility = View.GONE
                    }
                }
            })
        findViewCached<AppCompatEditText>(R.id.nameInput).setOnFocusChangeListener { _, hasFocus ->
            onNameFocusChanged(hasFocus)
        }
        findViewCached<ImageView>(R.id.nameClear).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                findViewCached<AppCompatEditText>(R.id.nameInput).setText("")
            }
        })

        // =========================== 第二项 ===========================
        findViewCached<AppCompatEditText>(R.id.secondInput)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(text: Editable?) {
                    if (text?.isNotEmpty() == true
                        && findViewCached<AppCompatEditText>(R.id.secondInput).hasFocus()
                    ) {
                        findViewCached<ImageView>(R.id.secondClear).visibility = View.VISIBLE
                    } else {
                        findViewCached<ImageView>(R.id.secondClear).visibility = View.GONE
                    }
                }
            })
        findViewCached<AppCompatEditText>(R.id.secondInput).setOnFocusChangeListener { _, hasFocus ->
            onSecondFocusChanged(hasFocus)
        }
        findViewCached<ImageView>(R.id.secondClear).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                findViewCached<AppCompatEditText>(R.id.secondInput).setText("")
            }
        })

        // =========================== 第三项 ===========================
        findViewCached<AppCompatEditText>(R.id.thirdInput)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(text: Editable?) {
                    if (text?.isNotEmpty() == true
                        && findViewCached<AppCompatEditText>(R.id.thirdInput).hasFocus()
                    ) {
                        findViewCached<ImageView>(R.id.thirdClear).visibility = View.VISIBLE
                    } else {
                        findViewCached<ImageView>(R.id.thirdClear).visibility = View.GONE
                    }
                }
            })
        findViewCached<AppCompatEditText>(R.id.thirdInput).setOnFocusChangeListener { _, hasFocus ->
            onThirdFocusChanged(hasFocus)
        }
        findViewCached<ImageView>(R.id.thirdClear).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                findViewCached<AppCompatEditText>(R.id.thirdInput).setText("")
            }
        })

        // =========================== VIN码 ===========================
        findViewCached<CECNotBlankEditText>(R.id.plateInput)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(text: Editable?) {
                    // With focused, non-empty text the clear button shows unless the field is
                    // locked, and the tip is rebuilt on every change; typing the 17th character,
                    // for example, rebuilds it with length 17 and the matching colour.
                    if (text?.isNotEmpty() == true
                        && findViewCached<CECNotBlankEditText>(R.id.plateInput).hasFocus()
                    ) {
                        findViewCached<ImageView>(R.id.plateClear).visibility = View.VISIBLE
                        if (!plateEditable) {
                            findViewCached<ImageView>(R.id.plateClear).visibility = View.GONE
                        }
                        // A pending read-only flag hides the tip for this one change instead of
                        // rebuilding it.
                        if (plateReadOnly) {
                            findViewCached<AppCompatTextView>(R.id.vinInputTip).visibility =
                                View.GONE
                        } else {
                            findViewCached<AppCompatTextView>(R.id.vinInputTip).visibility =
                                View.VISIBLE
                            setVinInputHintState(text.toString())
                        }
                        // Cleared here, so plateReadOnly affects at most one focused change.
                        plateReadOnly = false
                    } else {
                        // Empty or unfocused text hides both the clear button and the tip.
                        findViewCached<ImageView>(R.id.plateClear).visibility = View.GONE
                        findViewCached<AppCompatTextView>(R.id.vinInputTip).visibility = View.GONE
                    }
                }
            })
        findViewCached<CECNotBlankEditText>(R.id.plateInput).setOnFocusChangeListener { _, hasFocus ->
            onVinFocusChanged(hasFocus)
        }
        findViewCached<ImageView>(R.id.plateClear).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                findViewCached<CECNotBlankEditText>(R.id.plateInput).setText("")
            }
        })
    }

    /**
     * Leaving the field hides the clear button; entering shows it only if text is already present.
     * onSecondFocusChanged and onThirdFocusChanged apply the same rule to their fields.
     */
    private fun onNameFocusChanged(hasFocus: Boolean) {
        val text = findViewCached<AppCompatEditText>(R.id.nameInput).text
        if (text == null || text.isEmpty()) {
            findViewCached<ImageView>(R.id.nameClear).visibility = View.GONE
        } else {
            findViewCached<ImageView>(R.id.nameClear).visibility =
                if (hasFocus) View.VISIBLE else View.GONE
        }
    }

    private fun onSecondFocusChanged(hasFocus: Boolean) {
        val text = findViewCached<AppCompatEditText>(R.id.secondInput).text
        if (text == null || text.isEmpty()) {
            findViewCached<ImageView>(R.id.secondClear).visibility = View.GONE
        } else {
            findViewCached<ImageView>(R.id.secondClear).visibility =
                if (hasFocus) View.VISIBLE else View.GONE
        }
    }

    private fun onThirdFocusChanged(hasFocus: Boolean) {
        val text = findViewCached<AppCompatEditText>(R.id.thirdInput).text
        if (text == null || text.isEmpty()) {
            findViewCached<ImageView>(R.id.thirdClear).visibility = View.GONE
        } else {
            findViewCached<ImageView>(R.id.thirdClear).visibility =
                if (hasFocus) View.VISIBLE else View.GONE
        }
    }

    /**
     * Besides the clear button, the VIN field drives vinInputTip: on gaining focus with text the
     * tip is shown and rebuilt for the current length, otherwise it is hidden. This path does not
     * read plateReadOnly or plateEditable.
     */
    private fun onVinFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            val text = findViewCached<CECNotBlankEditText>(R.id.plateInput).text
            if (text?.isNotEmpty() == true) {
                findViewCached<AppCompatTextView>(R.id.vinInputTip).visibility = View.VISIBLE
                setVinInputHintState(findViewCached<CECNotBlankEditText>(R.id.plateInput).text.toString())
            } else {
                findViewCached<AppCompatTextView>(R.id.vinInputTip).visibility = View.GONE
            }
        } else {
            findViewCached<AppCompatTextView>(R.id.vinInputTip).visibility = View.GONE
        }
        // Same clear-button rule as the other fields, evaluated after the tip has been updated.
        val text = findViewCached<CECNotBlankEditText>(R.id.plateInput).text
        if (text == null || text.isEmpty()) {
            findViewCached<ImageView>(R.id.plateClear).visibility = View.GONE
        } else {
            findViewCached<ImageView>(R.id.plateClear).visibility =
                if (hasFocus) View.VISIBLE else View.GONE
        }
    }

    /**
     * Formats the hint resource with the current length using the default locale, then colours
     * part of it: one colour when the length is exactly 17, another otherwise. The span runs from
     * index 3 to length − 4, so a 20-character result is coloured from 3 to 16; the formatted text
     * must be at least 7 characters or setSpan throws.
     */
    private fun setVinInputHintState(text: String) {
        val textLength = text.length
        // 第一段文本
        val firstText =
            String.format(Locale.getDefault(), context.getString(R.string.inquiry_vin_input_hint), textLength)
        val firstTextSpannable = SpannableString(firstText)
        val firstTextColorSpan = if (textLength == 17) {
            ForegroundColorSpan(Color.parseColor("#43c62c"))
        } else {
            ForegroundColorSpan(Color.parseColor("#F42C2C"))
        }
        // 按长度是否为17着色
        firstTextSpannable.setSpan(
            firstTextColorSpan, 3,
            firstText.length + 3 - 7,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        (findViewCached<AppCompatTextView>(R.id.vinInputTip)).text = firstTextSpannable
    }

    /**
     * Returns the child for id, searching the tree on first use and reusing the cached view
     * afterwards. The cast to T is unchecked, so asking for the wrong type for an id fails at the
     * caller, not inside this method.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        return (viewCache[id]
            ?: findViewById<View>(id)?.also {
                viewCache[id] = it
            }) as T
    }
}
