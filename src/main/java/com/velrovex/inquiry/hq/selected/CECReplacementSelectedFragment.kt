/*
 * Shows the chosen replacement items and, when the host allows it, the uploaded pictures, each
 * list with a count title above it. Data flows one way. The view model's
 * selectedReplacementLiveData and imageUploadLiveData are observed here and pushed into the two
 * adapters, and the titles are rebuilt from the list sizes. Clicks call back into the view model,
 * and its new values return through the same observers. onViewCreated binds the views and adapters
 * before initViewModel subscribes, so the callbacks always find them ready. The host activity
 * decides whether pictures are shown and must be a CECBaseActivity.
 */
package com.velrovex.inquiry.hq.selected

import app.adapter.BeanAdapter
import app.adapter.ImageUploadAdapter
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import replacement.bean.ReplacementOeBean
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.ui.CECBaseFragment
import com.velrovex.inquiry.hq.HqCECReplacementRequireActivity
import com.velrovex.inquiry.publish.replacement.CECReplacementRequireActivity
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import com.velrovex.uikit.recyclerView.CECRecyclerView
import app.inquiry5.InquiryServiceDelegate
import app.inquiry6.ReplacementViewModel as CECReplacementViewModel
import res.R
import app.bootstrap.ModuleRegistry
import app.base.viewmodel.LoadViewModel

class CECReplacementSelectedFragment : CECBaseFragment() {

    companion object {
        /**
         * Puts pageType into the arguments bundle so onCreate can read it back, including after
         * the fragment is recreated.
         */
        fun newInstance(pageType: Int): CECReplacementSelectedFragment {
            val args = Bundle().apply {
                putInt("pageType", pageType)
            }
            return CECReplacementSelectedFragment().apply {
                arguments = args
            }
        }
    }

    private lateinit var mViewModel: CECReplacementViewModel
    private lateinit var rvSelected: CECRecyclerView
    private lateinit var selectedLinearLayout: LinearLayout
    private lateinit var rvSelectedImage: CECRecyclerView
    private lateinit var selectedListAdapter: BeanAdapter
    private lateinit var selectedImageListAdapter: ImageUploadAdapter
    /**
     * Stays 1 only when there are no arguments at all. If the bundle exists but lacks the key,
     * getInt returns 0 instead.
     */
    private var pageType = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            pageType = it.getInt("pageType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.inquiry_fragment_replacement_selected, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        selectedLinearLayout = requireView().findViewById(R.id.ll_content)
        rvSelected = requireView().findViewById(R.id.rv_replacement_selected)
        selectedListAdapter = BeanAdapter()

        // reverseLayout is true and stackFromEnd is set, so items are anchored to the end of the
        // list area rather than starting at its top.
        val linearLayoutManager = LinearLayoutManager(rvSelected.context, RecyclerView.VERTICAL, true)
        linearLayoutManager.stackFromEnd = true
        rvSelected.layoutManager = linearLayoutManager

        rvSelected.adapter = selectedListAdapter
        rvSelected.setOnItemClickListener(this::onSelectedListItemClick)
        selectedListAdapter.notifyDataSetChanged()

        rvSelectedImage = requireView().findViewById(R.id.rv_pic_upload)

        // Pictures are either wired up fully or hidden with their title. In the hidden case
        // selectedImageListAdapter stays uninitialized.
        if (shouldShowImageUpload()) {
            initImageAdapter()
        } else {
            rvSelectedImage.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvPicList).visibility = View.GONE
        }

