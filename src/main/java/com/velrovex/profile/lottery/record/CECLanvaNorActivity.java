/*
 * Lists the user's prize records in pages of 20, with pull-to-refresh and load-more. One
 * pageNumber drives every load: a refresh resets it to 0, onRecordsLoaded accepts only a response
 * whose number equals it, and the counter advances after each page that is not the last. The
 * options menu toggles edit mode, which puts the adapter into selection mode, collects checked ids
 * in selectedIds and turns the bottom button into a delete button. Confirming the delete sends
 * those ids to the view model; a successful result leaves edit mode and reloads from page 0.
 * Outside edit mode, the button and the tip view open other pages through PageTracker.
 */
package com.velrovex.profile.lottery.record;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.profile.lottery.record.bean.CECLanvaNorBean;
import com.velrovex.profile.lottery.record.widget.CECEmptyLanvaNorView;
import com.velrovex.uikit.recyclerView.CECLoadMoreRecyclerView;

import lanvanor.LanvaNorAdapter;

import app.analytics5.PageTracker;

import circle.CircleViewModel;

import listener.ViewClickListener;

import app.ui.decoration2.SpacingItemDecoration;

import app.dialog2.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import json.RequestParams;

import listener.ItemClickListener;
import listener.OnLoadMoreListener;

import lotteryres.IdRes;
import lotteryres.LayoutRes;
import lotteryres.MenuRes;
import lotteryres.StringRes;

import app.callback2.ResultListener;

/**
 * Reached through ARouter at this path; the same path string is passed to trackPage.
 */
