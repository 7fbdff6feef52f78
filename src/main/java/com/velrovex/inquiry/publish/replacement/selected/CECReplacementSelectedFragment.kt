/*
 * Shows the replacement parts picked in a CECReplacementViewModel (old parts filtered out) and,
 * unless hosted by CECReplacementRequireActivity, a list of uploaded images. LiveData from the
 * view model drives the screen: the selected-parts stream goes through submitSelectedList, which
 * refills the adapter, scrolls and rewrites the count title. The image stream goes through
 * updateImageCountTitle. Clicks on either list call back into the same view model. The host can
 * resize the image area with collapsePicList and expandPicList, and can pad the content with
 * setBottomPadding.
 */
package com.velrovex.inquiry.publish.replacement.selected

import app.inquiry.adapter.BeanListAdapter
import app.inquiry.adapter.ImageUploadAdapter
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import replacement.bean.ReplacementOeBean
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.ui.CECBaseFragment
import com.velrovex.inquiry.publish.replacement.CECReplacementRequireActivity
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import com.velrovex.uikit.recyclerView.CECRecyclerView
import res.R
import app.bootstrap.ModuleRegistry
import app.inquiry5.InquiryServiceDelegate
import app.base.viewmodel.LoadViewModel
import app.inquiry.viewmodel.CECReplacementViewModel

