/*
 * Bottom-sheet dialog that lists OrderInfo entries in a rounded RecyclerView, above a tip that
 * shows how many there are. The init block inflates the layout and wires the adapter, the close
 * icon and the confirm button. setOrderInfoList must then be called to fill the list and the tip.
 * Item clicks go through InfoAdapter to the same onButtonClick callback, while the confirm button
 * calls it with null and -1. The close icon only dismisses.
 */
package app.search

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import app.orderinfo.InfoAdapter
import com.zalrivik.price.R.id as IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import app.ui.click.setOnViewClick as setOnClick
import com.velrovex.base.util.DensityUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import inquiry.bean.OrderInfo

class OrderInfoDialog(context: Context, onButtonClick: (OrderInfo?, Int) -> Unit) :
    BottomSheetDialog(context) {

    var adapter: InfoAdapter? = null
    var tipView: TextView? = null
    var closeView: ImageView? = null
    private var confirmButton: Button? = null
    private var orderInfoList: List<OrderInfo>? = null

    /**
     * Runs at construction, so the views below are set before any caller can reach them.
     */
    init {
        val rootView = layoutInflater.inflate(ResourceIdsPrimary.dialogOrderInfo, null)
        setContentView(rootView)
        try {
            // setContentView places rootView inside a container. Its background is made
            // transparent. If the parent is not a ViewGroup, the cast throws and the error is only
            // logged.
            val viewParent = rootView.parent as ViewGroup
            viewParent.setBackgroundResource(android.R.color.transparent)
        } catch (e: Exception) {
            Logger.error(e.message)
        }

        val recyclerView = rootView.findViewById<RecyclerView>(IdRes.recyclerView)
        adapter = InfoAdapter(onButtonClick)
        // The outline provider plus clipToOutline clip the list's corners to the rounded rect.
        recyclerView.apply {
            outlineProvider = RoundOutlineProvider(context)
            clipToOutline = true
            layoutManager = LinearLayoutManager(context)
            // Inside apply, a bare adapter would mean RecyclerView.adapter, so the dialog's field
            // is named explicitly.
            adapter = this@OrderInfoDialog.adapter
        }
        tipView = rootView.findViewById(IdRes.tvTip)
        closeView = rootView.findViewById(IdRes.ivClose)
        confirmButton = rootView.findViewById(IdRes.btnConfirm)

        // Dismisses first, then reports confirm as a null item at index -1.
        confirmButton?.setOnClick {
            dismiss()
            onButtonClick.invoke(null, -1)
        }
        closeView?.setOnClick {
            dismiss()
        }

    }


    /**
     * The tip is a format string filled with the list size; for three orders, the count argument
     * is 3. An empty list gives 0 and an empty adapter.
     */
    fun setOrderInfoList(orderList: List<OrderInfo>) {
        orderInfoList = orderList
        tipView?.text = String.format(
            context.resources.getString(ResIds.inquiryOrderDialogTip),
            orderList.size
        )
        adapter?.setItems(orderList)
    }

    /**
     * Rounds the view's full current bounds with a 6dp radius, converted to pixels for the device
     * density. A null view leaves the outline unchanged.
     */
    class RoundOutlineProvider(private val mContext: Context) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (view != null) {
                outline?.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height,
                    DensityUtil.dp2px(mContext, 6f)
                )
            }
        }
    }
}
