/*
 * Shows a cancellable dialog that displays a phone number in spaced groups between two string
 * resources, and dials that number when its single neutral button is pressed. show builds both the
 * text and the dialog, and the button callback hands the raw number to onConfirm, which dials and
 * then dismisses.
 */
package app.user.login

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import com.velrovex.base.util.PhoneUtils
import app.dialog2.DialogBuilder
import res.StringRes

object MaskedPhoneDialog {
    private fun onConfirm(context: Context, content: String, dialog: DialogInterface?, which: Int) {
        // Dials the unformatted content, not the spaced text shown in the message.
        PhoneUtils.dial(context, content)
        if (dialog != null) {
            dialog.dismiss()
        }
    }

    fun show(context: Context, content: String) {
        if (content.isEmpty()) {
            return
        }
        val builder = StringBuilder()
        // Splits the number into groups of 3, 4 and the rest, each padded by spaces, so
        // 12345678901 becomes " 123 4567 8901 ".
        if (content.length > 7) {
            builder.append(" ").append(content.substring(0, 3)).append(" ")
                .append(content.substring(3, 7)).append(" ").append(
                    content.substring(7)
                ).append(" ")
        }

        val showContent = context.getString(StringRes.PHONE_PREFIX) + builder + context.getString(
            StringRes.PHONE_SUFFIX
        )

        val dialog = DialogBuilder(context)
            .setTitle(context.getString(StringRes.TITLE))
            .setMessage(showContent)
            .setTextSize(16f)
            .setCancelable(true)
            .setGravity(Gravity.CENTER)
            .setNeutralButton(context.getString(StringRes.CONFIRM)) { dialog, which ->
                onConfirm(context, content, dialog, which)
            }

        dialog.create().show()
    }
}
