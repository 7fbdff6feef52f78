/*
 * Shows a list of image folders and publishes the user's pick through an activity-scoped
 * ResultViewModel, so other screens of the same activity can react to it. newInstance puts the
 * folder list and the starting index into the arguments Bundle, and onCreate reads them back.
 * onViewCreated wires the adapter. Its click callback updates the view model, moves the isSelected
 * flag and stores the choice through GalteVikLauncher in a coroutine. Tapping the container
 * removes the fragment, and the animations loaded in onViewCreated are handed to the fragment
 * manager through onCreateAnimation.
 */
package com.daltenex.media.album

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding2.RecyclerListBinding
import app.callback4.ResultViewModel
import app.media.CecItem
import app.media3.GalteVikLauncher
import app.resid.AttrIds
import com.daltenex.media.base.CassBaseFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import media.picker.adapter.FolderPickerAdapter
import ui.decoration.DividerDecoration

/**
 * Folder list of the image picker; the chosen folder is published through [ResultViewModel].
 */
class CassImagePickerFolderFragment : CassBaseFragment<RecyclerListBinding>() {
    private var folders: List<CecItem>? = null
    private var viewModel: ResultViewModel? = null
    /**
     * Index into folders of the item that is flagged as selected. The click callback uses it to
     * clear the old flag before setting the new one.
     */
    private var selectedPosition = 0
    /**
     * Both animations stay null until onViewCreated loads them, so any transition requested
     * earlier gets null from onCreateAnimation and uses no custom animation.
     */
    private var enterAnimation: Animation? = null
    private var exitAnimation: Animation? = null
    private var adapter: FolderPickerAdapter? = null

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): RecyclerListBinding {
        return RecyclerListBinding.inflate(inflater, container, false)
    }

    private fun bindViewModel() {
        activity?.let {
            // The view model is scoped to the activity, not the fragment, so folderSelected
            // outlives this fragment and is shared with whoever observes it there.
            viewModel = ViewModelProviders.of(requireActivity())[ResultViewModel::class.java]
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateFolders(folders: List<CecItem>) {
        // Replaces the stored list and redraws it. The click callback reads isSelected flags by
        // selectedPosition from this field, so that index must still be valid in the new list.
        this.folders = folders
        adapter?.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is bound here rather than in onCreate. Until then viewModel is null and
        // clicks publish nothing.
        bindViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments == null) {
            return
        }
        // These keys match newInstance, which stores an ArrayList under "folders" and the starting
        // index under "position".
        folders = arguments?.getSerializable("folders") as List<CecItem>?
        selectedPosition = arguments?.getInt("position")!!
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (enter) enterAnimation else exitAnimation
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.addItemDecoration(DividerDecoration(context))
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = FolderPickerAdapter { folder, pos ->
            viewModel?.let {
                // Picking a different folder publishes it, and tapping the one already selected
                // publishes null. For example, with selectedPosition 2, a tap on item 2 posts
                // null, while a tap on item 3 posts that folder.
                if (selectedPosition != pos) {
                    it.folderSelected.value = folder
                } else {
                    it.folderSelected.value = null
                }
            }
            // The flags are moved even when pos equals selectedPosition, so in that case the same
            // item simply ends up selected again.
            folders?.get(selectedPosition)?.isSelected = false
            folders?.get(pos)?.isSelected = true
            selectedPosition = pos
            adapter?.notifyDataSetChanged()
            // 缓存上一次选择的文件夹
            GlobalScope.launch {
                GalteVikLauncher.instanceProvider.ignoreFunc.invoke("image_last_folder", folder)
            }
        }
        binding.recyclerView.adapter = adapter
        adapter?.setItems(folders)

        // A tap on the container removes this fragment, which closes the picker.
        binding.listContainer.setOnClickListener {
            activity?.let {
                it.supportFragmentManager.beginTransaction().remove(this).commit()
            }
        }

        val enterAnim =
            AnimationUtils.loadAnimation(context, AttrIds.enterAnim)
        val exitAnim =
            AnimationUtils.loadAnimation(context, AttrIds.exitAnim)
        enterAnimation = enterAnim
        exitAnimation = exitAnim

        // The list is hidden while the enter animation runs and is shown only when it ends. The
        // exit animation hides the list as soon as it starts.
        enterAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                binding.listContainer.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation?) {
                binding.listContainer.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        exitAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                binding.listContainer.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    companion object {
        fun newInstance(
            folders: ArrayList<CecItem>, position: Int
        ): CassImagePickerFolderFragment {
            return CassImagePickerFolderFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("folders", folders)
                    putInt("position", position)
                }
            }
        }

    }
}
