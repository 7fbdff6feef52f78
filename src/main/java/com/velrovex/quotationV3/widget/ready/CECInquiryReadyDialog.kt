/*
 * Shows a centered dialog listing the brands of a SupplyReadinessResponse, each as a logo with its
 * name. newInstance stores the response in the arguments under "supplyReadiness". onCreateView
 * then styles the window, inflates the layout and keeps the title, close button and flexbox
 * container. onViewCreated reads the response back and adds one item per brand. The arguments must
 * hold the response, because onViewCreated casts it without a null check and the cast throws on
 * null.
 */
package com.velrovex.quotationV3.widget.ready

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import app.core.DpConverter
import throttle.setThrottledClickListener as setThrottledClick
import app.resids.IdRes
import quotation.LayoutRes
import com.velrovex.base.image.CECImageUrlView
import com.google.android.flexbox.FlexboxLayout
import supply.SupplyReadinessResponse

class CECInquiryReadyDialog : DialogFragment() {

private var titleView: AppCompatTextView? = null
private var closeButton: AppCompatImageView? = null
private var imageContainer: FlexboxLayout? = null
private val viewCache: MutableMap<Int, View> = mutableMapOf()
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Both the window and its decor view are made transparent, so only the inflated layout's own
    // background is visible.
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)

    val params = dialog?.window?.attributes
    // The width is fixed at 320dp in pixels, while the height follows the content.
    params?.width = DpConverter.dpToPx(320)
    params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    params?.gravity = Gravity.CENTER

    // These calls dereference the dialog with !!, which relies on the fragment being shown as a
    // dialog. With these settings, both the back key and a touch outside the dialog close it.
    dialog!!.setCancelable(true)
    dialog!!.setCanceledOnTouchOutside(true)

    // Inflated with a null parent, so the layout's root is not measured against any container's
    // layout params.
    val view = LayoutInflater.from(context).inflate(LayoutRes.inquiryReadyDialog, null)

    this.titleView = view.findViewById(IdRes.titleView)
    this.closeButton = view.findViewById(IdRes.closeButton)
    this.imageContainer = view.findViewById(IdRes.imageContainer)
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    this.closeButton?.setThrottledClick { dialog!!.dismiss() }

    val data = arguments?.getSerializable("supplyReadiness") as SupplyReadinessResponse
    // A null brand list adds nothing. Otherwise each brand adds one logo-and-name item to the
    // flexbox, in list order.
    data.brands?.forEach { brand ->
      val itemView = LayoutInflater.from(view.context).inflate(LayoutRes.inquiryReadyBrandItem, null)
      val icon = itemView.findViewById<CECImageUrlView>(IdRes.itemImage)
      val text = itemView.findViewById<AppCompatTextView>(IdRes.itemText)
      icon.setImageUrl(brand.brandLogo)
      text.text = brand.carBrandNameCn

      imageContainer?.addView(itemView)
    }
  }

  companion object {
    fun newInstance(supplyReadiness: SupplyReadinessResponse): CECInquiryReadyDialog {
      val fragment = CECInquiryReadyDialog()
      val bundle = Bundle()
      bundle.putSerializable("supplyReadiness", supplyReadiness)
      fragment.arguments = bundle
      return fragment
    }
  }

  fun clearViewCache() {
    viewCache.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Empties viewCache after the superclass has torn down the view.
    clearViewCache()
  }
}
