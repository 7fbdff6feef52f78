/*
 * Shows a two-column grid of replacement parts in two collapsible sections, with headers titled
 * 保养件 and 维修件, fed by a ReplacementViewModel. onViewCreated sets up the adapter, span lookup,
 * spacing decoration, scroll listener, item clicks and both header toggles, and only then starts
 * observing the view model. Each new ReplacementData hides the loading indicator and is handed to
 * the adapter. Item clicks ask the view model to fetch OE lists or select a replacement, and show
 * loading until the next data arrives. Each arrow's visibility doubles as its section's collapsed
 * flag, and itemCount, set on every update, drives when the scroll listener shows the repair
 * header.
 */
package com.velrovex.inquiry.hq.require

import app.adapter.SectionAdapter
import app.adapter.SectionItemDecoration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.inquiry.ui.InquiryDraftCache
import click.setSafeClick as setOnClick
import com.velrovex.inquiry.R
import app.resids.ResIds
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.ui.CECBaseFragment
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity
import com.velrovex.uikit.recyclerView.CECRecyclerView
import model.ReplacementData
import app.base.viewmodel.LoadViewModel
import app.inquiry5.InquiryServiceDelegate
import app.inquiry6.ReplacementViewModel

/**
 * 保养件、维修件的替换件列表
 */
class CECReplacementCommonFragment : CECBaseFragment() {
    private lateinit var rvReplacement: CECRecyclerView

    /**
     * Spacing decoration whose mode is reset to the item count on every data update.
     */
    private lateinit var itemDecoration: SectionItemDecoration
    private lateinit var replacementListAdapter: SectionAdapter
    /**
     * Size of the latest ReplacementData items; the scroll listener compares the first visible
     * position against it to show or hide the repair header.
     */
    private var itemCount: Int = 0

    private lateinit var mViewModel: ReplacementViewModel