class CECReplacementSelectedFragment : CECBaseFragment() {
    companion object Factory {
        fun newInstance(
            pageType: Int
        ): CECReplacementSelectedFragment {
            // The page type is stored under the "pageType" key, which onCreate reads back.
            val args = Bundle()
            args.putInt("pageType", pageType)
            val fragment = CECReplacementSelectedFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned only in initViewModel, at the end of onViewCreated; the click listeners read it
     * only when a click arrives, after that assignment.
     */
    lateinit var viewModel: CECReplacementViewModel
    /**
     * Stays 1 when the fragment has no arguments; the value 2 switches the parts title to the
     * append wording in submitSelectedList.
     */
    private var pageType: Int = 1
    private lateinit var selectedListAdapter: BeanListAdapter
    private lateinit var selectedImageListAdapter: ImageUploadAdapter
    private lateinit var selectedRecyclerView: CECRecyclerView
    private lateinit var selectedLinearLayout: LinearLayout
    private lateinit var imageRecyclerView: CECRecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt gives 0 if the key is missing, so an arguments bundle without
            // "pageType" sets 0, not 1.
            pageType = it.getInt("pageType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.inquiry_fragment_replacement_selected, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectedLinearLayout = requireView().findViewById(R.id.ll_content)
        selectedRecyclerView = requireView().findViewById(R.id.rv_replacement_selected)
        selectedListAdapter = BeanListAdapter()
        // Reversed layout with stack-from-end puts the list's last item at the bottom edge.
        var layoutManager = LinearLayoutManager(
            selectedRecyclerView.context,
            LinearLayoutManager.VERTICAL,
            true
        )
        layoutManager.setStackFromEnd(true)
        selectedRecyclerView.layoutManager = layoutManager
        selectedRecyclerView.adapter = selectedListAdapter
        // The first oeCount positions cannot be removed by a click. With oeCount 3, taps on
        // positions 0 to 2 return early and a tap on position 3 removes that item.
        selectedRecyclerView.setOnItemClickListener { parent, view, position, id ->
            if (position <= viewModel.oeCount - 1) {
                return@setOnItemClickListener
            }
            val data = selectedListAdapter.items[position]
            viewModel.removeOe(data)
        }
        selectedListAdapter.notifyDataSetChanged()

        imageRecyclerView = requireView().findViewById(R.id.rv_pic_upload)
        // When this is false the image adapter is never created; initViewModel checks the same
        // condition before observing images, so that adapter is never touched.
        if (isImageListEnabled()) {
            initImageList()
        } else {
            imageRecyclerView.setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvPicList).setVisibility(View.GONE)
        }

        initViewModel()
    }

    // The image list is not shown when hosted by the require activity
    fun isImageListEnabled(): Boolean {
        return activity !is CECReplacementRequireActivity
    }

    fun collapsePicList() {
        // Does nothing when the image list is disabled or hidden, so imageListContainer keeps its
        // current layout.
        if (!isImageListEnabled() || imageRecyclerView.getVisibility() != View.VISIBLE) {
            return
        }
        val params = requireView().findViewById<FrameLayout>(R.id.imageListContainer).getLayoutParams() as LinearLayout.LayoutParams
        // With weight 0 the container takes its MATCH_PARENT height instead of sharing space by
        // weight.
        params.weight = 0f
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        requireView().findViewById<FrameLayout>(R.id.imageListContainer).requestLayout()
    }

    fun expandPicList() {
        if (!isImageListEnabled() || imageRecyclerView.getVisibility() != View.VISIBLE) {
            return
        }
        val params = requireView().findViewById<FrameLayout>(R.id.imageListContainer).getLayoutParams() as LinearLayout.LayoutParams
        // Height 0 with weight 1 makes the container fill the space left over in the parent
        // LinearLayout.
        params.weight = 1f
        params.height = 0
        requireView().findViewById<FrameLayout>(R.id.imageListContainer).requestLayout()
    }

    private fun initImageList() {
        selectedImageListAdapter = ImageUploadAdapter()
        var layoutManager = LinearLayoutManager(
            imageRecyclerView.context,
            LinearLayoutManager.VERTICAL,
            true
        )
        layoutManager.setStackFromEnd(true)
        imageRecyclerView.layoutManager = layoutManager
        imageRecyclerView.adapter = selectedImageListAdapter
        // Which action runs depends on the id of the clicked child view; clicks on any other view
        // are ignored.
        imageRecyclerView.setOnItemClickListener { parent, view, position, id ->
            if (view.getId() == R.id.inquiryBtnDelete) {
                viewModel.setImageUploadMax(position)
            } else if (view.getId() == R.id.inquiryIvCover) {
                viewModel.setImageUploadCount(position)
            } else if (view.getId() == R.id.inquiryIvShow) {
                showImagePreview(position)
            }
        }
    }

    private fun initViewModel() {
        viewModel = LoadViewModel.createDefault().get(CECReplacementViewModel::class.java)
        viewModel.getSelectedReplacementLiveData().observe(getViewLifecycleOwner(), Observer {
            (getActivity() as CECBaseActivity).hideLoading()
            val result: MutableList<ReplacementOeBean> = ArrayList<ReplacementOeBean>()
            for (item in it) {
                // Items flagged isOldPart never reach the adapter or the counts below.
                if (!item.isOldPart) {
                    result.add(item)
                }
            }
            submitSelectedList(result)
        })
        if (isImageListEnabled()) {
            viewModel.getImageUploads()
                .observe(getViewLifecycleOwner(), Observer { updateImageCountTitle(it) })
        }

        viewModel.getSelectedCountLiveData()
            .observe(getViewLifecycleOwner(), Observer { index ->
                selectedListAdapter.notifyDataSetChanged()
                // A negative index only refreshes the rows and does not scroll.
                if (index >= 0) {
                    selectedRecyclerView.scrollToPosition(index)
                }
            })
    }

    fun setBottomPadding(bottomPadding: Int) {
        // Overwrites all four paddings, so left, top and right are reset to 0.
        selectedLinearLayout.setPadding(0, 0, 0, bottomPadding)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showImagePreview(focus: Int) {
        // Without a current value there is nothing to show, so no preview opens.
        if (viewModel.getImageUploads().value == null) return

        val mList = ArrayList<String>()
        viewModel.getImageUploads().value?.forEach {
            // A null entry gives the string "null", because toString on a null receiver returns
            // that text.
            mList.add(it?.imageUri.toString())
        }
        // The viewer gets every image URI and opens at the tapped position.
        ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto")
            .withInt("imageIndex", focus)
            .withStringArrayList("imageList", mList)
            .navigate()
    }

    private fun updateImageCountTitle(list: List<CECImageUploadBean>) {
        selectedImageListAdapter.replaceItems(list)
        imageRecyclerView.scrollToPosition(list.size - 1)
        // An empty list uses the empty-title string with a 0; otherwise the title shows the item
        // count.
        if (list.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvPicList).setText(
                Html.fromHtml(
                    String.format(resources.getString(R.string.selected_replacement_pic_title_empty), 0)
                )
            )

        } else {
            requireView().findViewById<TextView>(R.id.tvPicList).setText(
                Html.fromHtml(
                    String.format(
                        resources.getString(R.string.selected_replacement_pic_title),
                        list.size
                    )
                )
            )
        }
    }

    private fun submitSelectedList(list: MutableList<ReplacementOeBean>) {
        // Checked before replaceItems, because afterwards the adapter count already equals
        // list.size.
        val isCountDecreased = selectedListAdapter.getItemCount() > list.size
        selectedListAdapter.replaceItems(list)
        if (!isCountDecreased) {
            // Scrolls to the newest item only when the list grew or kept its size, so a removal
            // leaves the scroll position alone.
            selectedRecyclerView.scrollToPosition(list.size - 1)
        }
        // Counts the items past the first oeCount. For example, 5 items with oeCount 3 give 2.
        val size: Int =
            list.size - viewModel.oeCount
        // Append mode applies when pageType is 2 or the delegate's step is 2048; with no items
        // past oeCount, it shows the empty append title.
        if ((pageType == 2 || InquiryServiceDelegate.getInstance()
                .getStep() == 2048) && size <= 0
        ) {
            requireView().findViewById<TextView>(R.id.tvOldPartList).setText(
                Html.fromHtml(
                    String.format(
                        resources.getString(R.string.selected_replacement_append_title_empty),
                        0
                    )
                )
            )
        } else if (pageType == 2 || InquiryServiceDelegate.getInstance()
                .getStep() == 2048
        ) {
            requireView().findViewById<TextView>(R.id.tvOldPartList).setText(
                Html.fromHtml(
                    String.format(
                        resources.getString(R.string.selected_replacement_append_title),
                        size
                    )
                )
            )
        } else {
            // Outside append mode, emptiness is judged on the whole list, but a non-empty list
            // still shows size; with 3 items and oeCount 3 this prints 0 in the non-empty title.
            if (list.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvOldPartList).setText(
                    Html.fromHtml(
                        String.format(
                            resources.getString(R.string.selected_replacement_title_empty),
                            0
                        )
                    )
                )
            } else {
                requireView().findViewById<TextView>(R.id.tvOldPartList).setText(
                    Html.fromHtml(
                        String.format(
                            resources.getString(R.string.selected_replacement_title),
                            size
                        )
                    )
                )
            }
        }

        // The operation hint appears only when no selected part is left after filtering.
        if (list.isEmpty()) {
            requireView().findViewById<TextView>(R.id.inquiry_op_hint).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<TextView>(R.id.inquiry_op_hint).setVisibility(View.GONE)
        }
    }
}
