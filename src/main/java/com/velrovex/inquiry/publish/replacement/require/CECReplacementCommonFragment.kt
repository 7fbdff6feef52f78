/*
 * Shows replacement groups in a two-column grid that is refilled whenever the view model's groups
 * LiveData emits. Clicks are routed by item view id. A recommendation click, or a click on a plain
 * item, checks the selection limit and then asks the view model to fetch data, showing a loading
 * indicator that updateList hides when the groups next arrive. Clicks on viewType 1 items toggle
 * their standard in the adapter. bindAccidentEntry drives a separate one-key inquiry entry, which
 * can restore a matching accident draft before opening the publish screen.
 */
package com.velrovex.inquiry.publish.replacement.require

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.image5.InquiryDialogs
import app.base.viewmodel.LoadViewModel
import app.inquiry.adapter.GroupedListAdapter
import app.inquiry.adapter.SectionSpacingDecoration
import app.inquiry.viewmodel.CECReplacementViewModel
import app.inquiry.ui.InquiryDraftCache
import app.inquiry5.InquiryServiceDelegate
import app.resids.AppResources
import app.resids.R
import app.ui.view.setOnClick
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.ui.CECBaseFragment
import com.velrovex.base.util.DensityUtil
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.velrovex.uikit.recyclerView.CECRecyclerView
import replacement.bean.CECReplacementBean as ReplacementBean
import replacement.bean.CECReplacementCommonBean as ReplacementCommonBean

class CECReplacementCommonFragment : CECBaseFragment() {

    private lateinit var mViewModel: CECReplacementViewModel
    /**
     * Caches views by id so that repeated lookups skip findViewById; it must be emptied when the
     * view hierarchy is destroyed, or it would hand back views from the old one.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var replacementCount = 0

    private lateinit var rvReplacement: CECRecyclerView

    private lateinit var replacementListAdapter: GroupedListAdapter

    private lateinit var itemDecoration: SectionSpacingDecoration

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cec_layout_replacement_common_fragment_replacement_lv, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    private fun findViewCached(viewId: Int): View? {
        // Returns null while there is no fragment view. An id that is not found is not cached, so
        // it is looked up again on the next call.
        return viewCache[viewId] ?: view?.findViewById<View>(viewId)?.apply { viewCache[viewId] = this }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvReplacement = findViewCached(AppResources.IdRes.rv_replacement) as CECRecyclerView
        rvReplacement.overScrollMode = View.OVER_SCROLL_NEVER

        replacementListAdapter = GroupedListAdapter()
        rvReplacement.adapter = replacementListAdapter
        // Two spans, and the adapter decides per position whether an item fills one column or
        // both.
        rvReplacement.layoutManager = GridLayoutManager(view.context, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return replacementListAdapter.getSpanSize(position)
                }
            }
        }

        // The section count set in updateList tells this decoration how many items belong to the
        // 保养件 block.
        itemDecoration = SectionSpacingDecoration(DensityUtil.dp2px(context, 16f).toInt())
        rvReplacement.addItemDecoration(itemDecoration)

        rvReplacement.setOnItemClickListener { parent, view, position, id ->
            when (view.id) {
                AppResources.IdRes.recommend_item -> {
                    // This branch indexes the nested adapter's items rather than the top-level
                    // list, so the position is relative to the nested list.
                    val sku = replacementListAdapter.nestedAdapter.items[position] as ReplacementBean
                    if (activity?.let { checkLimit(it) } == true) return@setOnItemClickListener

                    mViewModel.fetchOeListByVin(sku)
                    (activity as CECBaseActivity).showLoadingDefault()
                }
                else -> {
                    val sku = replacementListAdapter.items[position] as ReplacementBean
                    // Already selected items and viewType 3 items ignore clicks.
                    if (sku.isSelected) return@setOnItemClickListener

                    if (sku.viewType == 3) return@setOnItemClickListener

                    // viewType 1 items expand or collapse by their standard, which must be
                    // non-null here or the !! throws.
                    if (sku.viewType == 1) {

                        if (sku.isExpand) {
                            mViewModel.getReplacementGroupsLiveData().value?.firstOrNull { "保养件" == it.classification }?.filterParts()
                            replacementListAdapter.uncheckStandard(sku.standard!!)
                        } else {
                            replacementListAdapter.checkStandard(sku.standard!!)
                        }
                    } else {
                        if (activity?.let { checkLimit(it) } == true) return@setOnItemClickListener

                        mViewModel.fetchReplacementRecommendations(sku)
                        (activity as CECBaseActivity).showLoadingDefault()
                    }
                }
            }
        }

        // Called last because updateList touches the adapter and itemDecoration, which are
        // lateinit and must already be assigned.
        initViewModel()
    }

    private fun initViewModel() {
        mViewModel = LoadViewModel.createDefault().get(
            CECReplacementViewModel::class.java
        )
        // Bound to viewLifecycleOwner, so the observer is dropped with the view and never updates
        // a destroyed list.
        mViewModel.getReplacementGroupsLiveData().observe(
            viewLifecycleOwner
        ) { replacementCommonBeans: MutableList<ReplacementCommonBean> ->
            updateList(
                replacementCommonBeans
            )
        }
    }

    /**
     * 校验是否已经选满
     * @param context
     * @return
     */
    private fun checkLimit(context: Context): Boolean {
        // With no LiveData there is no limit, and a null value counts as zero selected. For
        // example, with maxSkuAmount 5 and 5 selected the result is true, the dialog is shown and
        // the caller aborts the fetch.
        val selectedReplacements = mViewModel.getSelectedReplacementLiveData() ?: return false
        val checkLimit =
            (selectedReplacements.value?.size ?: 0) >= mViewModel.maxSkuAmount

        if (checkLimit) {
            InquiryDialogs.showInquiryForSku(context, mViewModel.maxSkuAmount)
        }

        return checkLimit
    }

