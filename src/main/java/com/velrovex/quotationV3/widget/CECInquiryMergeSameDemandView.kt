/*
 * Shows a bottom-anchored dialog that lists groups of duplicate demands and asks whether to merge
 * them. The fragment is built with newInstance, which packs the groups and the VIN into its
 * arguments. onCreateView then binds the views, builds a highlighted summary line and the list,
 * and wires the buttons. Each button logs a tracking event and dismisses the dialog. Two of the
 * buttons also write 1 (keep separate) or 2 (merge) into a LiveData on the activity-scoped
 * InquiryViewModel2, which is how the choice reaches the host screen.
 */
package com.velrovex.quotationV3.widget

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.inquiry5.InquiryViewModel2
import app.resids.ColorRes
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResIdsExtra
import app.resids.ResourceIdsPrimary
import app.ui.view.setOnClick
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.inquiry.publish.bean.CECNeedsMerge
import com.velrovex.inquiry.publish.bean.CECPublishTrackBean
import com.velrovex.uikit.recyclerView.CECRecyclerView
import inquiry.merge.MergeAdapter
import inquiry.tracking.SensorsInquiryTracker
import java.io.Serializable

class CECInquiryMergeSameDemandView : DialogFragment() {
    private var recyclerView: CECRecyclerView? = null
    private var closeIcon: AppCompatImageView? = null
    private var summaryTextView: AppCompatTextView? = null
    private var keepSeparateText: AppCompatTextView? = null
    private var returnEditText: AppCompatTextView? = null
    private var confirmMergeText: AppCompatTextView? = null
    private var adapter: MergeAdapter? = null
    private var viewModel: InquiryViewModel2? = null
    /**
     * Created once per fragment and only appended to, so calling loadData a second time would
     * duplicate the summary text.
     */
    private val summaryText = SpannableStringBuilder()

    private var vin: String? = null

