/*
 * A full-width dialog anchored to the bottom of the screen that lists the platform coupons it was
 * given. newInstance serializes a CECInquiryCouponBean into the arguments under "inquiryCoupon".
 * onCreateView sets up the window, inflates the layout and attaches a new CecCouponAdapter to a
 * vertical list. onViewCreated then reads the bean back, gives its platformCouponList to that
 * adapter and writes the coupon count into the title. onViewCreated uses the adapter and title
 * view created in onCreateView, and the fragment lifecycle runs onCreateView first.
 */
package com.velrovex.quotationV3.widget.coupon

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.click.setOnViewClick as click
import com.cassdk.quotationV3.R
import app.coupon.inquiry.CecInquiryCouponBean as CECInquiryCouponBean
import app.coupon.inquiry.CecCouponAdapter
import app.coupon.inquiry.CecPlatformCoupon
import com.velrovex.uikit.recyclerView.CECRecyclerView

class CECInquiryCouponListDialog : DialogFragment() {
    private var tvTitle: AppCompatTextView ?= null
    private var recyclerView: CECRecyclerView?=null
    private var imgClose: AppCompatImageView?=null
    private var couponAdapter : CecCouponAdapter?=null

    companion object{
        /**
         * Storing the bean in the arguments, rather than in a field, keeps it when the system
         * recreates the fragment; onViewCreated reads it back with the same key.
         */
        fun newInstance(data: CECInquiryCouponBean): CECInquiryCouponListDialog {
            val fragment = CECInquiryCouponListDialog()
            var bundle = Bundle()
            bundle.putSerializable("inquiryCoupon", data)
            fragment.arguments = bundle
            return fragment
        }
    }
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The window background is made transparent so only the layout's own background shows. The
        // attributes below make the dialog span the screen width, fit its height to the content
        // and sit at the bottom.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog?.window?.decorView?.setBackgroundColor(0x00000000)
        dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        // The back key and a tap outside the content both dismiss the dialog.
        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(true)
        //解析主页面
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_inquiry_coupon_list, null)
        this.tvTitle = rootView.findViewById(R.id.tv_coupon_title)
        this.recyclerView= rootView.findViewById(R.id.rv_coupon_list)
        this.imgClose=rootView.findViewById(R.id.iv_coupon_close)
        this.recyclerView?.layoutManager= LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
         // A new adapter is created every time the view is built. setCoupons goes through this
         // field, so it does nothing until onCreateView has run.
         couponAdapter = CecCouponAdapter()
        recyclerView?.adapter=couponAdapter
        return rootView
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var data = arguments?.getSerializable("inquiryCoupon") as CECInquiryCouponBean
         // When platformCouponList is null, the adapter stays empty and the title keeps the text
         // from the layout.
         data.platformCouponList?.apply {
              setCoupons(this)
             // The title carries the list size; for example, 3 coupons give "可使用券(3)".
             tvTitle?.text="可使用券("+size+")"
         }
        imgClose?.click {
            dialog!!.dismiss()
        }
    }

    fun setCoupons(cecPlatformCoupon: ArrayList<CecPlatformCoupon>) {
        couponAdapter?.setItems(cecPlatformCoupon)
    }
}