    /**
     * 绑定一键询价
     */
    fun bindAccidentEntry(hasOe: Boolean) {
        (findViewCached(AppResources.IdRes.rl_accident_inquiry) as RelativeLayout?)?.visibility =
            if (hasOe) View.VISIBLE else View.GONE
        (findViewCached(AppResources.IdRes.tv_accident_inquiry) as TextView?)?.setOnClick {

                InquiryServiceDelegate.getInstance().params.value?.isAccident = true

                // The supplier list is cleared first, so it stays empty unless a matching accident
                // draft replaces it below.
                InquiryServiceDelegate.getInstance().supplierList?.value = ArrayList()
                // 初始化草稿箱数据
                val vin = InquiryServiceDelegate.getInstance().params?.value?.vin
                val model = InquiryServiceDelegate.getInstance().params?.value?.model

                // Drafts are keyed by vin and model, so both must be present, and only a draft
                // flagged as an accident is restored.
                if (vin != null && model != null) {
                    val draft = InquiryDraftCache.loadDraft(vin, model)

                    if (draft != null && draft.inquiryParamsBean?.isAccident == true) {
                        // 同步草稿箱配件、备件和供应商列表
                        InquiryServiceDelegate.getInstance().addressLiveData?.value =
                            draft.accidentPublishPartsList
                        InquiryServiceDelegate.getInstance().supplierList?.value =
                            draft.replacementOeBeans
                    }
                }

            CECInquiryPublishActivity.startDefault(
                context,
                1024
            )
        }
    }

    private fun updateList(replacementCommonBeans: MutableList<ReplacementCommonBean>) {
        (activity as CECBaseActivity).hideLoading()

        val sparePartList =
            replacementCommonBeans.firstOrNull { it.classification == "保养件" }?.partList
                ?: arrayListOf()
        replacementCount = sparePartList.size
        itemDecoration.section = sparePartList.size
        // An empty group list leaves the adapter's current groups in place, while the count and
        // section are still reset to the 保养件 size (zero when that group is missing).
        if (replacementCommonBeans.isNotEmpty()) {
            replacementListAdapter.setGroups(replacementCommonBeans)
        }
    }
}