    /**
     * Holds one tracking entry per merge group and is sent unchanged with every button's tracking
     * event.
     */
    private var trackList = ArrayList<CECPublishTrackBean>()
    /**
     * Needs arguments from newInstance and the views from findViews. If "data" is absent, the cast
     * of null to a non-null List throws. targetSku counts every source request across all groups,
     * so groups holding 3 and 2 requests give 5, shown beside the group count of 2.
     */
    fun loadData() {
        val dataList = arguments?.getSerializable("data") as List<CECNeedsMerge>
        vin = arguments?.getString("vin")
        var targetSku = 0
        dataList.forEach {
            targetSku += it.sourceRequestList?.size ?: 0
            val searchCompanyIds = StringBuilder()
            // Joins the request names with commas and no trailing comma, so names A, B and C
            // become "A,B,C".
            it.sourceRequestList?.forEachIndexed { index, index2 ->
                run {
                    searchCompanyIds.append(index2.needsName)
                    if (index != (it.sourceRequestList?.size ?: 0) - 1) searchCompanyIds.append(",")
                }
            }
            trackList.add(
                CECPublishTrackBean().apply {
                    this.needsName = it.needsName
                    this.oeCode = it.oeCode
                    this.mergeNeedsNames = searchCompanyIds.toString()
                }
            )
        }
        summaryText.append(ResourceUtils.getStringById(ResIds.mergeSummaryPrefix))
        summaryText.append(targetSku.toString())
        summaryText.append(ResourceUtils.getStringById(ResIds.mergeSummaryCountSuffix))
        summaryText.append(
            SpannableStringBuilder(ResourceUtils.getStringById(ResIds.mergeSummaryHighlight))
                .apply {
                    val colorSpan = ForegroundColorSpan(Color.parseColor("#FC6405"))
                    // The span covers only this inner builder, from 0 to its own length, so only
                    // the highlighted phrase is coloured. EXCLUSIVE_EXCLUSIVE keeps text appended
                    // later from inheriting the colour.
                    this.setSpan(
                        colorSpan, 0, length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                })
        summaryText.append(ResourceUtils.getStringById(ResIds.mergeSummaryJoin))
        summaryText.append(
            SpannableStringBuilder(
                ResourceUtils.getStringById(ResIds.mergeGroupCountPrefix)
                        + dataList.size
                        + ResourceUtils.getStringById(ResIds.mergeGroupCountSuffix)
            )
                .apply {
                    val colorSpan = ForegroundColorSpan(Color.parseColor("#FC6405"))
                    this.setSpan(
                        colorSpan, 0, length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                })
        summaryTextView?.text = summaryText
        adapter = MergeAdapter(requireActivity())
        recyclerView?.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter
        adapter?.setData(dataList)

        // The cap is derived from screen width, not height: a 1080 px wide screen at density 3
        // gives 720 − 240 = 480 px.
        listMaxHeight = ScreenUtils2.getScreenWidth(requireContext())*2/3 - DensityUtil.dp2px(requireContext(), 80f).toInt()
        recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first callback, so the height check runs once against the list's
                // first measured height.
                recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                var listHeight = recyclerView?.height ?: 0
                if (listHeight > listMaxHeight){
                    // Shrinks the list only when its content is taller than the cap; shorter lists
                    // keep their wrapped height.
                    recyclerView?.layoutParams?.height = listMaxHeight
                }
                recyclerView?.requestLayout()
            }
        })
    }

    /**
     * Starts at 0 and is set in loadData before the layout listener that reads it is registered.
     */
    private var listMaxHeight =0
    fun findViews(view: View) {
        recyclerView = view.findViewById(IdRes.mergeList)
        closeIcon = view.findViewById(IdRes.closeIcon)
        summaryTextView = view.findViewById(IdRes.summaryText)
        keepSeparateText = view.findViewById(IdRes.keepSeparateButton)
        returnEditText = view.findViewById(IdRes.returnEditButton)
        confirmMergeText = view.findViewById(IdRes.confirmMergeButton)
    }

    fun setupClicks() {
        // Value 1 tells observers of getNeededCount to keep the demands unmerged.
        keepSeparateText?.setOnClick {
            viewModel?.getNeededCount()?.value = 1
            SensorsInquiryTracker.trackInquiryPublishMergeAlert(
                mergeVin = vin,
                buttonName = "坚持不合并",
                mergeList =  trackList)
            // dismissAllowingStateLoss still closes the dialog after the host's state has been
            // saved, without throwing.
            dismissAllowingStateLoss()
        }

        // Writes no value to the view model, so the host sees no decision and the user goes back
        // to editing.
        returnEditText?.setOnClick {
            SensorsInquiryTracker.trackInquiryPublishMergeAlert(
                mergeVin = vin,
                buttonName = "返回修改&关闭",
                mergeList =  trackList)
            dismissAllowingStateLoss()
        }

        confirmMergeText?.setOnClick {
            // Value 2 tells observers of getNeededCount to merge the demands.
            viewModel?.getNeededCount()?.value = 2
            SensorsInquiryTracker.trackInquiryPublishMergeAlert(
                mergeVin = vin,
                buttonName = "确定合并",
                mergeList =  trackList)
            dismissAllowingStateLoss()
        }

        // Sends the same button name as the return button, so tracking cannot tell these two exits
        // apart.
        closeIcon?.setOnClick {
            SensorsInquiryTracker.trackInquiryPublishMergeAlert(
                mergeVin = vin,
                buttonName = "返回修改&关闭",
                mergeList =  trackList)
            dismissAllowingStateLoss()
        }
    }
    companion object{
        /**
         * The cast to Serializable requires data to be a serializable List implementation such as
         * ArrayList, or it throws ClassCastException.
         */
        fun newInstance(data: List<CECNeedsMerge>, vin: String): CECInquiryMergeSameDemandView {
            return CECInquiryMergeSameDemandView().apply {
                arguments = Bundle().apply {
                    putSerializable("data", data as Serializable)
                    putString("vin", vin)
                }
            }
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because the style must be set before the dialog is created.
        setStyle(STYLE_NORMAL, ResIdsExtra.mergeDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(ResourceIdsPrimary.dialogMergeSameDemand, container, false)
        // 设置对话框属性
        dialog?.window?.apply {
            setBackgroundDrawableResource(ColorRes.transparent)
            decorView.setPadding(0, 0, 0, 0)

            val layoutParams = attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = layoutParams
        }
        // Scoped to the activity, so the host observes the same instance that the buttons write
        // to.
        viewModel = ViewModelProvider(requireActivity()).get(InquiryViewModel2::class.java)
        // Order matters: loadData writes into the views that findViews binds, and setupClicks
        // needs both the views and viewModel.
        findViews(view)
        loadData()
        setupClicks()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Also blocks the back key, so the dialog closes only through its buttons or the close
        // icon.
        isCancelable = false  // 禁止点击外部取消
    }
    private val viewCache = mutableMapOf<Int, View>()

    private fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    override fun onStart() {
        super.onStart()
    }
}
