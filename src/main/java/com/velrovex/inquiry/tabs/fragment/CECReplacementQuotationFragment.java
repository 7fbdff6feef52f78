/*
 * Shows the quotation results of one inquiry: a search bar, an index of decode groups, a grouped
 * result list, a rolling bar of quoting stores and an empty view, all fed by three activity-scoped
 * view models. onViewCreated runs bindViews, initViewModels (which ends by registering the
 * observers), readArguments and setListeners in that order, because each step uses views or view
 * models set by the one before. Observer callbacks push the inquiry view model's quotation list
 * into the list with submitData and then call updateListAdapter, which hands the index adapter to
 * the list adapter. Index taps scroll the list, and list scrolling moves the index. Touch handlers
 * hide the keyboard and use ScrollListener and scrollEnabled to hide the host's top area.
 */
package com.velrovex.inquiry.tabs.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.quotation.holder.QuotationListAdapter;
import listener.ViewClickListener;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import inquiry3.InquiryViewModel;
import quotation.list.QuotationListManager;
import app.feedback.model.InquiryBasicInfo;
import app.feedback.model.QuotationNeeds;
import app.inquiry.nav.AppBarStateListener;
import app.inquiry.nav.InquiryNavigator;
import app.quotation.ToastHelper;
import page.QuotationPage;
import app.quotation5.QuotationViewModel;
import tab.RefreshMode;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import res.LayoutRes;
import app.inquiry.model2.InquiryOverdueListener;
import app.inquiry.model2.InquiryStatus;
import app.inquiry.model2.InvoiceSelectionState;
import app.inquiry.model2.QuoteSnapshot;
import inquiry.tracking.SensorsInquiryTracker;

import com.velrovex.base.ui.CECBaseFragment;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.quotation.bean.CECAccessOeBean;
import com.velrovex.inquiry.quotation.bean.CECBaseAccessIndexBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.widget.CECAccessIndexView;
import com.velrovex.inquiry.quotation.widget.CECQuotationSearchView;
import com.velrovex.inquiry.quotation.widget.CECScrollTextView;
import com.velrovex.inquiry.quotation.widget.tabfilter.CECQuotationTabLayout;
import com.velrovex.inquiry.tabs.bean.CECOeResultBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;
import com.velrovex.inquiry.tabs.fragment.widget.CECReplacementFrameLayout;
import com.velrovex.inquiry.tabs.widget.CECQuotationEmptyView;
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean;
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean;
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean;
import com.velrovex.quotationV3.widget.CECInquiryCeilingView;
import com.velrovex.quotationV3.widget.CECInquiryRemarkFloatView;
import com.velrovex.quotationV3.widget.CECQuotationResultInfoPartsView;
import com.velrovex.quotationV3.widget.CECQuotationV3RecyclerView;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements QuotationPage, so a host reaches the tab layout, the result list and the index list
 * through the getters near the end of the class.
 */
public class CECReplacementQuotationFragment extends CECBaseFragment implements QuotationPage {
    public AppBarLayout appBarLayout;
    /**
     * True only after updateQuoteBar has shown the rolling quote bar; updateEmptyState reads it to
     * decide whether that bar may be shown or hidden again.
     */
    public boolean quoting = false;
    /**
     * Mirrors the flag last reported by the keyboard listener; while it is true, onTouchSearch
     * consumes vertical moves.
     */
    public boolean pendingFlag = false;
    public CECInquiryCeilingView ceilingView;
    public CECInquiryRemarkFloatView remarkFloatView;

    public FrameLayout stickyBar;
    /**
     * Registered with KeyboardUtils in setListeners; it only stores its flag in pendingFlag.
     */
    public KeyboardUtils.OnKeyboardStateListener inquiryCallback = isForeground -> {
        setPendingFlag(isForeground);
    };

