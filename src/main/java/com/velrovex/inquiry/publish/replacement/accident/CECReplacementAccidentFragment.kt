/*
 * Shows a two-column grid of replacement items from CECReplacementViewModel and lets the user add
 * up to three images. onViewCreated builds the list and the upload button, then calls
 * initViewModel, which observes the recommended list and starts the first fetch. Tapping an item
 * requests recommendations for it unless the selection has already reached the view model's limit.
 * Picked images arrive as a TaggedMap event. The event is accepted only when its tag matches and
 * its moduleName equals the moduleTag that pickImages sent to the picker.
 */
package com.velrovex.inquiry.publish.replacement.accident

import app.inquiry.adapter.TextItemAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import replacement.bean.CECReplacementBean as ReplacementBean
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.ui.view.setOnClick
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.ui.CECBaseFragment
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ToastUtils as ToastUtil
import com.velrovex.inquiry.R
import com.velrovex.uikit.recyclerView.CECRecyclerView
import app.ui.decoration.GridSpacingDecoration
import app.image5.InquiryDialogs
import org.greenrobot.eventbus.Subscribe
import app.base.viewmodel.LoadViewModel
import app.bootstrap.ModuleRegistry
import app.inquiry.viewmodel.CECReplacementViewModel

class CECReplacementAccidentFragment : CECBaseFragment() {
    private lateinit var rvReplacement: CECRecyclerView
    private lateinit var replacementListAdapter: TextItemAdapter

    private lateinit var mViewModel: CECReplacementViewModel

    /**
     * Per-inquiry image cap. pickImages subtracts the count already uploaded from it to size each
     * picker request.
     */
    private val maxImageCount = 3

    // 用于在图片选择回调中识别本页面
    private val moduleTag by lazy { this::class.java.name + this.hashCode().toString() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added here and removed in onDestroy, so the cache holds this instance only for the
        // fragment's lifetime.
        ObjectCacheUtil.addObject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ObjectCacheUtil.removeObject(this)
    }

    private fun onReplacementClick(
        parent: RecyclerView?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val item = replacementListAdapter.items[position] as ReplacementBean
        // The limit is checked only while the fragment is attached and the selection LiveData
        // exists; otherwise the fetch goes ahead. With a limit of 5 and 5 items selected, the
        // dialog is shown and nothing is fetched. A null list counts as 0.
        if (activity != null && mViewModel.selectedReplacements != null) {
            val selectedCount = mViewModel.selectedReplacements.value?.size ?: 0
            // 已选数量达到上限时提示, 不再继续
            if (selectedCount >= mViewModel.maxSkuAmount) {
                InquiryDialogs.showInquiryForSku(activity as Context, mViewModel.maxSkuAmount)
                return
            }
        }
        // The loading indicator is shown on the host activity, which must be a CECBaseActivity or
        // this cast throws.
        mViewModel.fetchReplacementRecommendations(item)
        (activity as CECBaseActivity).showLoadingDefault()
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    @Subscribe
    fun onImagePick(event: TaggedMap) {
        if ("fetchImageUrls" != event.tag) {
            return
        }
        // A missing moduleName becomes the string "null" here, which cannot equal moduleTag, so
        // such events are ignored.
        val fromName = event.params["moduleName"].toString()
        if (moduleTag != fromName) {
            return
        }

        @Suppress("UNCHECKED_CAST")
        val imageUrls: ArrayList<String>? = event.params["imageUrls"] as ArrayList<String>?
        if (!imageUrls.isNullOrEmpty()) {
            mViewModel.saveSelectedIds(imageUrls)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvReplacement = requireView().findViewById(R.id.rv_replacement)

        rvReplacement.overScrollMode = View.OVER_SCROLL_NEVER

        replacementListAdapter = TextItemAdapter()
        rvReplacement.adapter = replacementListAdapter
        val context: Context = view.context
        // The grid has two columns, and the decoration is given the same count so spacing matches
        // the grid. The 16 dp gap is converted to pixels.
        val manager = GridLayoutManager(context, 2)
        rvReplacement.layoutManager = manager
        rvReplacement.addItemDecoration(
            GridSpacingDecoration(
                2,
                DensityUtil.dp2px(getContext(), 16f).toInt(),
                true
            )
        )
        rvReplacement.setOnItemClickListener { parent, view, position, id ->
            onReplacementClick(parent, view, position, id)
        }

        val buttonPickImage = requireView().findViewById<ImageView>(R.id.iv_upload_pic)
        buttonPickImage.setOnClick {
            pickImages()
        }


        // Runs last because its observer writes into replacementListAdapter and item clicks read
        // mViewModel.
        initViewModel()
    }

    private fun initViewModel() {
        mViewModel = LoadViewModel.createDefault().get(
            CECReplacementViewModel::class.java
        ) as CECReplacementViewModel

        // viewLifecycleOwner stops delivery once the view is destroyed, so a late list never
        // reaches a discarded adapter.
        mViewModel.getRecommendedReplacementsLiveData().observe(viewLifecycleOwner) { list ->
            submitReplacements(list)
        }

        mViewModel.fetchRecommendedReplacements()
    }

    internal fun pickImages() {
        // 获取已选择的图片列表
        val imageUrls = mViewModel.getImageUploads().value

        // 计算还可以选择的图片数量
        val remainingCount = maxImageCount - (imageUrls?.size ?: 0)

        // Example: with one image already uploaded, the picker is asked for 2; with three, the
        // toast shows and no picker opens.
        if (remainingCount <= 0) {
            ToastUtil.showShortToast("每单最多${maxImageCount}张图片")
            return
        }

        ModuleRegistry.getInstance().getModule("/uiKit/cameraPicker")
            .withInt("imageCount", remainingCount)
            .withInt("maxWidth", 600)
            .withInt("maxHeight", 800)
            .withFloat("quality", 0.6F)
            .withString("imageFileType", "jpg")//图片保存类型
            .withString("moduleName", moduleTag)//页面标签
            .withString("title", "配件清单")//标题
            .navigate()
    }

    /**
     * Makes the list take the leftover height of its parent. The cast requires that parent to be a
     * LinearLayout, and requestLayout applies the new weight.
     */
    internal fun resetListWeight() {
        (requireView().findViewById<CECRecyclerView>(R.id.rv_replacement).layoutParams as LinearLayout.LayoutParams).apply {
            weight = 1f
            height = 0
        }
        requireView().findViewById<CECRecyclerView>(R.id.rv_replacement).requestLayout()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_replacement_accident, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun submitReplacements(items: List<ReplacementBean>) {
        replacementListAdapter.replaceItems(items)
    }
}
