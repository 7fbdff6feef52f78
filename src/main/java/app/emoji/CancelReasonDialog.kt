/*
 * Builds, on construction, a centered dialog that can't be cancelled by the user and edits one
 * Field's value. init runs setupDialog, which inflates the layout and wires the views and buttons
 * in bindViews, then sets the input type and filters by fieldCode; callers then call show().
 * Confirm hands the text to onReasonConfirmed and Cancel calls onCancelled, and both close through
 * dismissDialog, which calls onDismiss first.
 */
package app.emoji

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import listener.ViewClickListener
import app.resources.LayoutRes
import app.resources.StringIds
import app.resources.ViewIds
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.platform.print.netBean.Field

/**
 * 输入字段内容的弹窗
 * */
class CancelReasonDialog(
    private val activity: CECBaseActivity,
    private val item: Field,
    private var listener: ReasonDialogListener
) {
    private val dialog = Dialog(activity, StringIds.dialogStyle)
    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private lateinit var view: View
    
    private lateinit var etReason: AppCompatEditText
    private lateinit var tvTitle: TextView

    private lateinit var btnCancel: AppCompatButton
    private lateinit var btnConfirm: AppCompatButton

    fun bindViews(view: View, context: Context) {
        etReason = view.findViewById(ViewIds.etReason)
        btnCancel = view.findViewById(ViewIds.btnCancel)
        btnConfirm = view.findViewById<AppCompatButton>(ViewIds.btnConfirm)
        tvTitle = view.findViewById<TextView>(ViewIds.tvTitle)
        tvTitle.text = item.fieldName
        // A null or empty default shows a hint built from the field name; otherwise the default is
        // prefilled. Filters are assigned later in setupDialog, so they don't cut this prefilled
        // text.
        if (item.defaultValue.isNullOrEmpty()) {
            etReason.hint = "请输入" + item.fieldName
        } else {
            etReason.setText(item.defaultValue.toString())
            // The cursor move is posted to the view's queue, so it runs after the current work; a
            // 6-character default puts the cursor after the sixth character.
            etReason.post {
                val length = item.defaultValue!!.length
                etReason.setSelection(length)
            }
        }

        // Cancel 按钮点击事件
        btnCancel.setOnClickListener(object : ViewClickListener() {
            // Loading is shown, and onCancelled plus the dismissal run later in a posted runnable.
            override fun onViewClick(v: View) {
                activity.showLoadingDefault()
                etReason.post {
                    activity.hideLoading()
                    listener.onCancelled()
                    dismissDialog()
                }
            }
        })

        // Confirm 按钮点击事件
        btnConfirm.setOnClickListener(object : ViewClickListener() {
            // The text is read first. Unlike Cancel, the listener and the dismissal run at once,
            // and only hiding the loading indicator is posted.
            override fun onViewClick(v: View) {
                val reason = etReason.text.toString()
                activity.showLoadingDefault()
                etReason.post { activity.hideLoading() }
                listener.onReasonConfirmed(reason)
                dismissDialog()
            }
        })

        // 点击弹出键盘
        etReason.setOnClickListener {
            etReason.post { KeyboardUtils.showKeyboard(activity, etReason) }
        }
    }

    /**
     * onDismiss fires before the dialog closes. When reached from a button, it fires after
     * onCancelled or onReasonConfirmed.
     */
    fun dismissDialog() {
        listener.onDismiss()
        dialog.dismiss()
    }

    /**
     * Stops focus from raising the keyboard, so it opens only through the explicit showKeyboard
     * calls. Any exception is printed and ignored.
     */
    fun disableSoftInput(editText: android.widget.EditText) {
        try {
            editText.setShowSoftInputOnFocus(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setupDialog(activity: Context) {
        view = inflater.inflate(LayoutRes.cancelOrderLayout, null)
        dialog.setContentView(view)
        bindViews(view,activity)

        // Make dialog window with WRAP_CONTENT
        dialog.window?.let { win ->
            val lp = win.attributes
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            win.attributes = lp
            win.setGravity(Gravity.CENTER)
        }

        // Back presses and outside taps can't close it, so only the two buttons dismiss it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        disableSoftInput(etReason)
        // Other fieldCode values keep the layout's defaults. For contactNumber, typing "12a"
        // passes the length filter, and then DigitsDashFilter drops the whole chunk because of the
        // 'a'.
        when (item.fieldCode) {
            "bankName" -> {
                etReason.filters =
                    arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(20))
            }

            "address" -> {
                etReason.filters =
                    arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(30))
            }

            "bankAccount" -> {
                etReason.inputType = InputType.TYPE_CLASS_NUMBER
                etReason.filters =
                    arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(25))
            }

            "contactNumber" -> {
                etReason.inputType = InputType.TYPE_CLASS_PHONE
                etReason.filters =
                    arrayOf(
                        EmojiInputFilter(),
                        InputFilter.LengthFilter(15),
                        DigitsDashFilter()
                    ) // 数字、-_
            }

        }
    }

    fun show() {
        dialog.show()
        // Auto show keyboard on open
        etReason.post { KeyboardUtils.showKeyboard(activity, etReason) }
    }

    /**
     * This block sits after the property initializers, which run in declaration order. That
     * ensures dialog and inflater already exist when setupDialog uses them.
     */
    init {
        setupDialog(activity)
    }
}
