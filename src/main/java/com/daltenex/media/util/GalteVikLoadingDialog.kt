/*
 * Shows a small fixed-size loading dialog with a looping animation and an optional line of text.
 * Callers use showWithMessage, which stores the message and cancel flag and then adds the
 * fragment. onCreateView inflates the layout, and onActivityCreated sizes the window and registers
 * the show and dismiss listeners. onDialogShown then applies the stored message, cancel flag and
 * animation once the window appears. The showing flag is set by showWithMessage and cleared by
 * both listeners, so it blocks only repeat calls made between showWithMessage and the next show or
 * dismiss callback.
 */
package com.daltenex.media.util

import android.app.Dialog
import android.content.DialogInterface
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
import app.binding2.ToolbarBinding
import app.core.DpConverter
import app.resid.DrawableIds
import app.resid.StringIds
import androidx.core.content.res.ResourcesCompat

class GalteVikLoadingDialog : DialogFragment() {
    
    companion object {
        fun newInstance(): GalteVikLoadingDialog = GalteVikLoadingDialog()
    }
    
    /**
     * Window size in pixels, 120 dp each way as converted by DpConverter, applied to the window
     * attributes in onActivityCreated.
     */
    private var width = DpConverter.dpToPx(120)
    private var height = DpConverter.dpToPx(120)
    private var background: Drawable? = null
    
    private var binding: ToolbarBinding? = null
    private var message: String? = null
    private var animation: AnimationDrawable? = null
    @Volatile
    private var showing = false
    
    
    /**
     * Stored by showWithMessage and applied only in onDialogShown, because the dialog may not
     * exist yet when the caller sets it.
     */
    private var cancelable: Boolean = true
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), StringIds.myDialog)
    }
    
    override fun getTheme(): Int {
        return StringIds.dialogPictureSelector
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ToolbarBinding.inflate(inflater, container, false)
        return binding!!.root
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        if (window != null) {
            val attributes = window.attributes
            attributes.width = width
            attributes.height = height
            window.attributes = attributes
            // Without a background the window is made transparent, so only the inflated layout is
            // visible.
            if (background != null) {
                window.setBackgroundDrawable(background)
            } else {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))   //设置背景为透明
            }
        }
        
        dialog?.apply {
            // Outside touches never close the dialog; back press and cancel are governed by the
            // cancelable flag applied in onDialogShown.
            setCanceledOnTouchOutside(false)
            setOnShowListener(::onDialogShown)
            setOnDismissListener(::onDialogDismissed)
        }
    }
    
    private fun onDialogShown(di: DialogInterface) {
        // Reset here, so a later showWithMessage call is accepted while this dialog is still on
        // screen.
        showing = false
        // An empty or null message picks the compact background and hides the text view; otherwise
        // the larger background is used and the text is shown.
        if (TextUtils.isEmpty(message)) {
            binding?.leftIcon?.setBackgroundResource(DrawableIds.loadingBgNoMessage)
            binding?.titleText?.visibility = View.GONE
        } else {
            binding?.leftIcon?.setBackgroundResource(DrawableIds.loadingBgWithMessage)
            binding?.titleText?.visibility = View.VISIBLE
            binding?.titleText?.text = message
        }
        
        setCancelable(cancelable)
        
        binding?.rightIcon?.clearAnimation()
        // Fragment.resources needs an attached context and throws otherwise, so a detached
        // fragment skips the animation.
        if (this@GalteVikLoadingDialog.context == null) return
        // The cast requires the resource to inflate to an AnimationDrawable; a fresh drawable is
        // loaded and started on every show.
        animation = ResourcesCompat.getDrawable(this@GalteVikLoadingDialog.resources, DrawableIds.loadingAnimation, null) as AnimationDrawable?
        binding?.rightIcon?.setImageDrawable(animation)
        animation?.start()
    }
    
    private fun onDialogDismissed(di: DialogInterface) {
        showing = false
        // Removes the fragment even if its state was already saved, so a dialog closed by back
        // press or cancel does not stay in the manager.
        this@GalteVikLoadingDialog.dismissAllowingStateLoss()
        animation?.stop()
        binding?.rightIcon?.clearAnimation()
    }
    
    fun showWithMessage(manager: FragmentManager, tag: String?, message: String?, needCancelable: Boolean) {
        if (showing) {
            return
        }
        showing = true
        // An instance that is already added is removed first, so show() below can add it again.
        if (this.isAdded) {
            manager.beginTransaction().remove(this).commit()
        }
        this.message = message
        this.cancelable = needCancelable
        super.show(manager, tag)
    }
}