    private static final String FROM_SCREEN = "fromScreen";
    public String inquiryId;
    public String channel;
    /**
     * Read from the "isGuard" argument; it is passed to ToastHelper.showNotice before quote-bar
     * clicks, and when that call returns true the click stops there. It is also handed to
     * submitData and the parts view.
     */
    public boolean guard = false;
    /**
     * Defaults to true and is overwritten by readArguments; when false, the fragment loads the
     * inquiry data itself.
     */
    public boolean inquiryPage = true;
    /**
     * When true, list item clicks and quote-bar clicks return early; it is also passed to
     * submitData and the parts view.
     */
    public boolean demoData;
    public InquiryViewModel quotationViewModel;
    public CECAccessIndexView accessIndexView;
    public CECQuotationV3RecyclerView recyclerView;
    public CECQuotationSearchView searchView;
    /**
     * Set only by onResultsUpdated while deferUpdate is true; cleared at the start of each
     * onResultsUpdated call and by updateNow.
     */
    public HashMap<String, CECQuoteResultsBaseBean> pendingResults = null;//暂存刷新之前的方案数据
    public CECQuotationResultInfoPartsView resultInfoPartsView;
    public CECScrollTextView scrollTextView;
    /**
     * Added to the app bar in bindViews, after recyclerView is bound, and forwards each expand or
     * collapse state to the list.
     */
    public AppBarStateListener appBarListener = new AppBarStateListener() {
        @Override
        public void onStateChanged(AppBarLayout layout, AppBarStateListener.AppBarState state) {
            recyclerView.setExpandState(state);
        }
    };
    public ScrollListener scrollListener;
    public ViewStub stubView;
    public CECReplacementFrameLayout replacementFrame;
    /**
     * Read by the host through isScrollEnabled; onTouchScroll sets it to false on a long enough
     * swipe and back to true on finger up.
     */
    public boolean scrollEnabled = true;
    public QuotationViewModel quoteResultViewModel;
    public app.quotation.viewmodel.QuotationViewModel stateViewModel;
    /**
     * Chooses in onResultsUpdated whether a result map waits in pendingResults or goes through
     * updateNow; updateNow always resets it to false.
     */
    public boolean deferUpdate = false;
    public CECQuotationEmptyView emptyView;
    public CECQuotationTabLayout tabLayout;
    /**
     * bindViews hands this to the tab layout once, so setFilterListener must be called before the
     * view is created; a later call only changes this field.
     */
    public CECQuotationTabLayout.OnFilterSelectedListener filterListener;


    private void onSearchClick(View view) {
        startSearch();
    }

    /**
     * Expands the search view and records a tracking event tagged "replacement" with the current
     * inquiry id.
     */
    public final void startSearch() {
        searchView.expand();
        SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects("INQUIRY_SEARCH_FILTER_CLICK", "replacement", inquiryId, null);
    }

    private void setPendingFlag(boolean onResume) {
       pendingFlag = onResume;
    }


