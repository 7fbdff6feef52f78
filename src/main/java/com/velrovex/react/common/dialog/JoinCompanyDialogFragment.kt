/*
 * Shows a confirm/cancel dialog that also closes when its dismiss area is tapped. Callers register
 * listeners with setConfirmListener and setCancelListener, and onViewCreated attaches whichever
 * were stored, so a listener set after the view exists is not attached to the buttons.
 * onCreateDialog supplies the themed Dialog that onCreateView then shifts upward.
 */
package com.velrovex.react.common.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import throttle.setThrottledClickListener
import app.reactnative.LayoutIds
import app.reactnative.StringResources as StyleIds
import app.reactnative.ViewIds

class JoinCompanyDialogFragment : DialogFragment() {

private var confirmButton: Button? = null
private var cancelButton: Button? = null
private var confirmListener: View.OnClickListener? = null
private var cancelListener: View.OnClickListener? = null
private val viewCache: MutableMap<Int, View> = mutableMapOf()
  override fun onCreateView(
    inflater: LayoutInflater, 
    container: ViewGroup?, 
    savedInstanceState: Bundle?
  ): View? {
    dialog?.window?.apply {
      val params = attributes
      // A y offset of -100 pixels moves the window up from its gravity position. Reassigning
      // attributes makes the window apply the change.
      params?.y = -100
      attributes = params
      // A ColorDrawable built with no arguments has color 0, which gives the window a fully
      // transparent background.
      setBackgroundDrawable(ColorDrawable())
    }
    // The view is inflated against the container without attaching it; the fragment adds the
    // returned view itself.
    return inflater.inflate(LayoutIds.joinCompany, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    this.confirmButton = view.findViewById(ViewIds.confirmButton)
    this.cancelButton = view.findViewById(ViewIds.cancelButton)
    // A listener that was never set leaves its button with no click handler.
    confirmListener?.let { confirmButton?.setThrottledClickListener(it) }
    cancelListener?.let { cancelButton?.setThrottledClickListener(it) }

    view.findViewById<View>(ViewIds.dismissArea).setOnClickListener { dismiss() }
  }

  fun setConfirmListener(confirmListener: View.OnClickListener) {
    this.confirmListener = confirmListener
  }

  fun setCancelListener(cancelListener: View.OnClickListener) {
    this.cancelListener = cancelListener
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Builds a plain Dialog with the StyleIds.textIdSecondary theme; this is the dialog whose
    // window onCreateView adjusts.
    return Dialog(requireContext(), StyleIds.textIdSecondary)
  }

  companion object {
    fun newInstance(): JoinCompanyDialogFragment {
      return JoinCompanyDialogFragment()
    }
  }

  fun clearViewCache() {
    viewCache.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

}
