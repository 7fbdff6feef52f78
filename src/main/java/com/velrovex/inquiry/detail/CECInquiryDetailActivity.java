/*
 * Shows the details of one inquiry in a RecyclerView backed by InquiryDetailAdapter, with a
 * CECInquiryDetailActionView for actions. onCreate builds the views and calls loadDetail.
 * loadDetail creates the VoiceInquiryViewModel once, subscribes onDetailLoaded to its result
 * LiveData, resolves inquiryId and requests the data. Each result hides the loading state and is
 * pushed into the adapter and the action view. The action view calls back into
 * onPrimaryActionClicked and showConfirmDialog.
 */
package com.velrovex.inquiry.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.inquiry7.InquiryDetailAdapter;
import app.inquiry.bean.InquiryBean;
import app.widget2.InquiryHolderBase;
import resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;
import inquiry.ui.DialogHelper;
import inquiry.ui.InquiryChatHelper;
import inquiry.ui.SpacingItemDecoration;
import app.voice.VoiceInquiryViewModel;
import app.voice.VoicePlaybackManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.inquiry.detail.widget.CECInquiryDetailActionView;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.Map;

/**
 * 单询车详情
 *
 */
@Route(path = "/inquiry/inquiryDetail", name = "单选品质")
public class CECInquiryDetailActivity extends CECBaseActivity {

    //////////////////////////////////////////////////////////////////////////
    // properties and variables
    //////////////////////////////////////////////////////////////////////////
    public String inquiryId;
    public VoiceInquiryViewModel viewModel;
    public InquiryHolderBase helper;

    public CECInquiryDetailActionView actionView;
    public InquiryDetailAdapter adapter;

    //////////////////////////////////////////////////////////////////////////
    // Overridden methods
    //////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityByPath("inquiry/inquiryDetail");
        // setup main content view
        setContentView(ResourceIdsPrimary.inquiryDetailLayout);
        setTitleRes(ResIds.inquiryDetailTitle);

        helper = new InquiryHolderBase();
        actionView = findViewById(IdRes.actionViewId);
        CECRecyclerView recyclerView = findViewById(IdRes.recyclerViewId);
        recyclerView.addItemDecoration(new SpacingItemDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InquiryDetailAdapter();
        recyclerView.setAdapter(adapter);

        // loadDetail may call onBackPressed and return without a request when the inquiry id is
        // missing; the loading state shown next is hidden only by onDetailLoaded.
        loadDetail();
        showLoadingDefault();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the VoicePlaybackManager instance when this screen is destroyed.
        VoicePlaybackManager.getInstance().release();
    }

    //////////////////////////////////////////////////////////////////////////
    // functional helper methods
    //////////////////////////////////////////////////////////////////////////
    public InquiryHolderBase getHelper() {
        return helper;
    }

    public void onPrimaryActionClicked() {
        // Does nothing until the view model exists and exposes a result; the current LiveData
        // value, which may still be null, is cast to InquiryBean and passed on.
        if (viewModel != null && viewModel.getResult() != null) {
            InquiryChatHelper.sendInquiryToChat((InquiryBean) viewModel.getResult().getValue());
        }
    }

    public void showConfirmDialog() {
        // The click listener handed to DialogHelper only dismisses the dialog; no other action is
        // taken here.
        DialogHelper.showConfirmDialog(this, (dialog, which) -> CECInquiryDetailActivity.dismissDialog(dialog, which));
    }

    /**
     * 加载详情
     */
    public final void loadDetail() {
        // initialize the view model and its observers on first load
        if (viewModel == null) {
            // Created and observed only on the first call, so calling loadDetail again reuses the
            // same model and observer and only repeats the request.
            viewModel = ViewModelProviders.of(this).get(VoiceInquiryViewModel.class);
            observeDetail();
        }

        // inquiry ID is read from the query params when not set yet
        if (TextUtils.isEmpty(inquiryId)) {
            // An inquiryId set before this call is kept; otherwise it must come from the query
            // params under "inquiryId", and a missing key closes the screen.
            Map queryParams = getQueryParams();
            if (queryParams == null || queryParams.isEmpty() || !queryParams.containsKey("inquiryId")) {
                onBackPressed();
                return;
            }

            inquiryId = (String) queryParams.get("inquiryId");
        }

        viewModel.requestVoice(inquiryId);
    }

    ///////////////////////////////////////////////////////////////////////////
    // View & view model settings and releasing
    ///////////////////////////////////////////////////////////////////////////
    public final void observeDetail() {
        viewModel.getResult().observe(this, this::onDetailLoaded);
    }

    private void onDetailLoaded(InquiryBean detail) {
        // Loading is hidden for every result, including null, so a failed load does not leave the
        // loading state up; a null detail leaves the views unchanged.
        hideLoading();
        
        if (detail == null) {
            return;
        }

        adapter.setDetail(detail);
        actionView.bindData(detail);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utility function
    ///////////////////////////////////////////////////////////////////////////
    public static void dismissDialog(DialogInterface dialog, int which) {
        // Null-safe, so it can be used as a dialog listener even when no dialog is passed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
