/*
 * Shows a paged list of drafts in a load-more recycler view, with paging state held by
 * DraftListViewModel. onCreate builds the views first and the view model second, because
 * initViewModel hands emptyStateHelper to observeViewState and starts the first page load. Each
 * page reaches showDraftList through LiveData, which merges it into the adapter's items, drops
 * pages being reloaded and fixes the month-boundary flags where pages join. A delete goes from a
 * confirmation dialog to the view model, then to goToPosition, which reloads from the page holding
 * the deleted row. Every resume after the first reloads from page 0.
 */
package com.velrovex.inquiry.share.draftList;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.inquiry.share.draftList.bean.CECBraroZoListResponseBean;
import com.velrovex.uikit.recyclerView.CECLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.inquiry.draft.DraftListAdapter;
import app.dialog2.DialogBuilder;
import inquiry.QuotationHelper;
import app.ui.dialog.PageStateController;
import brarozo.DraftActionListener;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;
import inquiry.draft.viewmodel.DraftListViewModel;

@Route(path = "/inquiry/quotationOwnerDraftList")
public class CECBraroZoListActivity extends CECBaseActivity {

    /**
     * Created in initViewModel; the paging state read here (page index, page size, has-more) lives
     * in this object.
     */
    public DraftListViewModel viewModel;

    public CECLoadMoreRecyclerView loadMoreRecyclerView;
    public View progressView;
    public DraftListAdapter draftAdapter;
    /**
     * Built in initRecyclerView and must exist before initViewModel passes it to observeViewState.
     */
    public PageStateController emptyStateHelper;

    /**
     * Given to the adapter, so row clicks and row change requests land here.
     */
    public DraftActionListener operationListener = new DraftActionListener() {
        @Override
        public void onItemClicked(final CECBraroZoListResponseBean.ContentBean item) {
            // Opens the quotation flow for this row's draft id through QuotationHelper.
            QuotationHelper.requestQuotation(item.getDraftId(), 4101);
        }

        @Override
        public void onItemChanged(final CECBraroZoListResponseBean.ContentBean item,
                                  final int position) {
            // The dialog cannot be cancelled, so back or an outside tap cannot close it. Only the
            // two buttons close it, and only confirm deletes.
            new DialogBuilder(CECBraroZoListActivity.this)
                    .setTitle(ResIds.deleteDraftTitle)
                    .setNegativeButton(ResIds.cancel, (dialog, which) -> dismissDialog(dialog, which))
                    .setPositiveButton(ResIds.confirm,
                            (dialog, which) -> deleteDraft(item, position, dialog, which))
                    .setCancelable(false)
                    .create()
                    .show();
        }

        private void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        private void deleteDraft(final CECBraroZoListResponseBean.ContentBean item,
                                 final int position,
                                 DialogInterface dialog,
                                 int which) {
            // The dialog closes before the loading indicator appears. goToPosition or
            // showDraftList hides the indicator once the delete result or the reloaded page
            // arrives.
            dialog.dismiss();

            showLoadingDefault();
            // The position is echoed back through getDeleteResult, which goToPosition observes.
            viewModel.deleteDraft(item.getDraftId(), position);
        }
    };

