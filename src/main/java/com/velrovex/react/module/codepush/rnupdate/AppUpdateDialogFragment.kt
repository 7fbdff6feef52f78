/*
 * Shows an update prompt with optional skip and close controls, a message, release notes, an
 * action button and a progress bar. createInstance stores the canSkip and isTestFlight flags in
 * the arguments. Setters may run before the view exists, so they keep their values in fields, and
 * onViewCreated applies them. Pressing the action button locks the dialog and hides its controls.
 * showProgress then swaps the button for the progress bar and closes the dialog once progress
 * reaches 101.
 */
package com.velrovex.react.module.codepush.rnupdate

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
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
import reactnative.StringIds
import app.reactnative.StringResources as StyleIds
import app.reactnative.ViewIds

class AppUpdateDialogFragment : DialogFragment() {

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
    // Before the view exists, actionButton is null and the listener is only stored. onViewCreated
    // then attaches it with the hide and lock steps below.
    actionButton?.setThrottledClickListener {
      // Once the update starts, back presses and outside touches can no longer close the dialog.
      // The controls are hidden before the caller's listener runs.
      isCancelable = false
      skipText?.visibility = View.GONE
      actionButton?.visibility = View.GONE
      closeIcon?.visibility = View.GONE
      listener.onClick(it)
    }
  }

  fun setNotes(notes: String?) {
    this.notes = notes
    // Null or empty notes leave the notes view's existing text unchanged.
    if (!notes.isNullOrEmpty()) notesView?.text = notes
  }

  private val viewCache: MutableMap<Int, View> = mutableMapOf()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    dialog?.window?.setBackgroundDrawable(ColorDrawable())
    return inflater.inflate(LayoutIds.appUpdate, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // A missing key reads as false, and missing arguments give null. The checks below treat both
    // cases as not skippable.
    val canSkip = arguments?.getBoolean("canSkip")
    val isTestFlight = arguments?.getBoolean("isTestFlight")

    skipText = view.findViewById(ViewIds.skipText)
    closeIcon = view.findViewById(ViewIds.closeIcon)
    skipText?.visibility = if (canSkip == true) View.VISIBLE else View.GONE
    closeIcon?.visibility = if (canSkip == true) View.VISIBLE else View.GONE

    notesView = view.findViewById(ViewIds.notesView)
    messageView = view.findViewById(ViewIds.messageView)
    actionButton = view.findViewById(ViewIds.actionButton)
    progressBar = view.findViewById(ViewIds.progressBar)

    // The button label depends only on the isTestFlight flag.
    actionButton?.text = if (isTestFlight == true) {
      resources.getString(StringIds.testFlightText)
    } else {
      resources.getString(StringIds.updateText)
    }

    // Combined with showProgress, the bar tops out at 100: a progress of 3 is shown as 6, 50 is
    // shown as 50, and 101 closes the dialog instead.
    progressBar?.max = 101
    // A null message is shown as an empty string.
    messageView?.text = message ?: ""
    // Multi-line messages are left-aligned, single-line ones centered
    message?.let {
      messageView?.gravity = if (it.contains("\n")) Gravity.LEFT else Gravity.CENTER
    }

    if (!notes.isNullOrEmpty()) notesView?.text = notes

    // Calling setActionListener again, now that actionButton exists, wraps the stored listener in
    // the locking and hiding steps.
    this.actionListener?.let { setActionListener(it) }
    // The same listener serves both skip and close. If none was set, neither control responds.
    this.dismissListener?.let {
      skipText?.setThrottledClickListener(it)
      closeIcon?.setThrottledClickListener(it)
    }
  }

  companion object {

    /**
     * The dialog it creates cannot be skipped and uses the regular update label.
     */
    fun newInstance(): AppUpdateDialogFragment = createInstance(canSkip = false, false)

    fun createInstance(canSkip: Boolean, isTestFlight: Boolean): AppUpdateDialogFragment {
      val fragment = AppUpdateDialogFragment()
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

  /**
   * Only stores the value. onViewCreated applies it, so calling this after the view exists does
   * not change the displayed text.
   */
  fun setMessage(message: String?) {
    this.message = message
  }

  /**
   * requireActivity throws if the fragment is detached. The UI work is posted to the main thread,
   * so callers can report progress from a background thread.
   */
  fun showProgress(progress: Int) {
    requireActivity().runOnUiThread {
      // Examples: -1 or 0 hides the button and shows the bar; 4 sets the bar to its floor of 6; 80
      // sets it to 80; 101 or more closes the dialog.
      if (progress <= 0) {
        actionButton?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
      } else if (progress <= 6) {
        progressBar?.progress = 6
      } else if (progress < 101) {
        progressBar?.progress = progress
      } else {
        dismiss()
      }
    }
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
