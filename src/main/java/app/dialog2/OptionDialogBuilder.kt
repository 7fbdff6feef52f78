/*
 * Builds a bottom-anchored list dialog: the setters store the title, items and listener, and
 * create() inflates the layout, binds the views and sizes the window. The setters for title and
 * items must run before create(), since bindViews reads those fields only once. Item clicks go
 * through an inner wrapper that dismisses the dialog first. The wrapper reads the builder's
 * listener when the click happens, so a listener set after create() still receives clicks.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.R

/**
 * Options列表弹窗
 */
class OptionDialogBuilder(private val mContext: Context) {

    private var title: String = "请选择"
    private var items: List<String>? = null
    private var listener: OnItemClickListener? = null
    /**
     * No setter changes this field, so it stays true and every dialog built here can be cancelled
     * by the back key and by touching outside.
     */
    private var cancelable: Boolean = true

    fun setTitle(title: String): OptionDialogBuilder {
        this.title = title
        return this
    }

    fun setItems(items: List<String>): OptionDialogBuilder {
        this.items = items
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener): OptionDialogBuilder {
        this.listener = listener
        return this
    }

    fun create(): Dialog {
        val dialog = Dialog(mContext, R.style.prompt_text)
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.dialog_options, null)
        dialog.setContentView(view)
        bindViews(dialog, view)

        dialog.setCancelable(cancelable)
        // The value passed here is then always true, so touching outside only becomes a way to
        // cancel when the dialog is cancelable.
        if (cancelable) {
            dialog.setCanceledOnTouchOutside(cancelable)
        }

        val dialogWindow: Window? = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)

        // Full width and content height, together with bottom gravity, make the dialog a sheet
        // along the bottom of the screen.
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow?.setLayout(width, height)

        val layoutParams = dialogWindow?.attributes
        layoutParams?.windowAnimations = R.style.cancel_text
        dialogWindow?.setWindowAnimations(R.style.cancel_text)

        return dialog
    }

    private fun bindViews(dialog: Dialog, view: View) {
        val titleTextView = view.findViewById<AppCompatTextView>(R.id.title)
        titleTextView.text = title

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Without items no adapter is set, so the list stays empty while the title and cancel
        // button still show.
        items?.let {
            recyclerView.adapter = ItemAdapter(it, DismissingItemClickListener(dialog, this))
        }

        val cancelView = view.findViewById<AppCompatTextView>(R.id.cancel)
        cancelView.setOnClickListener {
            dialog.dismiss()
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: String)
    }

    /**
     * Dismisses before forwarding, so the caller's handler runs with the dialog already closing.
     */
    private class DismissingItemClickListener(
        private val dialog: Dialog,
        private val builder: OptionDialogBuilder
    ) : OnItemClickListener {
        override fun onItemClick(position: Int, item: String) {
            dialog.dismiss()
            builder.listener?.onItemClick(position, item)
        }
    }
}
