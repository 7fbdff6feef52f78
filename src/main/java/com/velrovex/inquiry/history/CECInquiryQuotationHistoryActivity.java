/*
 * Shows a paged, searchable list of shared quotations grouped by month, driven by a view model
 * whose history and item-position live data update the list. onCreate gets the view model,
 * observes it and requests the first page. Load-more advances pageIndex before each request, while
 * search changes and later resumes reset it to 0. Each returned page replaces any adapter items
 * from that page onward before it is appended. Deleting an item goes through a confirm dialog to
 * the view model, which reports a position, and that position triggers a reload of the page
 * holding it. Touches outside the search bar hide the keyboard.
 */
package com.velrovex.inquiry.history;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.quote.QuoteCallback;
import app.quote.model2.PagedResult;
import app.inquiry.adapter2.NeedAdapter;
import app.dialog2.DialogBuilder;
import app.ui.dialog.PageStateController;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;
import app.resids.ResourceIdsSecondary;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.inquiry.history.widget.CECQutationSearchBar;
import com.velrovex.inquiry.share.draftList.CECBraroZoListActivity;
import com.velrovex.uikit.recyclerView.CECLoadMoreRecyclerView;

import inquiry.QuotationHelper;
import listener.ViewClickListener;
import listener.OnLoadMoreListener;
import viewmodel.QuotationHistoryViewModel;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/inquiry/quotationHistoryAll")
public class CECInquiryQuotationHistoryActivity extends CECBaseActivity implements OnLoadMoreListener {

    public ViewGroup headerLayout;
    public CECLoadMoreRecyclerView recyclerView;
    public NeedAdapter adapter;
    public int pageIndex;
    public PageStateController listLoader;
    public QuotationHistoryViewModel viewModel;
    public CECQutationSearchBar searchBar;

    /**
     * Last search text that started a load; new text is compared against it so repeat searches are
     * skipped.
     */
    public String searchKey;
    /**
     * Set when a search load starts and cleared when its page arrives, so an empty search result
     * keeps the search bar visible.
     */
    public boolean searchPending;
    /**
     * Screen bounds of the search bar, measured on the first touch down and reused for every later
     * touch.
     */
    public Rect touchRect;
    public View loadingView;

