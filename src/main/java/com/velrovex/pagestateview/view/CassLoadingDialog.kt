/*
 * Shows a fixed-size loading dialog with an animated icon and an optional line of text.
 * showLoading stores the message and cancel flag, then shows the fragment. onCreateView inflates
 * the binding, and onActivityCreated sizes the window and installs the show and dismiss listeners.
 * The show listener reads the stored fields, so they must be set before show is called. It also
 * starts the icon animation, which the dismiss listener stops.
 */
package com.velrovex.pagestateview.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import res.DrawableIds
import res.ThemeIds
import dimens.Dimens
import ui.binding.PictureItemBinding

class CassLoadingDialog : DialogFragment() {

    /**
     * A null or empty message hides the title line and selects the no-message background in the
     * show listener.
     */
    private var message: String? = null
    private var binding: PictureItemBinding? = null

    companion object Factory {
        fun create(): CassLoadingDialog {
            return CassLoadingDialog()
        }
    }

    /**
     * Copied into isCancelable only when the dialog is shown, so changing it after showing has no
     * effect until the next show.
     */
    private var cancelable = true
    /**
     * 120 dp converted to pixels; both sizes go into the window attributes, giving a square
     * window.
     */
    private var width = Dimens.dpToPx(120)
    private var height = Dimens.dpToPx(120)
    private var background: Drawable? = null

    fun showLoading(fm: FragmentManager, tag: String?, message: String?, cancelable: Boolean) {
        // A fragment that is already added is removed first, so show can add it again.
        if (this.isAdded) {
            fm.beginTransaction().remove(this).commit()
        }
        this.message = message
        this.cancelable = cancelable
        super.show(fm, tag)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            val attributes = it.attributes
            attributes.width = width
            attributes.height = height
            it.attributes = attributes
            it.setBackgroundDrawable(background ?: ColorDrawable(Color.TRANSPARENT))
        }

        dialog?.setCanceledOnTouchOutside(false)

        dialog?.setOnShowListener {
            // isEmpty is true for both a null and an empty string.
            if (TextUtils.isEmpty(message)) {
                binding?.imageView?.setBackgroundResource(DrawableIds.withoutMessage)
                binding?.titleView?.visibility = View.GONE
            } else {
                binding?.imageView?.setBackgroundResource(DrawableIds.withMessage)
                binding?.titleView?.visibility = View.VISIBLE
                binding?.titleView?.text = message
            }
            isCancelable = cancelable
            animationDrawable.start()
        }

        dialog?.setOnDismissListener {
            // Removes the fragment even after its state has been saved, then stops the animation
            // that the show listener started.
            this.dismissAllowingStateLoss()
            animationDrawable.stop()
            binding?.iconView?.clearAnimation()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = PictureItemBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun getTheme(): Int {
        return ThemeIds.dialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), ThemeIds.dialogStyle)
    }

    /**
     * Read only after onCreateView. A null binding or a non-animation drawable makes the cast
     * throw; each read takes the drawable of the current view, so a recreated view is animated.
     */
    private val animationDrawable
        get() = binding?.iconView?.drawable as AnimationDrawable
}
