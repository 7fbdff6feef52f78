/*
 * Shows a local update prompt with optional skip and close controls, a scrollable message, notes,
 * an action button and a progress bar. newInstance stores the canSkip and isTestFlight flags in
 * the arguments, but onViewCreated reads only canSkip. Listeners and notes set before the view
 * exists are kept in fields and applied in onViewCreated. Unlike the other update dialog,
 * setMessage also updates a message view that already exists.
 */
package com.velrovex.react.module.codepush.rnupdate

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import throttle.setThrottledClickListener
import app.reactnative.LayoutIds
import app.reactnative.StringResources as StyleIds
import app.reactnative.ViewIds

class CECLocalUpdateDialogFragment : DialogFragment() {

  private var skipText: TextView? = null
  private var notesView: TextView? = null
  private var messageView: TextView? = null
  private var actionButton: Button? = null
  private var progressBar: ProgressBar? = null
  private var closeIcon: AppCompatImageView? = null
  private var notes: String? = null
  private var message: String? = null
  private var actionListener: View.OnClickListener? = null
  private var dismissListener: View.OnClickListener? = null

  fun setActionListener(listener: View.OnClickListener) {
    actionListener = listener
    actionButton?.setThrottledClickListener {
      // This locking wrapper applies only when setActionListener runs after the view exists.
      // Before that, actionButton is null and the listener is only stored.
      isCancelable = false
      skipText?.visibility = View.GONE
      actionButton?.visibility = View.GONE
      closeIcon?.visibility = View.GONE
      listener.onClick(it)
    }
  }

  fun setNotes(notes: String?) {
    this.notes = notes
    // Null or empty notes leave the notes view's text unchanged.
    if (!notes.isNullOrEmpty()) notesView?.text = notes
  }

  private val viewCache: MutableMap<Int, View> = mutableMapOf()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    dialog?.window?.setBackgroundDrawable(ColorDrawable())
    return inflater.inflate(LayoutIds.localUpdate, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Missing arguments give null, which the visibility checks treat the same as false.
    val canSkip = arguments?.getBoolean("canSkip")

    skipText = view.findViewById(ViewIds.skipText)
    closeIcon = view.findViewById(ViewIds.closeIcon)
    skipText?.visibility = if (canSkip == true) View.VISIBLE else View.GONE
    closeIcon?.visibility = if (canSkip == true) View.VISIBLE else View.GONE

    notesView = view.findViewById(ViewIds.notesView)
    messageView = view.findViewById(ViewIds.messageView)
    actionButton = view.findViewById(ViewIds.actionButton)
    progressBar = view.findViewById(ViewIds.progressBar)

    // Lets a long message scroll inside the text view's own bounds.
    messageView?.movementMethod = ScrollingMovementMethod.getInstance()
    progressBar?.max = 101
    messageView?.text = message ?: ""

    if (!notes.isNullOrEmpty()) notesView?.text = notes

    // A listener stored earlier is attached as-is. Pressing the button then runs it without
    // locking the dialog or hiding the skip, close and action controls.
    this.actionListener?.let { this.actionButton?.setThrottledClickListener(it) }
    // The same listener serves both skip and close. If none was set, neither control responds.
    this.dismissListener?.let {
      skipText?.setThrottledClickListener(it)
      closeIcon?.setThrottledClickListener(it)
    }
  }

  companion object {

    /**
     * Both flags are required and are stored under "canSkip" and "isTestFlight".
     */
    fun newInstance(canSkip: Boolean, isTestFlight: Boolean): CECLocalUpdateDialogFragment {
      val fragment =
        CECLocalUpdateDialogFragment()
      val bundle = Bundle()
      bundle.putBoolean("canSkip", canSkip)
      bundle.putBoolean("isTestFlight", isTestFlight)
      fragment.arguments = bundle
      return fragment
    }
  }

  fun clearViewCache() {
    viewCache.clear()
  }

  fun setMessage(message: String?) {
    this.message = message
    // If the view exists, the text updates at once. Otherwise onViewCreated shows the stored
    // value, with null shown as an empty string.
    messageView?.text = message ?: ""
  }

  fun setDismissListener(listener: View.OnClickListener) {
    dismissListener = listener
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Builds a plain Dialog with the StyleIds.textIdPrimary theme.
    return Dialog(requireContext(), StyleIds.textIdPrimary)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }
}