@Route(path = "/user/profile/lanvaNor")
public class CECLanvaNorActivity extends CECBaseActivity implements
        ItemClickListener,
        OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener,
        ResultListener {
    public CircleViewModel viewModel;
    public CECLoadMoreRecyclerView recordList;
    public SwipeRefreshLayout refreshLayout;
    public LanvaNorAdapter adapter;
    /**
     * Records accumulated across pages. The positions used in onItemClick and onStatusChanged
     * index into this list.
     */
    public List<CECLanvaNorBean.RecordsBean> records
            = new ArrayList<>();
    /**
     * The next page to request. onLoadMore sends whatever value it holds, so it must advance only
     * after a page has arrived.
     */
    public int pageNumber = 0;
    public CECEmptyLanvaNorView emptyView;
    public Menu menu;
    public boolean editMode;
    public AppCompatTextView tipView;
    public AppCompatButton deleteButton;
    /**
     * Ids of the checked rows. They are cleared when page 0 reloads, because the rows they point
     * to are replaced.
     */
    public List<String> selectedIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage("user/profile/lanvaNor");
        setContentView(LayoutRes.activityLanvaNor);
        setTitleText(getString(StringRes.lanvaNorTitle));
        initViews();
        // Order matters: observeData calls refreshData, which uses refreshLayout, and
        // setupListeners needs tipView and deleteButton, so initViews must run first.
        initViewModel();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.lanvaNor, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        // The menu stays usable in edit mode even when the list is empty, so the user can still
        // leave edit mode.
        setMenuItemsEnabled(editMode || !records.isEmpty());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.menuEdit) {
            editMode = !editMode;
            updateEditMode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initViews() {
        recordList = findViewById(IdRes.recordList);
        refreshLayout = findViewById(IdRes.refreshLayout);
        emptyView = findViewById(IdRes.emptyView);
        refreshLayout.setOnRefreshListener(this);
        recordList.setOnItemClickListener(this);
        recordList.setLoadMoreListener(this);
        recordList.setLayoutManager(new LinearLayoutManager(this));

        recordList.addItemDecoration(new SpacingItemDecoration(this));
        recordList.setEmptyView(emptyView);
        adapter = new LanvaNorAdapter(this);
        recordList.setAdapter(adapter);
        recordList.setNoMoreDataText(getString(StringRes.noMoreRecords));
        tipView = findViewById(IdRes.recordTip);
        deleteButton = findViewById(IdRes.deleteButton);
    }

    /**
     * Observers and the first load are set up only when the view model is first obtained, so a
     * repeat call registers nothing twice.
     */
    public final void initViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this)
                    .get(CircleViewModel.class);
            observeData();
        }
    }

    public final void observeData() {
        viewModel.getRecordsData()
                .observe(this, this::onRecordsLoaded);
        viewModel.getDeleteResult().observe(this,
                bean -> {
                    hideLoading();
                    // Only a non-null, successful result exits edit mode. Otherwise only the
                    // loader is hidden, and the selection and edit mode stay as they were.
                    if (bean != null && bean.isSuccess()) {
                        ToastUtils.showShortToast("删除中奖记录成功");
                        editMode = false;
                        updateEditMode();
                        onRefresh();
                    }
                });
        refreshData();
    }

    public final void onRecordsLoaded(CECLanvaNorBean bean) {
        refreshLayout.setRefreshing(false);
        // Both spinners stop before the early returns, so a null or empty response does not leave
        // them running.
        recordList.setLoadMore(false);
        updateEmptyState(bean);
        if (bean == null || bean.isEmpty()) {
            return;
        }
        // Drops stale responses. For example, if a refresh resets pageNumber to 0 while page 2 is
        // still loading, the reply numbered 2 is ignored.
        if (pageNumber != bean.getNumber()) {
            return;
        }
        if (bean.getNumber() == 0) {
            records.clear();
            selectedIds.clear();
            if (editMode) {
                deleteButton.setEnabled(false);
                deleteButton.setText(getString(StringRes.delete));
            }
        }
        records.addAll(bean.getRecords());
        adapter.setItems(records);
        if (bean.isLast()) {
            recordList.setIsHasMoreData(false);
        } else {
            recordList.setIsHasMoreData(true);
            // For example, page 1 that is not the last sets pageNumber to 2, and the next
            // onLoadMore requests page 2.
            pageNumber = bean.getNumber() + 1;
        }
    }

    public final void updateEmptyState(CECLanvaNorBean bean) {
        // Only the first page decides the empty view and menu state; an empty later page just
        // marks the end of the list.
        if (pageNumber != 0) {
            return;
        }
        if (bean == null) {
            // A null first page hides the empty view rather than showing it, and disables the
            // menu.
            recordList.showEmptyView(false);
            setMenuItemsEnabled(false);
            return;
        }
        if (bean.isEmpty()) {
            recordList.showEmptyView(true);
            setMenuItemsEnabled(false);
        } else {
            setMenuItemsEnabled(true);
        }
    }

    public final void setupListeners() {
        tipView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                PageTracker.trackChatPage();
            }
        });
        deleteButton.setOnClickListener(new ViewClickListener() { //删除
            @Override
            public void onViewClick(View v) {
                if (editMode) {
                    if (selectedIds.isEmpty()) {
                        return;
                    }
                    DialogInterface.OnClickListener deleteListener = (dialog, which) -> {
                        dialog.dismiss();
                        // Selected ids "a" and "b" are sent as the JSON array ["a","b"] under
                        // "prizeRecordIds".
                        JsonArray jsonArray = new JsonArray();
                        for (String id : selectedIds) {
                            jsonArray.add(id);
                        }
                        RequestParams requestParams = new RequestParams();
                        requestParams.add("prizeRecordIds", jsonArray);
                        showLoadingDefault();
                        viewModel.deleteRecords(requestParams);
                    };
                    DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();

                    new DialogBuilder(CECLanvaNorActivity.this)
                            .setTitle(String.format(getString(StringRes.deleteConfirmFormat),
                                    selectedIds.size()))
                            .setNegativeButton(getString(StringRes.cancel),
                                    cancelListener)
                            .setPositiveButton(getString(StringRes.delete),
                                    deleteListener)
                            .create()
                            .show();
                } else {
                    // Outside edit mode the same button opens the lottery activity page instead
                    // of deleting.
                    PageTracker.trackActivityDouble11Page();
                }
            }
        });
    }


    public final void refreshData() {
        refreshLayout.setRefreshing(true);
        // The page size is fixed at 20. Refresh and load-more share this call and differ only in
        // pageNumber.
        viewModel.loadRecords(pageNumber, 20);
    }

    @Override
    public void onRefresh() {
        pageNumber = 0;
        refreshData();
    }


    @Override
    public void onLoadMore() {
        refreshData();
    }


    public final void setMenuItemsEnabled(boolean enabled) {
        // menu is null until onPrepareOptionsMenu stores it; calls made earlier do nothing.
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            // Items are hidden as well as disabled.
            menu.getItem(i).setVisible(enabled);
            menu.getItem(i).setEnabled(enabled);
        }
    }


    @Override
    public void onItemClick(RecyclerView parent,
                            View view,
                            int position,
                            long id) {
        if (position >= records.size()) {
            return;
        }
        // Only records whose isReal() returns true open the detail page, which receives the
        // record's id.
        if (records.get(position).isReal()) {
            PageTracker.trackPrizeDetailPage(records.get(position).getId());
        }
    }


    @Override
    public void onStatusChanged(int position,
                                boolean isChecked) {
        if (isChecked) {
            selectedIds.add(records.get(position).getId());
        } else {
            selectedIds.remove(records.get(position).getId());
        }
        // For example, with three rows checked the button is enabled and shows deleteCountFormat
        // filled with 3. With none checked it is disabled and shows the plain delete label.
        if (selectedIds.isEmpty()) {
            deleteButton.setEnabled(false);
            deleteButton.setText(getString(StringRes.delete));
        } else {
            deleteButton.setEnabled(true);
            deleteButton.setText(String.format(
                    getString(StringRes.deleteCountFormat), selectedIds.size()));
        }
    }


    public final void updateEditMode() {
        adapter.setSelectMode(editMode);
        MenuItem editItem = menu.findItem(IdRes.menuEdit);
        // Entering edit mode hides the tip and disables delete until a row is checked. Leaving it
        // restores the tip and the button's other label, and enables the button again for the
        // non-delete action.
        if (editMode) {
            tipView.setVisibility(View.GONE);
            deleteButton.setEnabled(false);
            deleteButton.setText(getString(StringRes.delete));
            if (editItem != null) {
                editItem.setTitle(getString(StringRes.finishEdit));
            }
        } else {
            tipView.setVisibility(View.VISIBLE);
            deleteButton.setText(StringRes.recordButtonText);
            deleteButton.setEnabled(true);
            if (editItem != null) {
                editItem.setTitle(getString(StringRes.edit));
            }
        }
    }

}
