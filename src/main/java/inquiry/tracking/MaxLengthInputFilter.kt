/*
 * Caps the text of an input at maxLength characters, shows a toast when an edit would go past it,
 * and keeps only as much of the new text as still fits.
 */
package inquiry.tracking

import android.text.InputFilter
import android.text.Spanned
import com.velrovex.base.util.ToastUtils

class MaxLengthInputFilter(
    @JvmField val maxLength: Int,
    @JvmField val message: String?
) : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // The resulting length is the inserted characters plus the dest characters outside the
        // replaced range. For example, with maxLength 10, an 8-character dest and 3 typed
        // characters, the total is 11, which goes past the cap. Returning null keeps the input as
        // typed.
        if (source == null || source.length < 0 || dest == null || (end - start) + (dest.length - (dend - dstart)) <= maxLength) {
            return null
        } else {
            if (message != null) {
                ToastUtils.showShortToast(message)
            } else {
                // Without a custom message, the toast text is built around maxLength.
                ToastUtils.showShortToast("请限制在" + maxLength + "字以内")
            }
            // Room left once the replaced range of dest is taken out
            val den = maxLength - (dest.length - (dend - dstart))

            if (den <= 0) {
                return ""
            }

            if (den >= end - start) {
                return null
            } else {
                // With 2 characters of room and start 0, enc becomes 2, so only the first two
                // typed characters are kept.
                var enc = den + start

                // Do not cut a surrogate pair in half
                if (Character.isHighSurrogate(source[enc - 1])) {
                    --enc
                    if (enc == start) {
                        return ""
                    }
                }

                return source.subSequence(start, enc)
            }
        }
    }
}