    /**
     * True only between onCreate and the first onResume.
     */
    public boolean skipResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsPrimary.braroZoList);

        trackPage("/inquiry/quotationOwnerDraftList");

        setTitleRes(ResIds.draftListTitle);

        initRecyclerView();
        initViewModel();

        // initViewModel has already started the first load, so the first onResume must not start
        // another one.
        skipResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (skipResume) {
            skipResume = false;
            return;
        }

        // The view model is reset to page 0 before loadNextPage, so the whole list is fetched
        // again. The inline progress view shows until showDraftList hides it.
        viewModel.refresh(0);
        progressView.setVisibility(View.VISIBLE);
        viewModel.loadNextPage();
    }

    public final void initRecyclerView() {
        loadMoreRecyclerView = findViewById(IdRes.draftRecyclerView);

        draftAdapter = new DraftListAdapter(operationListener);

        loadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadMoreRecyclerView.setAdapter(draftAdapter);
        loadMoreRecyclerView.setNoMoreDataText(getString(ResIds.noMoreData));
        // The footer stays hidden until adjustFootView decides, after page 0 arrives, whether the
        // content fills the screen.
        loadMoreRecyclerView.setFootViewVisibility(false);

        // Reaching the bottom of the list asks the view model for the next page.
        loadMoreRecyclerView.setLoadMoreListener(this::onLoadMore);

        progressView = findViewById(IdRes.progressView);

        // The empty/error controller wraps the recycler view. Its retry action goes through
        // onRefresh.
        emptyStateHelper = new PageStateController.PageStateBuilder(loadMoreRecyclerView)
                .setEmptySubtitle(ResourceUtils.getStringById(ResIds.emptyDraftHint))
                .setEmptyImageRes(DrawableRes.emptyDraftList)
                .setErrorRetry(this::onRefresh)
                .build();

    }

    public final void initViewModel() {
        // Scoped to this activity through ViewModelProviders, so the same instance is returned
        // while the activity lives.
        viewModel = ViewModelProviders.of(this)
                .get(DraftListViewModel.class);

        observeViewState(emptyStateHelper, viewModel);

        viewModel.getDraftListResult().observe(this,
                this::showDraftList);

        viewModel.getDeleteResult().observe(this,
                this::goToPosition);

        // The first load uses the blocking loading indicator, not progressView.
        showLoadingDefault();
        viewModel.loadNextPage();
    }

    /**
     *
     * 删除列表单个item后的回调，按删除位置所在页重新加载；
     * @param clickPosition 被删除item的位置，为null或负数时只关闭加载框
     */
    private void goToPosition(final Integer clickPosition) {
        // Without a valid position there is nothing to reload, so only the indicator is closed.
        if (clickPosition == null || clickPosition < 0) {
            hideLoading();
            return;
        }

        // Page 0 is used when the position is beyond the loaded items. For example, with a page
        // size of 10, position 23 and 30 loaded items, pageIndex is 23 / 10 = 2. Loading restarts
        // from page 2, and showDraftList then keeps items 0–19 and appends the fresh page.
        int pageIndex = 0;
        final List<CECBraroZoListResponseBean.ContentBean> items = draftAdapter.getItems();
        // get corresponding pageIndex by the given click position.
        if (items.size() > clickPosition) {
            final int pageSize = viewModel.getPageSize();
            pageIndex = clickPosition / pageSize;
        }
        viewModel.refresh(pageIndex);
        viewModel.loadNextPage();
    }

    /**
     *
     * 加载拉新请求拉完数据后的回调方法
     */
    private void showDraftList(final CECBraroZoListResponseBean response) {
        // Both indicators are cleared whatever the result, including a null response.
        hideLoading();

        progressView.setVisibility(View.INVISIBLE);

        // A null response leaves the list untouched. Past page 0 it also ends the load-more state
        // while keeping has-more set.
        if (response == null) {
            if (viewModel.getPageIndex() != 0) {
                loadMoreRecyclerView.setIsHasMoreData(true);
                loadMoreRecyclerView.setLoadMore(false);
            }
            return;
        }
        List<CECBraroZoListResponseBean.ContentBean> dataList = response.getContent();

        List<CECBraroZoListResponseBean.ContentBean> originItems = draftAdapter.getItems();
        List<CECBraroZoListResponseBean.ContentBean> itemsAfterDelete;

        if (!originItems.isEmpty()) {
            final int pageSize = viewModel.getPageSize();
            // totalPage is the zero-based index of the last loaded page. With 25 items and a page
            // size of 10 it is 24 / 10 = 2. A returned page 1 keeps items 0–9 and then appends; a
            // returned page 3 appends after all 25.
            final int totalPage = (originItems.size() - 1) / pageSize;
            final int currentPage = response.getNumber();
            // if the returned page was already loaded, drop it and the pages after it
            if (currentPage <= totalPage) {
                final int tillPageIndex = currentPage * pageSize;
                // subList is only a view of the adapter's list, so it is copied into a new list
                // before anything is appended.
                itemsAfterDelete = new ArrayList<>(originItems.subList(0, tillPageIndex));
            } else {
                // Here the adapter's own list is reused and appended to in place.
                itemsAfterDelete = originItems;
            }
        } else {
            itemsAfterDelete = originItems;
        }

        // 如果最后一个item所在月份和datalist的第一个item所在月份一样,则把final item标识改为false
        if (!itemsAfterDelete.isEmpty() && dataList != null && !dataList.isEmpty()) {
            // getMonth turns null into "", so two items with no month count as the same month.
            // When the join stays in one month, neither side is marked as a month edge.
            if (TextUtils.equals(
                    itemsAfterDelete
                            .get(itemsAfterDelete.size() - 1)
                            .getMonth(),
                    dataList.get(0)
                            .getMonth())
            ) {
                itemsAfterDelete
                        .get(itemsAfterDelete.size() - 1)
                        .setLastItemOfTheMonth(false);

                dataList.get(0).setFirstItemOfTheMonth(false);
            } else {
                // A different month on the new page means the current tail closes its month.
                itemsAfterDelete
                        .get(itemsAfterDelete.size() - 1)
                        .setLastItemOfTheMonth(true);
            }
        }

        // An empty page means nothing follows, so the tail item ends its month.
        if (dataList != null && dataList.isEmpty() && !itemsAfterDelete.isEmpty()) {
            itemsAfterDelete.get(itemsAfterDelete.size() - 1)
                    .setLastItemOfTheMonth(true);
        }

        if (dataList != null && !dataList.isEmpty()) {
            itemsAfterDelete.addAll(dataList);
        }

        // 设置recycler view
        draftAdapter.setItems(itemsAfterDelete);

        // When the view model reports no more data, load-more is also switched off so the footer
        // shows the no-more text.
        loadMoreRecyclerView.setIsHasMoreData(viewModel.isHasMore());
        if (!viewModel.isHasMore()) {
            loadMoreRecyclerView.setLoadMore(false);
        }

        boolean isEmpty = itemsAfterDelete.isEmpty();
        loadMoreRecyclerView.showEmptyView(isEmpty);

        // The footer check is posted so that it runs after the new items are laid out and the
        // scroll range is measured.
        loadMoreRecyclerView.post(() -> adjustFootView(response));

    }

    /**
     * This only acts for page 0. The footer shows only when the content is taller than the
     * recycler view; for example, a scroll range of 800 px in a 1200 px view hides it.
     */
    private void adjustFootView(CECBraroZoListResponseBean response) {
        if (response.getNumber() != 0) {
            return;
        }

        // 刷新成功后，如果内容不满一屏，则不显示底部提示
        loadMoreRecyclerView.setFootViewVisibility(
                loadMoreRecyclerView.computeVerticalScrollRange() > loadMoreRecyclerView.getHeight());
    }


    /**
     * Used as the error-state retry and, like onLoadMore, requests the view model's next page.
     */
    private void onRefresh() {
        viewModel.loadNextPage();
    }

    private void onLoadMore() {
        viewModel.loadNextPage();
    }


}