    /**
     * onResultAt asks for confirmation before deleting the item at a position; onResult opens the
     * quotation with request code 4099.
     */
    public QuoteCallback itemListener = new QuoteCallback() {
        @Override
        public void onResultAt(PagedResult.SharedQuote item, int position) {
            new DialogBuilder(CECInquiryQuotationHistoryActivity.this)
                    .setTitle(ResIds.deleteConfirmTitle)
                    .setNegativeButton(ResIds.cancel, (dialog, which) -> dismissDialog(dialog, which))
                    .setPositiveButton(ResIds.confirm, (dialog, which) -> deleteQuote(item, position, dialog, which))
                    .setCancelable(false)
                    .create()
                    .show();
        }

        @Override
        public void onResult(PagedResult.SharedQuote item) {
            QuotationHelper.requestQuotation(item.getCarOwnerQuoteId(), 4099);
        }

        private void deleteQuote(PagedResult.SharedQuote item, int position, DialogInterface dialog, int which) {
            dialog.dismiss();
            // The loading indicator shown here is hidden when the view model reports a position.
            showLoadingDefault();
            viewModel.deleteQuote(item.getCarOwnerQuoteId(), position);
        }

        private void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    /**
     * Set at the end of onCreate so the onResume that follows does not request page 0 a second
     * time.
     */
    public boolean skipNextResume;

    private void updateFootVisibility(PagedResult pagedResult) {
        // Applies only to the first page: the footer shows only when the content is taller than
        // the list, so a short list has no no-more-data footer.
        if (pagedResult.getNumber() == 0) {
            recyclerView.setFootViewVisibility(recyclerView.computeVerticalScrollRange() > recyclerView.getHeight());
        }
    }

    private void onHistoryLoaded(PagedResult pagedResult) {
        hideLoading();
        loadingView.setVisibility(View.GONE);
        recyclerView.setLoadMore(false);
        // A failed later page steps the index back and re-enables has-more so the user can scroll
        // to retry the same page. A failed first page leaves the list untouched.
        if (pagedResult == null) {
            if (pageIndex != 0) {
                pageIndex--;
                recyclerView.setIsHasMoreData(true);
                recyclerView.setLoadMore(false);
            }
        } else {
            List<PagedResult.SharedQuote> content = pagedResult.getContent();
            List<PagedResult.SharedQuote> items = adapter.getItems();

            // Drop the pages from the returned page on before appending it again.
            if (!items.isEmpty()) {
                int pageSize = viewModel.getPageSize();
                // Example: with pageSize 20 and 45 items, maxPageIndex is 2. A returned page 1
                // keeps items 0 to 19 and its content replaces the rest. A returned page 3 keeps
                // all 45 items and is simply appended.
                int maxPageIndex = (items.size() - 1) / pageSize;
                int pageNo = pagedResult.getNumber();
                if (pageNo <= maxPageIndex)
                    items = new ArrayList<>(items.subList(0, pageSize * pageNo));
            }

            // Mark month boundaries between the existing list and the new page.
            if (content != null && !content.isEmpty() && !items.isEmpty()) {
                // If the last existing item is in the same month as the new page's first item,
                // neither of them marks a month edge; otherwise the last existing item closes its
                // month.
                String month = content.get(0).getMonth();
                if (TextUtils.equals(((PagedResult.SharedQuote) items.get(items.size() - 1)).getMonth(), month)) {
                    ((PagedResult.SharedQuote) items.get(items.size() - 1)).setLastItemOfTheMonth(false);
                    content.get(0).setFirstItemOfTheMonth(false);
                } else {
                    ((PagedResult.SharedQuote) items.get(items.size() - 1)).setLastItemOfTheMonth(true);
                }
            }
            // An empty page after existing items ends the list, so the last item closes its month.
            if (content != null && content.isEmpty() && !items.isEmpty()) {
                ((PagedResult.SharedQuote) items.get(items.size() - 1)).setLastItemOfTheMonth(true);
            }

            if (content != null && !content.isEmpty())
                items.addAll(content);
            adapter.setItems(items);

            if (pagedResult.isLast()) {
                recyclerView.setLoadMore(false);
            }

            // The search bar is hidden only when the list is empty and no search is in progress;
            // an empty search result keeps it visible so the key can be changed.
            if (items.isEmpty() && !searchPending) {
                if (searchBar.getVisibility() == View.VISIBLE) {
                    searchBar.setVisibility(View.GONE);
                }
            } else {
                if (searchBar.getVisibility() == View.GONE) {
                    searchBar.setVisibility(View.VISIBLE);
                }
            }
            searchPending = false;

            recyclerView.setIsHasMoreData(!pagedResult.isLast());
            if (items.isEmpty()) listLoader.showEmpty(); else listLoader.showContent();
            // Posted so the scroll range is measured after the new items have been laid out.
            recyclerView.post(() -> updateFootVisibility(pagedResult));
        }
    }

    private void onItemPositionChanged(Integer pos) {
        // A null or negative position only ends the loading indicator.
        if ((pos == null) || (pos < 0)) {
            hideLoading();
            return;
        }

        // Reloads the page that holds the position. Example: pageSize 20 and pos 45, with more
        // than 45 items, gives page 2. A position at or beyond the list size reloads page 0.
        int pageIndex = 0;
        if (adapter.getItems().size() > pos) {
            int pageSize = viewModel.getPageSize();
            pageIndex = pos / pageSize;
        }
        this.pageIndex = pageIndex;
        loadPage(pageIndex, getSearchKey(), false);
    }

    public final void observeViewModel() {
        observeViewState(listLoader, viewModel);
        viewModel.getHistoryData().observe(this, this::onHistoryLoaded);
        viewModel.getItemPosition().observe(this, this::onItemPositionChanged);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only touch down is checked; the bounds are in screen coordinates, matching getRawX and
        // getRawY.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchRect == null) {
                touchRect = new Rect();
                searchBar.getGlobalVisibleRect(touchRect);
            }
            if (!(event.getRawX() >= touchRect.left
                    && event.getRawX() <= touchRect.right
                    && event.getRawY() >= touchRect.top
                    && event.getRawY() <= touchRect.bottom)) {
                // 点击位置如果是EditText的区域，忽略它，不收起键盘。
                KeyboardUtils.hideKeyboard(this);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Error-state retry: requests page 0 with the current trimmed key.
     */
    private void reloadFirstPage() {
        viewModel.loadHistory(0, getSearchKey(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsPrimary.layoutQuotationHistory);
        startActivityByPath("/inquiry/quotationHistoryAll");
        setTitleRes(ResIds.quotationHistoryTitle);
        initViews();
        setListeners();
        // On a new instance viewModel is null, so it is obtained here and observed once.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(QuotationHistoryViewModel.class);

            observeViewModel();
        }
        loadPage(pageIndex, getSearchKey(), false);
        skipNextResume = true;
    }

    public final void setListeners() {
        headerLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                QuotationHelper.requestQuotation(null, 4098);
            }
        });
        searchBar.setOnSearchListener(new CECQutationSearchBar.SearchListener() {
            @Override
            public void onSearchTextChanged(String key) {
                // Unchanged text is skipped, including a change from one empty value to another. A
                // single character does not search either, and searchKey keeps its previous value.
                if (key.equals(searchKey) || (TextUtils.isEmpty(key) && TextUtils.isEmpty(searchKey)))
                    return;

                if (key.length() == 1)
                    return;

                loadingView.setVisibility(View.VISIBLE);
                // Restarts at page 0 for the refresh; searchKey and searchPending are updated
                // after the request is sent.
                CECInquiryQuotationHistoryActivity.this.pageIndex = 0;
                loadPage(pageIndex, key, true);
                searchKey = key;
                searchPending = true;
            }

            @Override
            public void onSearchSubmitted() {
                KeyboardUtils.hideKeyboard(CECInquiryQuotationHistoryActivity.this);
            }
        });
    }

    public final void initViews() {
        searchBar = findViewById(IdRes.searchBar);
        headerLayout = findViewById(IdRes.headerLayout);

        recyclerView = findViewById(IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NeedAdapter(itemListener);
        // Empty and error states are drawn over the recycler view, and the error state's retry
        // reloads page 0.
        listLoader = new PageStateController.PageStateBuilder(recyclerView)
                .setEmptyTitle(ResourceUtils.getStringById(ResIds.emptyHint))
                .setEmptyImageRes(DrawableRes.emptyImage)
                .setErrorSubtitle(ResourceUtils.getStringById(ResIds.errorHint))
                .setErrorImageRes(DrawableRes.errorImage)
                .setErrorRetry(CECInquiryQuotationHistoryActivity.this::reloadFirstPage)
                .build();

        headerLayout.setVisibility(View.VISIBLE);
        recyclerView.setLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNoMoreDataText(getResources().getString(ResIds.noMoreData));
        // The footer stays hidden until the first page's height check decides.
        recyclerView.setFootViewVisibility(false);

        loadingView = findViewById(IdRes.loadingView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsSecondary.quotationHistoryMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.menuDraftList) {
            startActivity(new Intent(this, CECBraroZoListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Clears the listeners so the list no longer calls back into this activity after it is
        // destroyed.
        if (recyclerView != null) {
            recyclerView.setLoadMoreListener(null);
            recyclerView.setOnItemClickListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        // Each later resume reloads page 0 with the current key, except when the key is a single
        // character, the same rule the search listener applies.
        String key = getSearchKey();
        if (key.length() == 1)
            return;
        loadingView.setVisibility(View.VISIBLE);
        pageIndex = 0;
        loadPage(pageIndex, key, false);
    }

    public final void loadPage(int page, String key, boolean refresh) {
        // Nothing is loaded until the view model exists.
        if (viewModel == null) {
            return;
        }
        viewModel.loadHistory(page, key, refresh);
    }

    public String getSearchKey() {
        // Returns the trimmed key, or an empty key before the search bar is found.
        if (searchBar != null)
            return searchBar.getSearchKey().trim();
        return "";
    }

    @Override
    public void onLoadMore() {
        // The index is advanced before the request; a failed page steps it back for the retry.
        loadPage(++pageIndex, getSearchKey(), false);
    }
}