        initViewModel()
    }

    /**
     * Must give the same answer on every call. onViewCreated, initViewModel and the
     * collapse/expand methods each ask again, and a changed answer would reach the uninitialized
     * image adapter. Any host other than HqCECReplacementRequireActivity always shows pictures.
     */
    fun shouldShowImageUpload(): Boolean {
        return if (activity is HqCECReplacementRequireActivity) {
            (activity as HqCECReplacementRequireActivity).isOldPartVisible()
        } else {
            true
        }
    }

    fun initViewModel() {
        // Both observers use viewLifecycleOwner, so they are dropped when the view is destroyed
        // and re-added on the next onViewCreated.
        mViewModel = LoadViewModel.createDefault().get(CECReplacementViewModel::class.java)
        mViewModel.selectedReplacementLiveData.observe(viewLifecycleOwner, this::onSelectedListChanged)
        // Only observed when pictures are shown, because updateImageTitle uses
        // selectedImageListAdapter, which exists only in that case.
        if (shouldShowImageUpload()) {
            mViewModel.imageUploadLiveData.observe(
                viewLifecycleOwner, this::onSelectedImageListChanged
            )
        }
    }

    private fun onSelectedImageListChanged(data: List<CECImageUploadBean>) {
        updateImageTitle(data)
    }

    /**
     * 初始化图片选择的 RecyclerView
     */
    fun initImageAdapter() {
        selectedImageListAdapter = ImageUploadAdapter()

        val linearLayoutManager = LinearLayoutManager(rvSelectedImage.context, RecyclerView.VERTICAL, true)
        linearLayoutManager.stackFromEnd = true
        rvSelectedImage.layoutManager = linearLayoutManager

        rvSelectedImage.adapter = selectedImageListAdapter
        rvSelectedImage.setOnItemClickListener(this::onSelectedImageItemClick)
    }

    /**
     * 更新图片列表及图片数量标题
     */
    fun updateImageTitle(data: List<CECImageUploadBean>) {
        // Scrolls to the last picture so a newly added one is in view. The title uses a separate
        // empty-state string with a fixed count of 0.
        selectedImageListAdapter.setItems(data)
        rvSelectedImage.scrollToPosition(data.size - 1)
        if (data.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvPicList).text =
                Html.fromHtml(String.format(resources.getString(R.string.selected_replacement_pic_title_empty), 0))
        } else {
            requireView().findViewById<TextView>(R.id.tvPicList).text =
                Html.fromHtml(String.format(resources.getString(R.string.selected_replacement_pic_title), data.size))
        }
    }

    /**
     * 更新已选列表及已选数量标题
     */
    fun updateSelectedList(items: List<ReplacementOeBean>) {
        // Must be compared before setItems replaces the adapter's items. If the list shrank, the
        // scroll is skipped so a removal does not jump the view. For example, 5 items becoming 4
        // keeps the current position.
        val hasItmesDeleted = selectedListAdapter.itemCount > items.size
        selectedListAdapter.setItems(items)

        if (!hasItmesDeleted) rvSelected.scrollToPosition(items.size - 1)

        // 已选数量不计前 partCount 项
        val selected = items.size - mViewModel.partCount
        // pageType 2 or inquiry type 2048 selects the append title strings. Otherwise the plain
        // strings are used, and the empty string is chosen only when the list has no items at all.
        if ((pageType == 2 || InquiryServiceDelegate.getInstance().getInquiryType() == 2048) && selected <= 0) {
            requireView().findViewById<TextView>(R.id.tvOldPartList).text =
                Html.fromHtml(String.format(resources.getString(R.string.selected_replacement_append_title_empty), 0))
        } else if ((pageType == 2 || InquiryServiceDelegate.getInstance().getInquiryType() == 2048) && selected > 0) {
            requireView().findViewById<TextView>(R.id.tvOldPartList).text =
                Html.fromHtml(String.format(resources.getString(R.string.selected_replacement_append_title), selected))
        } else if (items.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvOldPartList).text =
                Html.fromHtml(String.format(resources.getString(R.string.selected_replacement_title_empty), 0))
        } else {
            requireView().findViewById<TextView>(R.id.tvOldPartList).text =
                Html.fromHtml(String.format(resources.getString(R.string.selected_replacement_title), selected))
        }
        // The hint is shown only while no item remains.
        if (items.isEmpty()){
            requireView().findViewById<TextView>(R.id.inquiry_op_hint).visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.inquiry_op_hint).visibility = View.GONE
        }
    }

    /**
     * 图片区域取消权重，高度充满父布局
     */
    fun collapsePicUploadArea() {
        if (!shouldShowImageUpload()) return
        if (rvSelectedImage.visibility != View.VISIBLE) return
        // The cast requires imageListContainer to sit directly inside a LinearLayout. Weight 0
        // with MATCH_PARENT gives the container the parent's full height.
        val rvPicLayoutParams = requireView().findViewById<FrameLayout>(R.id.imageListContainer).layoutParams as LinearLayout.LayoutParams
        rvPicLayoutParams.weight = 0f
        rvPicLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
        requireView().findViewById<FrameLayout>(R.id.imageListContainer).requestLayout()
    }

    /**
     * 图片区域按权重分配高度
     */
    fun expandPicUploadArea() {
        if (!shouldShowImageUpload()) return
        if (rvSelectedImage.visibility != View.VISIBLE) return
        val rvPicLayoutParams = requireView().findViewById<FrameLayout>(R.id.imageListContainer).layoutParams as LinearLayout.LayoutParams
        rvPicLayoutParams.weight = 1f
        // Height 0 lets weight 1 alone decide the container's share of the parent's height.
        rvPicLayoutParams.height = 0
        requireView().findViewById<FrameLayout>(R.id.imageListContainer).requestLayout()
    }

    /**点击已选项时移除该项（前 partCount 项除外）
     */
    private fun onSelectedListItemClick(parent: RecyclerView?, itemView: View?, position: Int, id: Long) {
        // The first partCount rows cannot be removed. With partCount 2, taps on positions 0 and 1
        // are ignored.
        if (position <= (mViewModel.partCount - 1)) return
        val OeBean : ReplacementOeBean = selectedListAdapter.items[position]
        // The adapter is not changed here. The view model's updated list returns through
        // onSelectedListChanged.
        mViewModel.removeSelectedOe(OeBean)
    }

    /**変化を反映
     */
    private fun onSelectedListChanged(selectedList: List<ReplacementOeBean>) {
        (activity as CECBaseActivity).hideLoading()
        // Items flagged isOldPart are left out, so the counts and click positions refer only to
        // the remaining items.
        val list = arrayListOf<ReplacementOeBean>()
        for (oeBean in selectedList) {
            if (!oeBean.isOldPart) {
                list.add(oeBean)
            }
        }
        updateSelectedList(list)

    }

    /**图片列表项点击
     */
    private fun onSelectedImageItemClick(parent: RecyclerView?, itemView: View?, position: Int, id: Long) {
        // The id of the tapped child view picks the action. A null view or any other id does
        // nothing.
        when (itemView?.id) {
            R.id.inquiryBtnDelete -> mViewModel.setUploadLimit(position)
            R.id.inquiryIvCover -> mViewModel.setUploadOffset(position)
            R.id.inquiryIvShow -> showPhotoPreview(position)
        }
    }

    /**预览图片
     */
    fun showPhotoPreview(position: Int) {
        val photoList = arrayListOf<String>()
        // Nothing opens before the picture list has a value. An empty list still navigates, with
        // no images.
        if (mViewModel.imageUploadLiveData.value == null) return
        mViewModel.imageUploadLiveData.value?.forEach { item ->
            photoList.add(item.imageUri.toString())
        }

        // The preview gets each picture's imageUri as a string, plus the tapped position as the
        // starting index.
        ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto").withInt("imageIndex", position).withStringArrayList(
            "imageList", photoList
        ).navigate()
    }

    /**设置底部内边距
     */
    fun setBottomPadding(padding: Int) {
        // Only the bottom is set. Left, top and right padding are reset to 0.
        selectedLinearLayout.setPadding(0, 0, 0, padding)
    }

}
