/*
 * Shows a list of image folders as a dismissable panel and posts the user's folder choice into a
 * view model shared with the host activity. newInstance packs the folder list and current position
 * into arguments, onCreate unpacks them, and onViewCreated binds the list, the dismiss area and
 * the enter and exit animations. A tapped row goes through selectFolder, which updates the view
 * model and stores the folder name in preferences. Tapping the dismiss area removes the fragment,
 * which plays hideAnimation.
 */
package com.velrovex.platform.uikit.imagePicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.AttrIds;
import app.resources.LayoutRes;
import app.resources.ViewIds;
import app.inquiry.vm2.InquiryViewModel;
import app.uikit.recycler.BaseRecyclerAdapter;

import com.velrovex.base.ui.CECLazLoadFragment;

import imagepicker.AlbumAdapter;
import imagepicker.AlbumViewHolder;

import app.storage.PrefsHelper;

import picker.FilterSource;

import listener.ViewClickListener;

import ui.decoration.DividerDecoration;

import listener.AnimationListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择, 文件夹选择弹窗
 *
 */
public class CECImagePickerFolderFragment extends CECLazLoadFragment {

    /**
     * Both fields are filled from the arguments in onCreate. Without arguments, folders stays null
     * and selectedPosition stays 0. selectedPosition then tracks the last tapped row.
     */
    public List<FilterSource> folders;
    public int selectedPosition;

    /**
     * Set only in lazyLoad, so until that runs selectFolder skips the view model and only writes
     * preferences.
     */
    public InquiryViewModel viewModel;

    public RecyclerView recyclerView;

    /**
     * Loaded in onViewCreated and returned by onCreateAnimation, so the fragment transaction plays
     * them for entry and removal.
     */
    public Animation showAnimation;
    public Animation hideAnimation;

    @Override
    public void lazyLoad() {
        if (getActivity() != null) {
            // Scoping to the activity rather than the fragment makes this the same
            // InquiryViewModel instance that other fragments of the activity get.
            viewModel = ViewModelProviders.of(getActivity()).get(InquiryViewModel.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null) {
            return;
        }

        // The keys "folders" and "position" must match those written by newInstance.
        folders = (List<FilterSource>) getArguments().getSerializable("folders");
        selectedPosition = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentImagePickerFolder, container, false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return showAnimation;
        }
        return hideAnimation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ViewIds.viewIdLowerT0);
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row click hands back the folder name and adapter position, so selectFolder can
        // compare positions.
        BaseRecyclerAdapter<FilterSource, AlbumViewHolder> adapter = new AlbumAdapter(((folderName, position) -> {
            selectFolder(folderName, position);
        }));
        recyclerView.setAdapter(adapter);
        adapter.setItems(folders);

        LinearLayout showLayout = view.findViewById(ViewIds.viewIdLowerS0);
        showLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Removing the fragment is the only dismissal here. It triggers onCreateAnimation
                // with enter false and so plays hideAnimation.
                if (getFragmentManager() != null) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.remove(CECImagePickerFolderFragment.this);
                    fragmentTransaction.commit();
                }
            }
        });

        showAnimation = AnimationUtils.loadAnimation(getContext(), AttrIds.attrFirst);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), AttrIds.attrSecond);
        // The dismiss area is hidden while the panel slides in and is shown once the animation
        // ends, so it cannot be tapped mid-animation.
        showAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                showLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showLayout.setVisibility(View.VISIBLE);
            }
        });
        // There is no end handler, because the fragment is being removed and the area is not shown
        // again.
        hideAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                showLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Choosing a different folder passes its name to getErrorMessage().setValue. Re-choosing the current
     * folder passes null.
     */
    private void selectFolder(String folderName, int position) {
        // Example: selectedPosition 0 and a tap on row 2 posts that row's name. A second tap on
        // row 2 posts null, since selectedPosition is now 2.
        if (viewModel != null) {
            if (selectedPosition != position) {
                viewModel.getErrorMessage().setValue(folderName);
            } else {
                viewModel.getErrorMessage().setValue(null);
            }
        }
        // This is written even when viewModel is null or the same folder is re-chosen, so the
        // stored value is always the last tapped name.
        PrefsHelper.INSTANCE.putString("ec_pre_data", "last_folder", folderName);
        selectedPosition = position;
    }

    /**
     * The list is taken as an ArrayList because Bundle.putSerializable needs a Serializable value,
     * which ArrayList is.
     */
    public static CECImagePickerFolderFragment newInstance(ArrayList<FilterSource> folders, int selectedPosition) {

        CECImagePickerFolderFragment fragment = new CECImagePickerFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("folders", folders);
        bundle.putInt("position", selectedPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