    /**
     * The animated fraction scales a 40dp top margin on the replacement frame, converted to pixels
     * for the screen density. For example, a fraction of 0.5 gives a 20dp margin, and a fraction
     * of 0 gives a margin of 0.
     */
    private void onSearchAnimate(ValueAnimator it) {
        float value = (float) it.getAnimatedValue();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) replacementFrame.getLayoutParams();
        lp.topMargin = (int) (DensityUtil.dp2px(getActivity(), 40.0F) * value);
        replacementFrame.setLayoutParams(lp);
    }

    /**
     * Marks the unread-count value as 2 before filtering, so that an empty result reaching
     * updateEmptyState is shown as an empty search; updateEmptyState sets the value back to 0
     * afterwards.
     */
    private void onSearchTextChanged(Editable s) {
        if (stateViewModel != null && stateViewModel.getUnreadCount() != null) {
            stateViewModel.getUnreadCount().setValue(2);
        }
        quotationViewModel.searchKeyword(s.toString());
    }

    /**
     * Returns quietly, in this order, when there is no adapter, for demo data, for an empty list,
     * for a null row, for rows of any other view type, and for rows in the "ABATE" state. Only
     * then is the row highlighted and selected.
     */
    private void onItemClick(RecyclerView parent, View view, int position, long id) {
        if (parent.getAdapter() == null) {
            return;
        }
        if (demoData) {
            return;
        }
        QuotationListAdapter adapter = (QuotationListAdapter) parent.getAdapter();
        // The keyword is set to the inquiry id before the later checks, so it is set even when the
        // click is then ignored.
        adapter.setKeyword(inquiryId);
        List<CECBaseQuotationV3Bean> ceisList = adapter.getItems();
        if (ceisList == null || ceisList.isEmpty()) {
            return;
        }
        CECBaseQuotationV3Bean bean = ceisList.get(position);
        if (bean == null) {
            return;
        }
        // only rows of the parts item view type react to clicks
        if (!(parent.getAdapter().getItemViewType(position) == 65543)) {
            return;
        }
        if ("ABATE".equals(bean.getInquiryStatusId())) {// 作废状态不理会
            return;
        }
        // Only quote item rows are handled. The price views of the tapped row are animated first,
        // then the selection goes to the view model with the source
        // "QUOTE_SELECT_FROM_PARTS_ALONE".
        if (bean instanceof CECQuoteItemV3Bean) {
            CECQuoteItemV3Bean clickedbean = (CECQuoteItemV3Bean) bean;
            highlightPrices(clickedbean, view);
            selectPartsItem(clickedbean);
        }
    }

    /**
     * Does the same lookup as the quote bar's click listener in setListeners; itemId and type are
     * not read. It opens the quotation progress screen for the inquiry id held in the needs
     * parameters, together with the needs name text.
     */
    private void onQuoteItemClick(String itemId, int type) {
        if (ToastHelper.INSTANCE.showNotice(getActivity(), guard)) {
            return;
        }
        QuotationNeeds quotationResult = (QuotationNeeds) quotationViewModel.getNeedsLiveData().getValue();
        if (quotationResult == null || quotationResult.getParamsHolder() == null) {
            return;
        }
        String selectedOeId = quotationResult.getNeedsNameText();
        InquiryNavigator.openQuotationProgress(quotationResult.getParamsHolder().getInquiryId(), selectedOeId);
    }

    /**
     * The emitted list is only checked for emptiness; the data submitted to the list is read from
     * the inquiry view model's quotations live data.
     */
    private void onQuotationListChanged(List quoteList) {
        if (StringUtils3.isEmpty(quoteList)) {
            return;
        }
        recyclerView.submitData((List) quotationViewModel.getQuotationsLiveData().getValue(), demoData, guard);
        updateListAdapter();
    }

    /**
     * The emitted list is not read; any change simply redraws the whole adapter.
     */
    private void refreshAdapter(List quotationBeanList) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Loading is hidden before the null check, so the spinner goes away even when no result
     * arrives. Only code 4352 is acted on. When hasReDecode finds a re-decode action, that call
     * has already removed the expired quotations; the user then sees a toast and the inquiry is
     * reloaded.
     */
    private void onReportExpired(InquiryStatus quoteCheckResult) {
        hideLoading();
        if (quoteCheckResult == null) {
            return;
        }
        if (quoteCheckResult.getCode() == 4352) {
            boolean reDecode = hasReDecode(quoteCheckResult);
            if (reDecode) {
                ToastUtils.showShortToast("该报价结果已失效");
                quotationViewModel.loadInquiryData(inquiryId);
            }
        }
    }

    /**
     * Syncs the quotation with the new invoice selection, then mirrors its open-invoice flag on
     * the tab layout.
     */
    private void onInvoiceStatus(InvoiceSelectionState data) {
        quotationViewModel.syncQuotation(data);
        tabLayout.setOpenInvoiceStatus(data.isOpenInvoice());
    }


    /**
     * Handles the sorted quotation list in order: gray styling for an "ABATE" inquiry, sticky
     * group settings, the quote bar, the list data and the index link. updateQuoteBar runs before
     * the visibility check below, so that check sees the bar state for this data.
     */
    private void onQuotationData(ArrayList sorted) {
        hideLoading();
        if (sorted == null) {
            return;
        }
        if (quotationViewModel.getInquiryService().getInquiry() != null && "ABATE".equals(quotationViewModel.getInquiryService().getInquiry().getStatusId())) {// 作废询价单
            ceilingView.tintTextViews();
            remarkFloatView.applyGrayscale();
        }
        QuotationNeeds result = quotationViewModel.getInquiryService().getQuotationResult();
        if (result != null) {
            recyclerView.setGroupConfig(result.isSticky(), result.getDefaultStickyNumber());
        }
        updateQuoteBar(quotationViewModel.getInquiryService());
        recyclerView.submitData((List) quotationViewModel.getQuotationsLiveData().getValue(), demoData, guard);
        updateListAdapter();
        // While the rolling quote bar is visible, the sticky bar keeps the plain background, the
        // same rule that onGroupScroll and onIndexSelected follow.
        if (scrollTextView.getVisibility() == View.VISIBLE) {
            stickyBar.setBackgroundResource(ColorRes.bg_default);
        }
        if (quotationViewModel.getInquiryLiveData().getValue() != null) {
            tabLayout.setOpenInvoiceStatus(((InquiryBasicInfo) quotationViewModel.getInquiryLiveData().getValue()).isOpenInvoice());
        }
    }

    /**
     * Every path that finds an adapter redraws the list. A null map only redraws it. While
     * deferUpdate is true, the map is kept in pendingResults; otherwise updateNow redraws and
     * clears the pending state.
     */
    private void onResultsUpdated(HashMap updateQuoted) {
        pendingResults = null;
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        if (updateQuoted == null) {
            recyclerView.getAdapter().notifyDataSetChanged();
            return;
        }
        if (deferUpdate) {
            pendingResults = updateQuoted;
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            updateNow(updateQuoted);
        }
    }

    /**
     * Each view is null-checked, because this observer can fire before a view is bound. The parts
     * view gets the guard and demo flags right after its result is bound.
     */
    private void onInquiryInfo(InquiryBasicInfo inquiryBasicInfo) {
        if (tabLayout != null) {
            tabLayout.setInquiryBasicInfo(inquiryBasicInfo);
        }
        if (resultInfoPartsView != null) {
            resultInfoPartsView.bindResult(inquiryBasicInfo, inquiryId, channel, quotationViewModel);
            resultInfoPartsView.setIsGuard(guard);
            resultInfoPartsView.setIsDemoData(demoData);
        }
    }

    /**
     * Without loaded inquiry info the index is not rebuilt, and it stays stale until the next
     * index emission. The outdated flag is true only for the "ABATE" status, and isDeferred always
     * supplies false.
     */
    private void onIndexData(List<CECDecodeResultV3Bean> indexAdapter) {
        InquiryBasicInfo inquiryBasicInfo = (InquiryBasicInfo) quotationViewModel.getInquiryLiveData().getValue();
        if (inquiryBasicInfo == null) {
            return;
        }
        boolean isOutdated = TextUtils.equals(inquiryBasicInfo.getStatusId(), "ABATE");
        accessIndexView.setIndexItems(buildIndexItems(indexAdapter), isOutdated, isDeferred());
    }

    /**
     * The view model's index holds the decode results, one per group of the list; the index view
     * draws each as an OE row (view type 4100, CECAccessOeBean) with its part and its need. The
     * list is a new ArrayList, since the index adapter appends its footer to it.
     */
    public final List<CECBaseAccessIndexBean> buildIndexItems(List<CECDecodeResultV3Bean> decodes) {
        // A null input gives an empty list, and null entries are skipped. For example, three
        // decodes with one null give two OE rows.
        List<CECBaseAccessIndexBean> items = new ArrayList<>();
        if (decodes == null) {
            return items;
        }
        for (CECDecodeResultV3Bean decode : decodes) {
            if (decode == null) {
                continue;
            }
            CECAccessOeBean item = new CECAccessOeBean();
            item.setViewType(4100);
            item.setDecodeResultId(decode.getDecodeResultId());
            item.setPartName(decode.getPartsName());
            item.setPartNum(decode.getPartsNum());
            // Without a parent, the need id and need name stay unset on the row.
            if (decode.getParent() != null) {
                item.setNeedId(decode.getParent().getNeedId());
                item.setNeedName(decode.getParent().getNeedsName());
            }
            items.add(item);
        }
        return items;
    }


    /**
     * Returns on a null snapshot or on empty quotations, so updateEmptyState always sees a
     * non-empty list here: it shows the search view and hides the empty view. Batch fetching
     * starts only when the snapshot reports it is ready, and it passes the snapshot's version.
     */
    private void onQuoteEvent(QuoteSnapshot newOptimizeProcess) {
        if (newOptimizeProcess == null || StringUtils3.isEmpty(newOptimizeProcess.getQuotations())) {
            return;
        }
        updateEmptyState(newOptimizeProcess.getQuotations());
        searchView.setBgResIds(DrawableRes.search_bg_result);
        recyclerView.submitData((List) quotationViewModel.getQuotationsLiveData().getValue(), demoData, guard);
        updateListAdapter();
        if (newOptimizeProcess.getReady()) {
            quoteResultViewModel.fetchQuotesInBatches(newOptimizeProcess.getVersion(), newOptimizeProcess.getQuotations());
        }
    }

    /**
     * The keys written here must match the ones readArguments reads; the FROM_SCREEN value is
     * stored but not read by readArguments.
     */
    public static CECReplacementQuotationFragment newInstance(String inquiry, String channelName, String from, boolean isPage, boolean isGuard) {
        CECReplacementQuotationFragment inquiryPage = new CECReplacementQuotationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("inquiryId", inquiry);
        bundle.putString("channel", channelName);
        bundle.putString(FROM_SCREEN, from);
        bundle.putBoolean("isInquiryPage", isPage);
        bundle.putBoolean("isGuard", isGuard);
        inquiryPage.setArguments(bundle);
        return inquiryPage;
    }

    /**
     * Collapses the search view only when its text is empty and its status equals 8. The keyboard
     * is hidden either way once the view exists.
     */
    public final void hideSearchKeyboard() {
        if (searchView == null) {
            return;
        }
        if (StringUtils3.isEmpty(searchView.getText()) && (searchView.getStatus() == 8)) {
            searchView.collapse();
        }
        KeyboardUtils.hideKeyboard(getContext());
    }

    public void selectPartsItem(CECQuoteItemV3Bean bean) {
        quotationViewModel.selectQuote(getActivity(), "QUOTE_SELECT_FROM_PARTS_ALONE", bean);
    }

    /**
     * Records the down point. On a move, a vertical travel of more than 5dp hides the keyboard and
     * may consume the move. On release, a tap outside the search view's vertical span hides the
     * keyboard. For example, at 3 pixels per dp the threshold is 15px, so a 3px move is ignored.
     * Every case except a consumed move returns false.
     */
    public boolean onTouchSearch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(touchDownY - event.getY()) <= DensityUtil.dp2px(getContext(), 5.0F)) {
                return false;
            }
            hideSearchKeyboard();
            // The move is consumed only while pendingFlag is set or the search view status equals
            // 2.
            return searchView != null && (pendingFlag || (searchView.getStatus() == 2));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float thr = DensityUtil.dp2px(getContext(), 5.0F);
            // Travel of 5dp or more on either axis counts as a drag, not a tap. A move of exactly
            // 5dp is ignored as a move above, but here it already counts as a drag.
            if (Math.abs(event.getY() - touchDownY) >= thr
                    || Math.abs(event.getX() - touchDownX) >= thr) {
                return false;
            }
            // a tap outside the search view closes the keyboard
            int[] location = new int[2];
            searchView.getLocationOnScreen(location);
            // Only the vertical position is compared, so a tap beside the search view at its
            // height does not count as outside.
            if (event.getRawY() < location[1]
                    || event.getRawY() > (location[1] + searchView.getHeight())) {
                hideSearchKeyboard();
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Called as the list scrolls between groups, it moves the index selection. Group 0 gets the
     * top backgrounds, every other group the plain ones, and the sticky bar stays plain while the
     * quote bar is visible.
     */
    private void onGroupScroll(int index) {
        accessIndexView.selectIndex(index);
        searchView.setBgResIds(index == 0 ? DrawableRes.search_bg_top : ColorRes.bg_default);
        if (scrollTextView.getVisibility() == View.VISIBLE) {
            stickyBar.setBackgroundResource(ColorRes.bg_default);
        } else {
            stickyBar.setBackgroundResource(index == 0 ? ColorRes.bg_top : ColorRes.bg_default);
        }
    }

    /**
     * The opposite direction to onGroupScroll: an index tap scrolls the list to that group, with
     * the same background rules.
     */
    private void onIndexSelected(int index) {
        recyclerView.scrollToGroup(index);
        searchView.setBgResIds(index == 0 ? DrawableRes.search_bg_top : ColorRes.bg_default);
        if (scrollTextView.getVisibility() == View.VISIBLE) {
            stickyBar.setBackgroundResource(ColorRes.bg_default);
        } else {
            stickyBar.setBackgroundResource(index == 0 ? ColorRes.bg_top : ColorRes.bg_default);
        }
    }

    /**
     * Must run after bindViews and initViewModels, because it uses accessIndexView and
     * stateViewModel. With no arguments bundle it returns before initListState is called.
     */
    public final void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        inquiryId = args.getString("inquiryId");
        channel = args.getString("channel");
        inquiryPage = args.getBoolean("isInquiryPage");
        guard = args.getBoolean("isGuard");
        stateViewModel.initListState();
        // The inquiry data is loaded here only when the fragment is not the inquiry page.
        if (quoteResultViewModel != null && !inquiryPage) {
            quotationViewModel.loadInquiryData(inquiryId);
        }
        accessIndexView.setInquiryId(inquiryId);
    }

    /**
     * The ids come from the layout inflated in onCreateView. After lookup, the ceiling and remark
     * views are attached to the list, the sticky bar and quote bar to the search view, and this
     * fragment to the replacement frame. The view stub is only looked up here.
     */
    public final void bindViews(View view) {
        appBarLayout = view.findViewById(IdRes.app_bar_layout);
        tabLayout = view.findViewById(IdRes.tab_layout);
        resultInfoPartsView = view.findViewById(IdRes.result_info_parts_view);
        ceilingView = view.findViewById(IdRes.ceiling_view);
        remarkFloatView = view.findViewById(IdRes.remark_float_view);
        accessIndexView = view.findViewById(IdRes.access_index_view);
        recyclerView = view.findViewById(IdRes.recycler_view);
        searchView = view.findViewById(IdRes.search_view);
        scrollTextView = view.findViewById(IdRes.scroll_text_view);
        stubView = view.findViewById(IdRes.view_stub);
        replacementFrame = view.findViewById(IdRes.replacement_frame);
        stickyBar = view.findViewById(IdRes.sticky_bar);
        emptyView = view.findViewById(IdRes.empty_view);
        replacementFrame.setFragment(this);
        recyclerView.setTopView(ceilingView);
        recyclerView.setRemarkView(remarkFloatView);
        searchView.setBackgroundViews(stickyBar, scrollTextView);
        tabLayout.setOnFilterSelectedListener(filterListener);
        appBarLayout.addOnOffsetChangedListener(appBarListener);
    }

    /**
     * Connects the views to the private handlers above; the keyboard listener is registered
     * against the hosting activity.
     */
    public void setListeners() {
        KeyboardUtils.addKeyboardListener(inquiryCallback, getActivity());

        accessIndexView.setIndexSelectedListener(index -> onIndexSelected(index));
        recyclerView.setOnGroupScrollListener(index -> onGroupScroll(index));
        searchView.setOnClickListener(view -> onSearchClick(view));
        searchView.setSearchViewAnimatorUpdateListener(animator -> onSearchAnimate(animator));
        searchView.setTextChangedListener(edit -> onSearchTextChanged(edit));
        recyclerView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        // Quote-bar taps stop at the guard notice or for demo data, and otherwise open the
        // quotation progress screen like onQuoteItemClick.
        scrollTextView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (ToastHelper.INSTANCE.showNotice(getActivity(), guard)) {
                    return;
                }
                if (demoData) {
                    return;
                }
                QuotationNeeds quotationResult = (QuotationNeeds) quotationViewModel.getNeedsLiveData().getValue();
                if (quotationResult == null || quotationResult.getParamsHolder() == null) {
                    return;
                }
                String selectedOeId = quotationResult.getNeedsNameText();
                InquiryNavigator.openQuotationProgress(quotationResult.getParamsHolder().getInquiryId(), selectedOeId);
            }
        });
        scrollTextView.setItemOnClickListener((id, code) -> onQuoteItemClick(id, code));
    }

    /**
     * All three view models are scoped to the activity, so other fragments of that activity share
     * their state. With no activity, it returns before any of them is set. Observers are
     * registered last because they use all three.
     */
    public final void initViewModels() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        quoteResultViewModel = new ViewModelProvider(activity).get(QuotationViewModel.class);
        stateViewModel = new ViewModelProvider(activity).get(app.quotation.viewmodel.QuotationViewModel.class);
        quotationViewModel = new ViewModelProvider(activity).get(InquiryViewModel.class);
        observeViewModels();
    }

    /**
     * Stops the search animations and the flipping quote bar, and removes this fragment from the
     * object cache it joined in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchView != null) {
            searchView.cancelAnimations();
        }
        if (scrollTextView != null) {
            scrollTextView.stopFlipping();
        }
        ObjectCacheUtil.removeObject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initViewModels();
        readArguments();
        setListeners();
        ObjectCacheUtil.addObject(this);
    }

    /**
     * For each non-null group it takes at most the first RE_DECODE action and collects that
     * action's item id, then removes all collected items in one call. For example, group A with
     * two RE_DECODE actions and group B with none give one item and a result of true. A null
     * status or empty groups give false with nothing removed.
     */
    public final boolean hasReDecode(InquiryStatus quoteCheckResult) {
        if (quoteCheckResult == null) {
            return false;
        }
        boolean hasReDecode = false;
        List<InquiryStatus.Group> allGroup = quoteCheckResult.getGroups();
        if (StringUtils3.isNotEmpty(allGroup)) {
            List<InquiryOverdueListener> expiredList = new ArrayList<>();
            for (InquiryStatus.Group group : allGroup) {
                if (group == null) {
                    continue;
                }
                List<InquiryStatus.Group.Action> allAction = group.getActions();
                if (StringUtils3.isNotEmpty(allAction)) {
                    for (InquiryStatus.Group.Action action : allAction) {
                        if (action == null) {
                            continue;
                        }
                        if (!"RE_DECODE".equals(action.getActionType())) {
                            continue;
                        }
                        hasReDecode = true;
                        InquiryOverdueListener changeProduct = new InquiryOverdueListener();
                        changeProduct.setItemId(action.getItemId());
                        expiredList.add(changeProduct);
                        // one re-decode action per group is enough
                        break;
                    }
                }
            }
            if (StringUtils3.isNotEmpty(expiredList)) {
                stateViewModel.removeQuotations(expiredList);
            }
        }
        return hasReDecode;
    }

    /**
     * Every observer is bound to the view lifecycle owner, so this may only run once the view
     * exists, and the observers stop when the view is destroyed. Three of them submit the same
     * inquiry quotations to the list.
     */
    public final void observeViewModels() {
        quotationViewModel.getAccessIndexLiveData().observe(getViewLifecycleOwner(), sectionData -> onIndexData(sectionData));
        quoteResultViewModel.getStateData().observe(getViewLifecycleOwner(), c -> onQuoteEvent(c));
        quoteResultViewModel.getQuotationList().observe(getViewLifecycleOwner(), list -> onQuotationListChanged(list));
        // The OE results themselves are not read here; each change redraws the whole list.
        quoteResultViewModel.getOeResultData().observe(getViewLifecycleOwner(), new Observer<List<CECOeResultBaseBean>>() {// oe结果
            @Override
            public void onChanged(List<CECOeResultBaseBean> cecOeResultBaseBeans) {
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });
        quoteResultViewModel.getQuotationBaseList().observe(getViewLifecycleOwner(), list -> refreshAdapter(list));
        stateViewModel.getQuoteCheckResult().observe(getViewLifecycleOwner(), i -> onReportExpired(i));
        stateViewModel.getQuotationCountData().observe(getViewLifecycleOwner(), d -> onInvoiceStatus(d));
        quotationViewModel.getQuotationsLiveData().observe(getViewLifecycleOwner(), sorted -> onQuotationData(sorted));
        quotationViewModel.getResultsLiveData().observe(getViewLifecycleOwner(), updateQuoted -> onResultsUpdated(updateQuoted));
        quotationViewModel.getInquiryLiveData().observe(getViewLifecycleOwner(), inquiryBasicInfo -> onInquiryInfo(inquiryBasicInfo));
    }

    /**
     * Does nothing before the list is bound.
     */
    public void setCurIndex(RefreshMode mode) {
        if (recyclerView != null) {
            recyclerView.setCurIndex(mode);
        }
    }

    /**
     * Chooses between the empty view and the search view. For example, after typing a search the
     * value is 2; an empty list then shows the search-empty image and text and keeps the search
     * view visible. With the value 0 or any other value, the empty view is shown but its images
     * and the search visibility are left as they were.
     */
    public final void updateEmptyState(List<CECQuotationBaseBean> list) {
        if (emptyView == null) {
            return;
        }
        if (StringUtils3.isEmpty(list)) {
            if (stateViewModel != null && stateViewModel.getUnreadCount() != null
                    && stateViewModel.getUnreadCount().getValue() != null) {
                // 2: empty result of a search, 1: empty list without search
                if (((Integer) stateViewModel.getUnreadCount().getValue()).intValue() == 2) {
                    emptyView.setIsSearchEmptyImage(true);
                    emptyView.setIsSearchEmptyText(true);
                    searchView.setVisibility(View.VISIBLE);
                } else if (((Integer) stateViewModel.getUnreadCount().getValue()).intValue() == 1) {
                    emptyView.setIsSearchEmptyText(false);
                    emptyView.setIsSearchEmptyImage(false);
                    searchView.setVisibility(View.GONE);
                }
                emptyView.setVisibility(View.VISIBLE);
                // The quote bar is hidden for an empty list only if updateQuoteBar had it running.
                if (quoting) {
                    scrollTextView.setVisibility(View.GONE);
                }
            } else {
                if (quoting) {
                    scrollTextView.setVisibility(View.VISIBLE);
                }
                searchView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (quoting) {
                scrollTextView.setVisibility(View.VISIBLE);
            }
            searchView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // The value is reset to 0 after every call, so the next update is not mistaken for a
        // search result.
        if (stateViewModel != null && stateViewModel.getUnreadCount() != null) {
            stateViewModel.getUnreadCount().setValue(0);
        }
    }

    /**
     * Runs after each submitData, so the list adapter is linked to the current index adapter.
     */
    public final void updateListAdapter() {
        if (recyclerView.getMListAdapter() != null) {
            recyclerView.getMListAdapter().setAdapter(accessIndexView.getIndexAdapter());
        }
    }

    /**
     * Unavailable or out-of-stock quotes get no animation. Only visible text views are animated,
     * and the start and end views are used only when their layout is visible; missing views stay
     * null and are skipped.
     */
    public final void highlightPrices(CECQuoteItemV3Bean item, View view) {
        if (!item.getQss().isAvailable() || item.isOutOfStock()) {
            return;
        }
        AppCompatTextView tv1 = view.findViewById(IdRes.highlight_text);
        if (tv1 == null || tv1.getVisibility() != View.VISIBLE) {
            tv1 = null;
        }
        LinearLayout notSpread = view.findViewById(IdRes.highlight_layout);
        AppCompatTextView tv2 = null, tv3 = null;
        if (notSpread != null && notSpread.getVisibility() == View.VISIBLE) {
            tv2 = view.findViewById(IdRes.highlight_start);
            tv3 = view.findViewById(IdRes.highlight_end);

        }
        animateTextColors(tv1, tv2, tv3);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateNow(Map<String, CECQuoteResultsBaseBean> data) {
        deferUpdate = false;
        if (data == null) {
            pendingResults = null;
            return;
        }
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        pendingResults = null;
    }

    /**
     * Six-digit colors are parsed as fully opaque.
     */
    public int textColorDark = Color.parseColor("#FF2A2A2B");
    public int textColorWhite = Color.parseColor("#FFFFFF");
    public int accentColor = Color.parseColor("#ff8a1f");

    /**
     * ObjectAnimator drives setTextColor on the view, and ArgbEvaluator blends the channels so the
     * in-between values are real colors rather than interpolated integers. Each run lasts 200 ms.
     */
    public final void animateTextColor(AppCompatTextView textView, int fromColor, int toColor) {
        ObjectAnimator colorAnim = ObjectAnimator.ofInt(textView, "textColor", fromColor, toColor);
        colorAnim.setDuration(200);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.start();
    }


    /**
     * Each non-null view animates from white: the first one to the dark text color, the other two
     * to the accent color.
     */
    public final void animateTextColors(@Nullable AppCompatTextView textView1,
                                   @Nullable AppCompatTextView textView2,
                                   @Nullable AppCompatTextView textView3) {
        // TextView 1 动画
        if (textView1 != null) {
            animateTextColor(textView1, textColorWhite, textColorDark);
        }
        // TextView 2 动画
        if (textView2 != null) {
            animateTextColor(textView2, textColorWhite, accentColor);
        }
        // TextView 3 动画
        if (textView3 != null) {
            animateTextColor(textView3, textColorWhite, accentColor);
        }
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Told whether the host should show its top area, as decided by onTouchScroll.
     */
    public interface ScrollListener {
        void onTopVisibilityChanged(boolean isVisible);
    }

    public float touchStartRawY;
    /**
     * The threshold is 10dp, which is 30px at 3 pixels per dp. An upward swipe of more than that
     * always hides the top area. A downward swipe hides it only when the list's first visible item
     * is past position 0. Release shows it again. With no listener set, nothing changes.
     */
    public void onTouchScroll(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartRawY = event.getRawY();//记录按下时手指y 坐标
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchStartRawY - event.getRawY() > DensityUtil.dp2px(getContext(), 10.0F)) {//往上滑超过10dp
                if (scrollListener != null) {
                    scrollEnabled = false;//控制外部scrollview不滚动
                    scrollListener.onTopVisibilityChanged(false);//隐藏顶部组件
                }
            } else if (event.getRawY() - touchStartRawY > DensityUtil.dp2px(getContext(), 10.0F) && scrollListener != null) {//往下滑超过10dp
                if (recyclerView != null && recyclerView.getFirstVisibleItemPosition() > 0) {
                    scrollEnabled = false;//控制外部scrollview不滚动
                    scrollListener.onTopVisibilityChanged(false);//隐藏顶部组件
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (scrollListener != null) {
                scrollEnabled = true;//控制外部scrollview可滚动
                scrollListener.onTopVisibilityChanged(true);
            }
        }
    }

    /**
     * Only updates the index view's need name for that position; the list is not scrolled here.
     */
    public void scrollToIndex(int position, String id) {
        accessIndexView.updateNeedName(position, id);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public float touchDownX;
    public float touchDownY;

    @Override
    public CECQuotationTabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Returns a constant false, which onIndexData passes to the index view.
     */
    public final boolean isDeferred() {
        return false;
    }

    public void setFilterListener(CECQuotationTabLayout.OnFilterSelectedListener listener) {
        this.filterListener = listener;
    }

    /**
     * Returns null before the views are bound.
     */
    @Override
    public RecyclerView getIndexRecyclerView() {
        if (accessIndexView == null) {
            return null;
        }
        return accessIndexView.findViewById(IdRes.index_recycler_view);
    }

    /**
     * The container supplies layout params, but the view is not attached to it; the fragment
     * system does that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_replacement_quotation, container, false);
    }

    /**
     * Missing store info or inquiry returns early and leaves quoting as it was. An example
     * inquiry, a count of zero, or a status other than "UNQUOTE" hides the bar. For example, 3
     * stores quoting and 2 that have quoted give two lines and start flipping, while 3 and 0 give
     * one static line.
     */
    public final void updateQuoteBar(QuotationListManager dataSource) {
        if (dataSource.getStoreInfos() == null) {
            return;
        }
        if (dataSource.getInquiry() == null) {
            return;
        }
        int quotingCount = dataSource.getStoreInfos().getUnquoteNumber();
        if (dataSource.getInquiry().isExample()) {
            scrollTextView.setVisibility(View.GONE);
            quoting = false;
            return;
        }
        if (!(quotingCount > 0 && "UNQUOTE".equals(dataSource.getInquiry().getStatusId()))) {
            scrollTextView.setVisibility(View.GONE);
            quoting = false;
            return;
        }
        scrollTextView.setVisibility(View.VISIBLE);
        quoting = true;
        List<String> datas = new ArrayList<>();
        datas.add(quotingCount + "家正在报价");

        if (dataSource.getStoreInfos().getQuoteNumber() > 0) {
            datas.add(dataSource.getStoreInfos().getQuoteNumber() + "家已报价");
        }
        scrollTextView.setDatas(datas);
        // Flipping starts only when there is a second line to rotate to.
        if (datas.size() > 1) {
            scrollTextView.startFlipping();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * EventBus delivers events on the main thread, where the views can be touched. Either refresh
     * tag resets both the list and the index to the first group, and "updateSupplementList"
     * redraws the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedMap event) {
        if (event == null) {
            return;
        }
        String tag = event.getTag();
        switch (tag) {

            case "refreshQuotationResult":
            case "QUOTE_DETAIL":

                recyclerView.scrollToGroup(0);
                accessIndexView.selectIndex(0);
                break;
            case "updateSupplementList":

                recyclerView.getAdapter().notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

}
