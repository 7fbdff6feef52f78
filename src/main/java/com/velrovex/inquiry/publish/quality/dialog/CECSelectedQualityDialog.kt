/*
 * Shows a list of Quality items from the fragment arguments in a full-width, bottom-anchored
 * dialog where the user can toggle items and confirm. newInstance stores the list; onViewCreated
 * loads it into a fragment-scoped QualityViewModel, and that model's qualities LiveData feeds the
 * adapter. A row click toggles the item at that position in the view model. Confirm passes the
 * view model's selected names to the listener from setOnConfirmListener, then dismisses. The
 * dialog also dismisses itself whenever it pauses.
 */
package com.velrovex.inquiry.publish.quality.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.inquiry9.Quality
import app.res.StringRes
import app.R
import click.setClickAction as setClickListener
import com.velrovex.uikit.recyclerView.CECRecyclerView
import inquiry.quality2.QualityDialogAdapter
import viewmodel.quality.QualityViewModel
import android.content.DialogInterface

class CECSelectedQualityDialog : DialogFragment() {
    companion object {
        /**
         * Build the dialog only through this factory. initViewModel reads the list back under the
         * same "qualities" key, and its cast throws if that argument is missing.
         */
        fun newInstance(qualities: ArrayList<Quality>): CECSelectedQualityDialog {
            val dialog = CECSelectedQualityDialog()
            val args = Bundle()
            args.putSerializable("qualities", qualities)
            dialog.arguments = args
            return dialog
        }
    }

    private var closeImage: AppCompatImageView? = null
    private var confirmButton: Button? = null
    private var recyclerView: CECRecyclerView? = null

    private var adapter: QualityDialogAdapter? = null

    private var viewModel: QualityViewModel? = null
    /**
     * Defaults to a no-op, so if no listener was set, confirming only dismisses the dialog.
     */
    private var confirmListener : (List<String>) -> Unit = {}

    private fun updateQualities(qualities: List<Quality>) {
        adapter?.setItems(qualities)
    }

    private fun initViewModel() {
        val data = arguments?.getSerializable("qualities") as ArrayList<Quality>
        viewModel = ViewModelProvider(this).get(QualityViewModel::class.java)
        viewModel?.setQualities(data)
        // The observer is bound to viewLifecycleOwner, which exists only after onCreateView
        // returns, so this must run from onViewCreated. The observer is removed when the view is
        // destroyed.
        viewModel?.qualities?.observe(viewLifecycleOwner) {
            updateQualities(it as List<Quality>)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The window and its decor view are both made transparent so no default dialog background
        // is drawn around the inflated layout.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)

        val windowParams = dialog?.window?.attributes
        windowParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams?.gravity = Gravity.BOTTOM

        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(true)

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_selected_quality, null)

        closeImage = view.findViewById(R.id.iv_close)
        confirmButton = view.findViewById(R.id.btn_confirm)
        recyclerView = view.findViewById(R.id.rv_quality)
        recyclerView?.layoutManager = LinearLayoutManager(dialog!!.context)

        adapter = QualityDialogAdapter()
        recyclerView?.adapter = adapter

        return view
    }

    /**
     * Any pause, even a brief one, closes the dialog instead of keeping it for when the user
     * returns.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeImage?.setClickListener {
            dismiss()
        }

        confirmButton?.setClickListener {
            // If the view model returns null, the listener is skipped, but the dialog is still
            // dismissed.
            viewModel?.getSelectedNames()?.let { ids ->
                confirmListener(ids)
            }
            dismiss()
        }

        initViewModel()

        // 点击事件处理
        recyclerView?.setOnItemClickListener { _, _, position, _ ->
            onQualityClick(position)
        }
    }

    private fun onQualityClick(position: Int) {
        viewModel?.apply {
            // The position indexes the view model's current list, which is the value the observer
            // last handed to the adapter.
            val quality = qualities?.value?.get(position)
            toggleQuality(quality)
        }
    }

    override fun getTheme(): Int {
        return StringRes.promptTextRes
    }

    fun setOnConfirmListener(listener: (List<String>) -> Unit) {
        confirmListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