    private fun initViewModel() {
        // Obtained from the provider built by LoadViewModel.createDefault() rather than from a
        // provider scoped to this fragment.
        mViewModel = LoadViewModel.createDefault().get(ReplacementViewModel::class.java)
        // Observing with the view lifecycle owner stops updates once the view is destroyed; null
        // values are skipped, so the list changes only on real data.
        mViewModel.replacementData.observe(viewLifecycleOwner, { replacementData ->
            replacementData?.let { updateReplacementList(it) }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both headers use one layout containing tv_title, iv_arrow and v_divider; only the repair
        // header shows its divider.
        requireView().findViewById<View>(R.id.layout_title_maintenance).findViewById<TextView>(R.id.tv_title).text =
            "保养件"
        val tvRepair = requireView().findViewById<View>(R.id.layout_title_repair)
        tvRepair.findViewById<TextView>(R.id.tv_title).text = "维修件"
        tvRepair.findViewById<View>(R.id.v_divider).visibility = View.VISIBLE

        // A VISIBLE arrow marks its section as collapsed; the click handlers below read and flip
        // that flag.
        val maintenanceArrow = requireView().findViewById<View>(R.id.layout_title_maintenance).findViewById<View>(R.id.iv_arrow)
        val repairArrow = tvRepair.findViewById<View>((R.id.iv_arrow))

        rvReplacement = requireView().findViewById<CECRecyclerView>(R.id.rv_replacement)
        rvReplacement.overScrollMode = View.OVER_SCROLL_NEVER
        replacementListAdapter = SectionAdapter()
        rvReplacement.adapter = replacementListAdapter
        // Two spans per row; the adapter's spanOf supplies each position's span size, which must
        // lie between 1 and 2.
        val manager = GridLayoutManager(view.context, 2)
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = replacementListAdapter
                return adapter.spanOf(position)
            }
        })
        rvReplacement.layoutManager = manager
        // 16dp of spacing converted to pixels for the current screen density.
        itemDecoration = SectionItemDecoration(DensityUtil.dpToPx(context, 16f).toInt())
        rvReplacement.addItemDecoration(itemDecoration)
        val scrollListener: ScrollListener = ScrollListener(manager, this@CECReplacementCommonFragment)
        rvReplacement.addOnScrollListener(scrollListener)
        // Clicks on the iv_oe child index the nested adapter's items, and all other clicks index
        // the section adapter's items, so position refers to a different list in each branch.
        rvReplacement.setOnItemClickListener { recyclerView, view, position, id ->
            if (view.id == R.id.iv_oe) {
                val item = replacementListAdapter.nestedAdapter.items[position]

                if (activity != null){
                    if (mViewModel.selectedReplacementLiveData != null) {
                        val nowSize:Int = mViewModel.selectedReplacementLiveData.value?.size ?: 0
                        // Selection is capped at 99: with 99 or more selected, a toast shows and
                        // nothing is fetched, while 98 still proceeds; a missing list counts as 0.
                        if (nowSize >= 99) {
                            ToastUtils.showShortToast(ResourceUtils.getStringById(ResIds.cartLimitTip))
                            return@setOnItemClickListener
                        }
                    }

                }


                // The loading shown here is hidden in updateReplacementList when the view model
                // posts new data.
                mViewModel.fetchOeListForReplacement(item)
                (activity as CECBaseActivity).showLoadingDefault()
            } else {
                val item =
                    replacementListAdapter.items[position]
                // Items that are already selected, and viewType 3 items, ignore clicks.
                if (item.isSelected) {
                    return@setOnItemClickListener
                }
                if (item.viewType == 3) {
                    return@setOnItemClickListener
                }
                // viewType 1 toggles the second section; collapsing clears the current selection
                // in the data first, and the repair arrow is updated so the header click sees the
                // same state.
                if (item.viewType == 1) {
                    if (item.isExpand) {
                        val replacementData = mViewModel.replacementData.value
                        replacementData?.clearSelection()
                        replacementListAdapter.collapseSecondSection()
                        repairArrow.visibility = View.VISIBLE
                    } else {
                        replacementListAdapter.expandSecondSection()
                        repairArrow.visibility = View.GONE
                    }
                } else {
                    // Same 99-item cap as the OE branch, checked before selecting.
                    if (activity != null){
                        if (mViewModel.selectedReplacementLiveData != null) {
                            val nowSize:Int = mViewModel.selectedReplacementLiveData.value?.size ?: 0
                            if (nowSize >= 99) {
                                ToastUtils.showShortToast(ResourceUtils.getStringById(ResIds.cartLimitTip))
                                return@setOnItemClickListener
                            }
                        }

                    }

                    // Every other view type selects the item through the view model and waits for
                    // the refreshed list.
                    mViewModel.selectReplacement(item)
                    (activity as CECBaseActivity).showLoadingDefault()
                }
            }
        }
        // A visible arrow means collapsed, so this click expands the section and hides the arrow;
        // collapsing also scrolls back to the top.
        setOnClick(requireView().findViewById(R.id.layout_title_maintenance)) {
            if (maintenanceArrow.getVisibility() == View.VISIBLE) {
                replacementListAdapter.expandFirstSection()
                maintenanceArrow.visibility = View.GONE
            } else {
                replacementListAdapter.collapseFirstSection()
                rvReplacement.scrollToPosition(0)
                maintenanceArrow.visibility = View.VISIBLE
            }
        }
        // Mirrors the viewType 1 item click: collapsing clears the selection before the section
        // closes.
        setOnClick(requireView().findViewById(R.id.layout_title_repair)) {
            if (repairArrow.getVisibility() == View.VISIBLE) {
                replacementListAdapter.expandSecondSection()
                repairArrow.visibility = View.GONE

            } else {
                mViewModel.replacementData.value?.clearSelection()
                replacementListAdapter.collapseSecondSection()
                repairArrow.visibility = View.VISIBLE

            }
        }
        // Runs after the adapter and decoration exist, because updateReplacementList writes to
        // both.
        initViewModel()
    }

    /**
     * Does nothing while the fragment has no view; each call attaches a fresh click handler to
     * tv_job_oem.
     */
    fun setupAccidentButton(isAccident: Boolean) {
        view?.findViewById<RelativeLayout>(R.id.rl_job_oem)?.let {
            if (isAccident) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        //事故件
        view?.findViewById<TextView>(R.id.tv_job_oem)?.let {
            // Marks the inquiry as an accident and empties the OE list. Only when a draft saved
            // for this vin and model was itself an accident does it restore that draft's images
            // and OE beans. It then opens the publish screen with request code 1024.
            setOnClick(it) {
                //恢复调取 事故 件
                InquiryServiceDelegate.getInstance().paramsLiveData.value?.isAccident = true
                InquiryServiceDelegate.getInstance().replacementOeLiveData?.value = arrayListOf()

                //草稿中判断是否为事故件
                val vin = InquiryServiceDelegate.getInstance().paramsLiveData?.value?.vin
                val car = InquiryServiceDelegate.getInstance().paramsLiveData?.value?.model
                // Without both vin and model, no draft lookup happens and the OE list stays empty.
                if (vin != null && car != null) {
                    val loadDraft = InquiryDraftCache.loadDraft(vin, car)
                    loadDraft?.apply {
                        if (inquiryParamsBean?.isAccident == true) {
                            InquiryServiceDelegate.getInstance().remarkedImagesLiveData?.value =
                                accidentPublishPartsList
                            InquiryServiceDelegate.getInstance().replacementOeLiveData?.value =
                                replacementOeBeans
                        }
                    }
                }


                CECInquiryPublishActivity.startDefault(context, 1024)
            }
        }
    }

    /**
     * Called by the observer: it hides the loading started by a click, stores the size for the
     * scroll listener and the decoration, then hands the data to the adapter.
     */
    fun updateReplacementList(replacementData: ReplacementData) {
        (activity as CECBaseActivity).hideLoading()
        itemCount = replacementData.items.size
        itemDecoration.mode = replacementData.items.size
        replacementListAdapter.setData(replacementData)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_replacement_common, container, false)
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows the repair header while the list is scrolled past the first itemCount positions, and
     * hides it otherwise.
     */
    private class ScrollListener(
        private val manager: GridLayoutManager,
        fragment: CECReplacementCommonFragment
    ) : RecyclerView.OnScrollListener() {
        /**
         * Owning fragment, assigned in init and used to read itemCount and find the header view.
         */
        private val fragment: CECReplacementCommonFragment
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
            // Both conditions amount to first visible position >= itemCount. For example, with
            // itemCount 6, position 6 shows the header and position 5 hides it. A callback with dy
            // 0 always hides it.
            if (dy > 0 && firstVisibleItemPosition >= fragment.itemCount ||
                dy < 0 && firstVisibleItemPosition > fragment.itemCount - 1
            ) {
                fragment.requireView().findViewById<View>(R.id.layout_title_repair).visibility = View.VISIBLE
            } else {
                fragment.requireView().findViewById<View>(R.id.layout_title_repair).visibility = View.GONE
            }
        }

        init {
            this.fragment = fragment
        }
    }
}
