/*
 * Shows a bottom sheet with four options and reports the tapped one as an index from 0 to 3.
 * newInstance shows the sheet at once when it is given an activity. The caller can attach the
 * listener afterwards with setClickListener, because the listener is read only when an option is
 * clicked. Once the view exists, onViewCreated wires each option through findCachedView, whose
 * cache onDestroyView empties.
 */
package com.velrovex.platform.uikit.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import uikit.R

class CECPhotosOperationMenuDialog : BottomSheetDialogFragment() {

    /**
     * Keyed by view id, it holds only views that were found, so a missing id is searched again on
     * each call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * This is empty by default, so a tap before setClickListener only dismisses the sheet.
     */
    private var clickListener: (Int) -> Unit = {}

    companion object {
        @JvmStatic
        fun newInstance(activity: FragmentActivity?): CECPhotosOperationMenuDialog {
            val dialog = CECPhotosOperationMenuDialog()
            // With a null activity the dialog is returned without being shown.
            activity?.let { dialog.show(it.supportFragmentManager, "CECPhotosOperationMenuDialog") }
            return dialog
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clears the window background so the inflated layout's own background is what shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isCancelable = true
    }

    override fun onResume() {
        super.onResume()
        (view?.parent as? ViewGroup)?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_photos_operation_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
    }

    /**
     * Each cast throws if its id is missing or is not an AppCompatTextView, so this needs the
     * inflated view and all four ids.
     */
    fun setClickListeners() {
        (findCachedView(R.id.tv_first_option) as AppCompatTextView).setOnClickListener {
            onFirstOptionClick(it)
        }

        (findCachedView(R.id.tv_second_option) as AppCompatTextView).setOnClickListener {
            onSecondOptionClick(it)
        }

        (findCachedView(R.id.tv_third_option) as AppCompatTextView).setOnClickListener {
            onThirdOptionClick(it)
        }

        (findCachedView(R.id.tv_fourth_option) as AppCompatTextView).setOnClickListener {
            onFourthOptionClick(it)
        }
    }

    private fun onFirstOptionClick(view: View) {
        // Dismisses first and then reports index 0; the other options follow the same order with
        // 1, 2 and 3.
        dismiss()
        clickListener.invoke(0)
    }

    private fun onSecondOptionClick(view: View) {
        dismiss()
        clickListener.invoke(1)
    }

    private fun onThirdOptionClick(view: View) {
        dismiss()
        clickListener.invoke(2)
    }

    private fun onFourthOptionClick(view: View) {
        dismiss()
        clickListener.invoke(3)
    }

    // Looks a view up by id and remembers it until the view is destroyed
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views of the destroyed hierarchy so that a recreated view is looked up anew.
        clearViewCache()
    }

    fun setClickListener(listener: (Int) -> Unit) {
        this.clickListener = listener
    }
}
