/*
 * Shows a bottom-anchored, full-width confirmation dialog for deleting a picture. In
 * onViewCreated, the layout's confirm and cancel buttons get throttled click handlers. Both
 * buttons close the dialog, and confirm then notifies the DelPictureListener set through
 * setListener, if there is one.
 */
package com.daltenex.media.video

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import app.click.setThrottledClickListener
import app.resid.IdIds
import app.resid.LayoutIds
import app.resid.StringIds

class CassDelPictureDialog : DialogFragment() {
    private var confirmButton: AppCompatTextView? = null
    private var cancelButton: AppCompatTextView? = null
    
    companion object {
        fun newInstance() = CassDelPictureDialog()
    }
    
    private var listener: DelPictureListener? = null
    
    override fun getTheme(): Int {
        return StringIds.dialogGift
    }
    
    interface DelPictureListener {
        fun onConfirm()
    }
    
    fun setListener(listener: DelPictureListener?) {
        this.listener = listener
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the root's XML layout params are not applied; the window
        // size and position are set in onStart instead.
        return inflater.inflate(LayoutIds.delPictureDialog, null)
    }
    
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        
        // Runs in onStart, when the dialog window exists. Bottom gravity and match-parent width
        // place the dialog across the bottom, and the transparent background leaves only the
        // layout's own drawing visible.
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.setAttributes(params)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        confirmButton = view.findViewById(IdIds.videoTrimDelConfirm)
        cancelButton = view.findViewById(IdIds.cancelButton)
        confirmButton?.setThrottledClickListener(::onConfirmClick)
        cancelButton?.setThrottledClickListener(::onCancelClick)
    }
    
    
    private fun onConfirmClick(v: View?) {
        // Dismiss is requested before the listener runs, so the listener's work happens while the
        // dialog is already closing.
        this.dismiss()
        listener?.onConfirm()
    }
    
    private fun onCancelClick(v: View?) {
        this.dismiss()
    }
}
