/*
 * Shows a bottom-anchored, full-width dialog that offers to leave recording, stay, or cancel.
 * onViewCreated looks up the three buttons, tints the cancel text from the launcher handler when
 * one exists, and wires throttled click handlers. Confirm and stay call the matching
 * RecordExitListener method before dismissing. Cancel only dismisses and notifies no listener.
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.click.setThrottledClickListener
import app.media3.GalteVikLauncher
import app.resid.IdIds
import app.resid.LayoutIds
import app.resid.StringIds

class CassRecordExitDialog : DialogFragment() {
    private var confirmButton: AppCompatTextView? = null
    private var stayButton: AppCompatTextView? = null
    private var cancelButton: AppCompatTextView? = null
    
    companion object {
        fun newInstance() = CassRecordExitDialog()
    }
    
    private var listener: RecordExitListener? = null
    
    override fun getTheme(): Int {
        return StringIds.dialogGift
    }
    
    /**
     * Callbacks for the confirm and stay choices; cancel has no callback.
     */
    interface RecordExitListener {
        fun onConfirm()
        
        fun onStay()
    }
    
    fun setListener(listener: RecordExitListener?) {
        this.listener = listener
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so XML root layout params are dropped; the window width and
        // position are set in onStart.
        return inflater.inflate(LayoutIds.recordExitDialog, null)
    }
    
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        // Applied in onStart, once the dialog window exists, to pin the dialog to the bottom at
        // full width over a transparent window background.
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.setAttributes(params)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        confirmButton = view.findViewById(IdIds.videoQuitConfirm)
        stayButton = view.findViewById(IdIds.stayButton)
        cancelButton = view.findViewById(IdIds.cancelButton)
        // Without a handler, the cancel text keeps the color from the layout.
        GalteVikLauncher.instanceProvider.handler?.let { handler ->
            cancelButton?.setTextColor(ContextCompat.getColor(requireContext(), handler.cancelBtnColor))
        }
        confirmButton?.setThrottledClickListener(click = ::onConfirmClick)
        stayButton?.setThrottledClickListener(click = ::onStayClick)
        cancelButton?.setThrottledClickListener(click = ::onCancelClick)
    }
    
    private fun onConfirmClick(v: View?) {
        // Unlike the delete dialog, this dialog calls the listener before dismissing.
        listener?.onConfirm()
        this.dismiss()
    }
    
    private fun onStayClick(v: View?) {
        listener?.onStay()
        this.dismiss()
    }
    
    private fun onCancelClick(v: View?) {
        this.dismiss()
    }
}
