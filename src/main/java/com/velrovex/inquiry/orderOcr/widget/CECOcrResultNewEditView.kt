/*
 * A RelativeLayout panel for editing OCR-recognised part entries, with a list backed by
 * OcrPartsAdapter, a result image and close and confirm buttons. The constructor inflates the
 * layout into the panel, and onFinishInflate then finds the child views and creates and wires the
 * adapter, so the other methods reach the list only after that. Callers pass a record through
 * bindItem, which shows or hides the image and sizes the confirm button from the record. Confirm
 * checks that every part has a name before handing the list to the CircleSelectListener, and close
 * hides the panel and tells the same listener. onMeasure replaces the height with a header plus a
 * list that is capped in height.
 */
package com.velrovex.inquiry.orderOcr.widget

import app.inquiry.ocr.OcrPartsAdapter
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.view.setOnClick as setClickListener
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.base.util.ToastUtils
import inquiry.callback.CircleSelectListener
import cec.inquiry.OcrListItem
import app.resids.IdRes
import resources.LayoutRes
import app.resids.ResIds

class CECOcrResultNewEditView : RelativeLayout {

    private var context: Context? = null
    private var recyclerView: RecyclerView? = null
    var adapter: OcrPartsAdapter? = null
    var closeButton: AppCompatImageView? = null
    var sureButton: AppCompatTextView? = null
    var resultImage: AppCompatImageView? = null
    var listener: CircleSelectListener? = null
    private var headerLayout: RelativeLayout? = null
    /**
     * Target image height in pixels (32dp converted in init), which setOcrResultImg scales bitmaps
     * to.
     */
    private var imageHeight: Int = 0
    /**
     * Last index passed to setFocusIndex; the adapter keeps the highlighted position itself.
     */
    private var focusIndex: Int = 0

    constructor(ctx: Context, attrs: AttributeSet?)
            : super(ctx, attrs) {
        init(ctx)
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun init(ctx: Context) {
        context = ctx
        imageHeight = DensityUtil.dip2px(context, 32f).toInt()
        // Inflates with this view as parent, so the layout's children sit directly in this panel;
        // the references to them are looked up later in onFinishInflate.
        inflate(context, LayoutRes.viewOcrResultNewEdit, this)
    }

    fun bindItem(data: OcrListItem?, pos: Int) {
        // A null record leaves the panel unchanged.
        if (data == null) return
        adapter?.setResult(data, pos)
        val itemType = data.addType
        // addType 1 hides the image and uses the single-row button height of 32dp; any other value
        // shows the image and sizes the button from the number of needs, where a missing result or
        // needs list counts as 0 and falls into the 88dp case.
        if (itemType == 1) {
            resultImage?.visibility = GONE
            setSureBtnHeight(1)
        } else {
            resultImage?.visibility = VISIBLE
            val layoutSize = data.orcResultItem?.needs?.size ?: 0
            setSureBtnHeight(layoutSize)
        }
        invalidate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        headerLayout = findViewById(IdRes.ocrEditHeader)

        recyclerView = findViewById(IdRes.ocrEditResultList)
        closeButton = findViewById(IdRes.ocrEditClose)
        sureButton = findViewById(IdRes.ocrEditSure)
        resultImage = findViewById(IdRes.ocrEditResultImage)

        // The adapter is created here, so it stays null until inflation finishes and earlier calls
        // to bindItem or setFocusIndex do nothing to the list.
        adapter = OcrPartsAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter
        closeButton?.setOnClickListener { onCloseClick(it) }
        sureButton?.setClickListener {
            adapter?.let { adp ->
                val itemList = adp.data
                // A null or empty item list makes the confirm tap do nothing.
                if (!itemList.isNullOrEmpty()) {
                    itemList.forEach {
                        val partsNa = it.partsName
                        if (partsNa == null || partsNa.isEmpty()) {
                            ToastUtils.showShortToast(context?.getString(ResIds.partsNameEmptyTip))
                            // Returning from the click lambda stops at the first part without a
                            // name: a toast is shown and nothing is submitted.
                            return@setClickListener
                        }
                    }
                    // Reached only when every part has a name; passes the full list with the
                    // adapter's result type and selection.
                    listener?.onPartsSubmitted(itemList, adp.resultType, adp.selected)
                }
            }
        }
        adapter?.setListener(EmptyResultEditCallback())
    }

    private fun onCloseClick(view: View) {
        // Hides the panel before notifying the listener.
        setVisibility(View.GONE)
        listener?.onCircleSelectClosed()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height is rebuilt from a 50dp header, while the width measured by super is kept.
        val headerHeight = DensityUtil.dip2px(context, 50f).toInt()
        var newHeight = headerHeight

        if (adapter != null) {
            // With up to three items the list keeps its measured height and has no scroll bar;
            // with more it is capped at 200dp and shows one. Example at density 3 with five items:
            // 150 + 600 = 750px.
            if (adapter!!.itemCount <= 3) {
                newHeight += recyclerView?.measuredHeight ?: 0
                recyclerView?.setVerticalScrollBarEnabled(false)
            } else {
                newHeight += DensityUtil.dip2px(context, 200f).toInt()
                recyclerView?.setVerticalScrollBarEnabled(true)
            }
        }
        val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY)
        setMeasuredDimension(measuredWidth, MeasureSpec.getSize(newHeightMeasureSpec))
    }

    fun setFocusIndex(index: Int) {
        this.focusIndex = index
        adapter?.setFocusedPosition(index)
        // The scroll runs 100 ms after the focus is handed to the adapter; offset 0 puts the item
        // at the top of the list.
        val imHandler = Handler()
        imHandler.postDelayed({
            this@CECOcrResultNewEditView.scrollToPosition(index)
        }, 100)
    }

    private fun scrollToPosition(pos: Int) {
        val layoutManager = recyclerView?.layoutManager
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pos, 0)
    }

    fun setOcrResultImg(bitmap: Bitmap) {
        val scaleHeight = imageHeight
        // Keeps the aspect ratio at the fixed height using integer division. For example, with
        // imageHeight 96px a 400x100 bitmap gives width 384, which is then capped at the screen
        // width minus 70dp.
        var scaleWidth = bitmap.width * scaleHeight / bitmap.height

        val resultWidth = DensityUtil.dip2px(context, 70f).toInt()
        val maxWidth = ScreenUtils2.getScreenWidth(context) - resultWidth
        if (scaleWidth > maxWidth)
            scaleWidth = maxWidth
        resultImage?.setImageBitmap(bitmap)
        // 获取ImageView的LayoutParams
        val layoutParams = resultImage?.layoutParams as ConstraintLayout.LayoutParams

        // 设置新的高度和宽度
        layoutParams.height = scaleHeight
        layoutParams.width = scaleWidth
        resultImage?.layoutParams = layoutParams

        requestLayout()
    }

    fun setResultEditListener(listener: CircleSelectListener) {
        this.listener = listener
    }

    private fun setSureBtnHeight(layoutSize: Int) {
        val button = sureButton
        val layoutParams = button?.layoutParams
        // A count of 1 gives 32dp, 2 gives 60dp, and every other count, including 0, gives 88dp.
        when (layoutSize) {
            1 -> layoutParams?.height = DensityUtil.dip2px(context, 32f).toInt()
            2 -> layoutParams?.height = DensityUtil.dip2px(context, 60f).toInt()
            else -> layoutParams?.height = DensityUtil.dip2px(context, 88f).toInt()
        }
        button?.setLayoutParams(layoutParams)
    }
}
