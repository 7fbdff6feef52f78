/*
 * Shows the quotation result for one inquiry as a grouped list, lets the user pick quotes per OE
 * number, and turns the picks into an order or a shared quotation. readIntentParams reads the
 * inquiry id, a numeric type and any already chosen quote ids from the intent and the route query,
 * then asks QuotationViewModel to load. Its LiveData feeds showQuotationResult for the header and
 * empty state, and onQuotationLoaded for the list. Taps run through onItemClick and
 * toggleSelection, which keep the picks in selectedQuotesByOe, and collectSelectedQuotes turns
 * that map into the list shown in the favour detail view. That view's confirm button calls
 * submitOrder, whose later steps come back through the InquiryShareViewModel observers and end in
 * routes to order or quotation detail screens.
 */
package com.velrovex.inquiry.share;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics3.AnalyticsTracker;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.dialog2.DialogBuilder;
import app.inquiry.filter.InvoiceFilter;
import app.inquiry.filter.KeywordFilter;
import app.inquiry.filter.OrderedFilter;
import app.inquiry.filter.QualityFilter;
import app.inquiry.filter.SortFilter;
import app.inquiry.filter.SupplierFilter;
import app.inquiry.nav.InquiryNavigator;
import app.inquiry.nav.QuotationHelper;
import app.inquiry.nav.QuotationRequestBuilder;
import app.log.Logger;
import app.order2.OrderBuilder;
import app.order2.PartStatus;
import app.orderinfo.FilterContainer;
import app.promotion.InquiryQuote;
import app.quotation.ui.QuotationAdapter;
import app.quotation2.QuotationUtils;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;
import app.resids.ResourceIdsTertiary;
import app.route.RouteNavigator;
import app.search.OrderInfoDialog;
import app.storage.PrefsHelper;
import app.widget.ActionPopup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.StatusBarUtil;
import com.velrovex.base.util.StatusBarUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.widget.CECAccessShareIndexView;
import com.velrovex.inquiry.quotation.widget.CECQuotationRecyclerView;
import com.velrovex.inquiry.quotation.widget.CECQuotationResultBoughtView;
import com.velrovex.inquiry.quotation.widget.CECQuotationSearchView;
import com.velrovex.inquiry.share.bean.SyncOrderParam;
import com.velrovex.inquiry.share.widget.CECQuotationShareTabLayout;
import com.velrovex.inquiry.share.widget.CECQuotationSupplierFilterShareView;
import com.velrovex.inquiry.share.widget.CECShareFavourDetailView;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;
import com.facebook.drawee.view.DraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import inquiry.bean.CarInquiryInfo;
import inquiry.bean.OrderInfo;
import inquiry.bean.SupplierGroups;
import inquiry.bean.SupplierQuote;
import inquiry.supplier.model.SortItem;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import quotation.viewmodel2.InquiryShareViewModel;
import quotation.viewmodel2.QuotationViewModel;

import listener.ViewClickListener;

/**
 * 拣选配件界面
 */
@Route(path = "/inquiry/selectCarOwnerQuotes")
public class CECInquiryQuoteResultShareActivity extends CECBaseActivity implements ActionPopup.ActionListener, FilterContainer {

    /**
     * Loads the quotation and filter data and takes the active filters, each under a string key
     * such as "TYPE_KEYWORD"; initViewModels sets it before any other method reads it.
     */
    public QuotationViewModel quoteViewModel;
    /**
     * Order side of the screen: car lookup, existing orders, creating or syncing an order, and
     * creating a shared quotation.
     */
    public InquiryShareViewModel orderViewModel;
    /**
     * Taken from the intent extra, then replaced by the route query value when that is a String;
     * every load call sends it.
     */
    public String inquiryId;
    public SwipeRefreshLayout refreshLayout;
    public CECQuotationResultBoughtView boughtView;
    public CECQuotationShareTabLayout tabLayout;
    public CECShareFavourDetailView favourDetailView;
    public CECQuotationRecyclerView recyclerView;
    public CECAccessShareIndexView indexView;
    public ViewStub emptyViewStub;
    public LinearLayout emptyLayout;
    public CECQuotationSearchView searchView;
    public AppCompatTextView pickupButton;
    /**
     * Full bean list built by the init pass of bindQuotationList; toggleSelection returns early
     * while it is still null, so taps before the first load change nothing.
     */
    public List<CECQuotationBaseBean> quotationBeans;
    /**
     * Defaults to 1 when the intent lacks the extra. Types 3 and 4 show the pickup button, 4 and 5
     * pick the submit path, and PartStatus.isProcessingStatus(type) decides whether several quotes
     * per OE may be picked.
     */
    public int type;
    /**
     * Last result accepted by showQuotationResult; submitOrder and onFirstClick do nothing and
     * isDuplicateSelected returns false while it is null.
     */
    public CECQuotationResultBean quotationResult;
    /**
     * Set from the keyboard listener; while true, a vertical drag past the slop is consumed in
     * dispatchTouchEvent.
     */
    public boolean scrollLocked = false;
    /**
     * Registered in initListeners and forwards the keyboard state flag to setScrollLocked.
     */
    public KeyboardUtils.OnKeyboardStateListener lifecycleCallback = v -> CECInquiryQuoteResultShareActivity.this.setScrollLocked(v);
    public TextView titleText;
    /**
     * Set by handleCarId when a car is found; openOrderDetail and syncInquiryInfoAndCreate send
     * it.
     */
    public String carId;
    /**
     * Confirm payload kept by submitOrder so the later order steps and the create-car route can
     * reuse it.
     */
    public SyncOrderParam syncOrderParam;
    public OrderInfoDialog orderChoiceDialog;
    /**
     * Picked beans grouped by getOeNumber. Outside processing status, toggleSelection leaves at
     * most one bean per key. In processing status a key may hold several beans, but only one whose
     * part type is ORIGINAL_PARTS.
     */
    public final SparseArray<ArrayList<CECQuotationBaseBean>> selectedQuotesByOe = new SparseArray<>();
    /**
     * Quote ids to mark as picked when the list is first built; refreshQuotes refills it from the
     * current beans before reloading.
     */
    public Set<String> selectedQuoteIds;
    public DrawerLayout drawerLayout;
    public CECQuotationSupplierFilterShareView supplierFilterView;
    /**
     * Orders from the last order lookup, handed to the choice dialog each time it opens.
     */
    public List<OrderInfo> pendingOrders;

    /**
     * Route query list of already synced quotes; each entry's String quoteId also seeds
     * selectedQuoteIds, and the whole list goes to favourDetailView.
     */
    public ArrayList<Map<String, Object>> synchronizedList;
    /**
     * Touch-down point that dispatchTouchEvent compares against to tell a tap from a drag.
     */
    public float downX;
    public float downY;
    public String eventName;

    /**
     * Must run first in onCreate, because every later setup step dereferences these fields. The
     * drawer and supplier filter views are looked up in initDrawer instead.
     */
    public final void bindViews() {
        refreshLayout = findViewById(IdRes.refresh_layout);
        boughtView = findViewById(IdRes.bought_view);
        tabLayout = findViewById(IdRes.tab_layout);
        recyclerView = findViewById(IdRes.recycler_view);
        indexView = findViewById(IdRes.index_view);
        favourDetailView = findViewById(IdRes.favour_detail_view);
        searchView = findViewById(IdRes.search_view);
        emptyViewStub = findViewById(IdRes.empty_view_stub);
        titleText = findViewById(IdRes.title_text);
        pickupButton = findViewById(IdRes.pickup_button);
    }

    /**
     * Order matters. Views are bound before the view models are observed and listeners are
     * attached. readIntentParams runs last because it configures bound views and starts the load
     * through quoteViewModel. The activity is added to ObjectCacheUtil here and removed in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this.getWindow());
        StatusBarUtils.setLightMode(this, true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        super.setContentView(ResourceIdsPrimary.activity_quote_result_share);

        bindViews();
        initViewModels();
        initListeners();
        readIntentParams();
        ObjectCacheUtil.addObject(this);
        startActivityByPath("/inquiry/selectCarOwnerQuotes");
        AnalyticsUtils.onEvent("app_chezhu_xuanzepeijian");
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        QuotationHelper.INSTANCE.clearTrackingUser();
    }

    @Override
    public void onDestroy() {
        if (searchView != null) {
            searchView.cancelAnimations();
        }
        ObjectCacheUtil.removeObject(this);
        super.onDestroy();
    }

    /**
     * Intent extras are read first and route query params second, so a query inquiryId,
     * synchronizedList or type replaces the extra. It then configures the favour detail view, the
     * pickup button and the title from the final type, and starts the quotation and user loads.
     */
    public final void readIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            String inquiryId = intent.getStringExtra("inquiryId");
            if (inquiryId != null) {
                this.inquiryId = inquiryId;
            }
            type = intent.getIntExtra("type", 1);
            ArrayList<String> list = intent.getStringArrayListExtra("selectedList");
            if (list != null) {
                selectedQuoteIds = new HashSet<>(list);
            }
        }

        // The map is raw, so each value below is type-checked, and a value of an unexpected type
        // is skipped.
        Map params = getQueryParams();
        if (params != null) {
            Object o = params.get("inquiryId");
            if (o instanceof String) {
                inquiryId = (String) o;
            }
            // The cast of synchronizedList throws if the value is not an ArrayList of maps; the
            // error is logged and the rest of the query is still read.
            try {
                /*已同步的报价列表*/
                List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) params.get("synchronizedList");
                if (list != null) {
                    synchronizedList = new ArrayList<>(list);
                    List<String> strList = new ArrayList<>();
                    for (Map<String, Object> item : synchronizedList) {
                        /*已同步的quoteId*/
                        Object obj = item.get("quoteId");
                        if (obj instanceof String) strList.add((String) obj);
                    }
                    // A query list replaces any ids taken from the selectedList extra.
                    selectedQuoteIds = new HashSet<>(strList);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            o = params.get("type");
            if (o instanceof Number) {
                // Query numbers may arrive as any Number type, so the value is narrowed through
                // doubleValue; 4.0 becomes 4.
                type = (int) ((Number) o).doubleValue();
            }
            o = params.get("eventName");
            if (o instanceof String) {
                eventName = (String) o;
            }
        }
        favourDetailView.setType(type);
        if (eventName != null) {

            favourDetailView.setEventName(eventName);
        }
        favourDetailView.setSynchronizedList(synchronizedList);
        favourDetailView.setOnConfirmClickListener(v -> submitOrder(v));
        // Only types 3 and 4 offer the intelligent pickup route.
        if (type == 3 || type == 4) {
            pickupButton.setVisibility(View.VISIBLE);
        } else {
            pickupButton.setVisibility(View.GONE);
        }
        // Processing status swaps in the processing title; other types keep the layout's title.
        if (PartStatus.isProcessingStatus(type)) {
            titleText.setText(ResIds.processing_title);
        }
        // The loading indicator is hidden again in showQuotationResult when the quotation LiveData
        // delivers.
        showLoadingDefault();
        quoteViewModel.loadQuotation(this.inquiryId);
        quoteViewModel.loadUserInfo();
    }

    /**
     * Both view models are scoped to this activity through ViewModelProvider(this), and their
     * observers are attached right after.
     */
    public final void initViewModels() {
        quoteViewModel = new ViewModelProvider(this).get(QuotationViewModel.class);
        orderViewModel = new ViewModelProvider(this).get(InquiryShareViewModel.class);
        observeViewModels();
    }

    /**
     * The quotation LiveData drives the header and empty state, the needs LiveData drives the
     * list, and the filter state drives the supplier drawer. The five order-side LiveData carry
     * the submit flow from the car lookup to the detail routes. All observers are tied to this
     * activity's lifecycle.
     */
    public final void observeViewModels() {
        quoteViewModel.getQuotation().observe(this, v -> showQuotationResult(v));
        quoteViewModel.getNeedsResult().observe(this, v -> onQuotationLoaded(v));
        quoteViewModel.getFilterState().observe(this, v -> onSupplierSelected(v));
        orderViewModel.getCarIdLiveData().observe(this, carId -> handleCarId(carId));
        orderViewModel.getOrderInfoLiveData().observe(this, orders -> onOrdersLoaded(orders));
        orderViewModel.getCreatedServiceRecordIdLiveData().observe(this, id -> onOrderCreatedEvent(id));
        orderViewModel.getServiceRecordIdLiveData().observe(this, id -> onOrderDetailEvent(id));
        orderViewModel.getShareUrlLiveData().observe(this, id -> onQuotationDetailEvent(id));
    }

    /**
     * Static accessors used by the anonymous listener classes in initListeners and showEmptyState.
     */
    public static QuotationViewModel getQuoteViewModel(CECInquiryQuoteResultShareActivity activity) {
        return activity.quoteViewModel;
    }

    public static String getInquiryId(CECInquiryQuoteResultShareActivity activity) {
        return activity.inquiryId;
    }

    /**
     * Wires each user input to a local handler or to quoteViewModel.setTypeListener. Keyword,
     * supplier, quality, invoice, sort and purchased-only filters each use their own type key, so
     * setting one does not pass through the others.
     */
    public void initListeners() {
        KeyboardUtils.addKeyboardListener(lifecycleCallback, this);
        initDrawer();
        refreshLayout.setOnRefreshListener(this::refreshQuotes);
        indexView.setIndexSelectedListener(position -> onIndexSelected(position));
        recyclerView.setSharing(true);
        recyclerView.setOnGroupScrollListener(position -> onGroupScrolled(position));
        searchView.setOnClickListener(view -> onSearchClicked(view));
        searchView.setSearchViewAnimatorUpdateListener(this::onSearchAnimationUpdate);
        searchView.setTextChangedListener(editable -> onKeywordChanged(editable));
        boughtView.setOnCheckedChangeListener((buttonView, isChecked) ->
                onPurchasedOnlyChanged(buttonView, isChecked));
        recyclerView.setOnItemClickListener((parent, view, position, id) ->
                onItemClick(parent, view, position, id));
        findViewById(IdRes.back_button).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                CECInquiryQuoteResultShareActivity.this.onBackPressed();
            }
        });
        tabLayout.setOnFilterSelectedListener(new CECQuotationShareTabLayout.OnFilterSelectedListener() {

            @Override
            public void onSupplierFilterChanged(List<SupplierQuote> selectedSupplier, boolean selectedAll) {
                // When all suppliers are selected, null is passed in place of a SupplierFilter.
                if (selectedAll) {
                    getQuoteViewModel(CECInquiryQuoteResultShareActivity.this)
                            .setTypeListener("TYPE_SUPPLIER", null);
                } else {
                    getQuoteViewModel(CECInquiryQuoteResultShareActivity.this)
                            .setTypeListener("TYPE_SUPPLIER",
                                    new SupplierFilter(QuotationUtils.getCarModelIds(selectedSupplier)));
                }
            }

            @Override
            public void onInvoiceToggled(boolean isChecked, CECQuotationResultBean quotationResult) {
                // The flag is written to the result first, so the filter is built from the updated
                // value, and the favour detail list is refreshed afterwards.
                quotationResult.setOpenInvoice(isChecked);
                getQuoteViewModel(CECInquiryQuoteResultShareActivity.this)
                        .setTypeListener("TYPE_NEED_INVOICE",
                                new InvoiceFilter(isChecked, quotationResult.isOpenInvoice()));
                refreshSelectedSkuCount();
            }


            @Override
            public void onQualityFilterChanged(List<CECQuotationResultBean.Qualities> selectedQuality, boolean selectedAll) {
                if (selectedAll) {
                    getQuoteViewModel(CECInquiryQuoteResultShareActivity.this)
                            .setTypeListener("TYPE_QUALITY", null);
                } else {
                    getQuoteViewModel(CECInquiryQuoteResultShareActivity.this)
                            .setTypeListener("TYPE_QUALITY",
                                    new QualityFilter(selectedQuality));
                }
            }

            @Override
            public void onSortSelected(SortItem item) {
                getQuoteViewModel(CECInquiryQuoteResultShareActivity.this)
                        .setTypeListener("TYPE_SORT",
                                new SortFilter(item.getSortIndex()));
            }
        });
        // The route params carry help=1 to the intelligent pickup screen.
        pickupButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                JsonObject params = new JsonObject();
                params.addProperty("help", 1);
                RouteNavigator.performRnRoute("order/intelligentPickup", params.toString(), false);
            }
        });
    }

    /**
     * The drawer is locked closed, so it cannot be swiped open. The status bar colour under it is
     * white from Android M on, and a colour resource below that.
     */
    public final void initDrawer() {
        supplierFilterView = findViewById(IdRes.supplier_filter_view);
        drawerLayout = findViewById(IdRes.drawer_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setDrawerStatusBarColorDefault(this, drawerLayout, 0xffffffff);
        } else {
            StatusBarUtil.setDrawerStatusBarColorDefault(this, drawerLayout, getResources().getColor(ColorRes.drawer_status_bar_color));
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Jumping to a group also sets the search background: the drawable for group 0 and a plain
     * colour for any other group. This matches onGroupScrolled, so both paths leave the same
     * background.
     */
    private void onIndexSelected(int position) {
        recyclerView.scrollToGroup(position);
        int icon = position == 0 ? DrawableRes.search_bg : ColorRes.search_bg_color;
        searchView.setBgResIds(icon);
    }


    /**
     * Reverse of onIndexSelected: scrolling the list moves the index highlight.
     */
    private void onGroupScrolled(int position) {
        indexView.selectIndex(position);
        searchView.setBgResIds(position == 0 ? DrawableRes.search_bg : ColorRes.search_bg_color);
    }

    private void onSearchClicked(View view) {
        clearSearchFocus();
    }

    /**
     * Expands the search view; onSearchClicked is its only caller.
     */
    public final void clearSearchFocus() {
        searchView.expand();
    }

    /**
     * Each text change sets a new KeywordFilter with the full current text, including an empty
     * string.
     */
    private void onKeywordChanged(Editable editable) {
        quoteViewModel.setTypeListener("TYPE_KEYWORD", new KeywordFilter(editable.toString()));
    }

    private void onPurchasedOnlyChanged(CompoundButton buttonView, boolean isChecked) {
        quoteViewModel.setTypeListener("TYPE_ONLY_SHOW_PURCHASED", new OrderedFilter(isChecked));
    }

    private void setScrollLocked(boolean locked) {
        scrollLocked = locked;
    }

    /**
     * Pushes the list down by the animated fraction of 40dp so it follows the search bar. At a
     * density of 2, 40dp is 80px, so a value of 0.5 gives a top margin of 40px. The cast expects
     * the animator to yield Float values.
     */
    private void onSearchAnimationUpdate(ValueAnimator ani) {
        float value = (float) ani.getAnimatedValue();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        float offset = DensityUtil.dpToPx(this, 40.0F);
        int margin = (int) ((float) offset * value);
        lp.topMargin = margin;
        recyclerView.setLayoutParams(lp);
    }

    /**
     * Ignored while a refresh runs or while the adapter has no data. A row of view type 4100 folds
     * or unfolds its group. A row of type 4098 goes through selection unless its inquiry status is
     * ABATE, or it is a QuoteResults with a default stock index of -1, which only shows a toast.
     */
    private void onItemClick(RecyclerView parent, View view, int position, long id) {
        if (parent.getAdapter() == null) return;
        if (refreshLayout.isRefreshing()) return;
        QuotationAdapter adapter = (QuotationAdapter) parent.getAdapter();
        List<CECQuotationBaseBean> data = adapter.getItems();
        if (data == null || data.isEmpty()) return;
        CECQuotationBaseBean item = data.get(position);
        if (item == null) return;
        int viewType = parent.getAdapter().getItemViewType(position);
        if (viewType == 4100) {
            adapter.toggleItemGroup(position);
        } else if (viewType == 4098) {
            if ("ABATE".equals(item.getInquiryStatusId())) return;
            if ((item instanceof CECQuotationResultBean.QuoteResults)) {
                int defaultStockIndex = ((CECQuotationResultBean.QuoteResults) item).getDefaultStockIndex();
                if (defaultStockIndex == -1) {
                    ToastUtils.showShortToast("来晚一步，商家库存不足了～");
                    return;
                }
            }

            toggleSelection(item);
        }

    }

    /**
     * Deselecting removes the bean from its OE list. Outside processing status, selecting is
     * single choice per OE: with B picked under OE 3, picking C unpicks B and leaves [C]. In
     * processing status several beans per OE are kept, but a second ORIGINAL_PARTS bean replaces
     * the first one. The adapter is redrawn and the summary recounted after every path that passes
     * the early returns.
     */
    public void toggleSelection(CECQuotationBaseBean model) {
        if (quotationBeans == null) return;
        int oeIndex = model.getOeNumber();
        if (model.isSelected()) {
            model.setSelected(false);
            ArrayList<CECQuotationBaseBean> selectedQuotes = selectedQuotesByOe.get(oeIndex);
            if (selectedQuotes != null) selectedQuotes.remove(model);
        } else {
            // The duplicate check runs only in processing status, and before any state changes.
            if (PartStatus.isProcessingStatus(type) && isDuplicateSelected(model)) return;
            ArrayList<CECQuotationBaseBean> selectedQuotes = selectedQuotesByOe.get(oeIndex);
            // The first pick for an OE creates its list, whatever the status.
            if (selectedQuotes == null) {
                ArrayList<CECQuotationBaseBean> list = new ArrayList<>();
                model.setSelected(true);
                list.add(model);
                selectedQuotesByOe.put(oeIndex, list);
            } else {
                if (PartStatus.isProcessingStatus(type)) {
                    // In processing status, a bean that is not a CECQuoteResultsBaseBean is not
                    // added to an existing list.
                    if (model instanceof CECQuoteResultsBaseBean) {
                        if ("ORIGINAL_PARTS".equals(((CECQuoteResultsBaseBean) model).getPartType())) {
                            CECQuotationBaseBean temp = null;
                            // Each listed bean is cast without a check, and the loop keeps the
                            // last ORIGINAL_PARTS match.
                            for (CECQuotationBaseBean item : selectedQuotes) {
                                if ("ORIGINAL_PARTS".equals(((CECQuoteResultsBaseBean) item).getPartType())) {
                                    temp = item;
                                }
                            }
                            if (temp != null) {
                                // The tip dialog shows only until the user has confirmed it once.
                                showOriginalPartsTip();
                                temp.setSelected(false);
                                selectedQuotes.remove(temp);
                            }
                        }
                        model.setSelected(true);
                        selectedQuotes.add(model);
                    }
                } else {
                    // Single choice: every earlier pick for this OE is unselected and dropped.
                    for (CECQuotationBaseBean item : selectedQuotes) {
                        item.setSelected(false);
                    }
                    selectedQuotes.clear();
                    model.setSelected(true);
                    selectedQuotes.add(model);
                }

            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        updateSelectedSummary();
    }

    /**
     * Uses a 5dp slop. A vertical drag beyond it collapses an empty search bar and hides the
     * keyboard. While the keyboard lock is set or the search view status is 2, that drag is
     * consumed here so child views never see it. A tap within the slop on both axes whose raw Y
     * falls outside the search view hides them too. Every other event goes on to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final float slop = DensityUtil.dpToPx(this, 5.0F);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(downY - ev.getY()) > slop) {
                hideSearchAndKeyboard();
                if (scrollLocked || searchView.getStatus() == 2)
                    return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (Math.abs(ev.getY() - downY) < slop && Math.abs(ev.getX() - downX) < slop) {
                int[] location = new int[2];
                searchView.getLocationOnScreen(location);
                // Raw Y is used because getLocationOnScreen gives screen coordinates.
                float rawY = ev.getRawY();
                if (rawY < location[1] || rawY > location[1] + searchView.getHeight()) {
                    hideSearchAndKeyboard();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The search view collapses only when its text is empty and its status is 8, so typed text
     * keeps it open; the keyboard is hidden on every call.
     */
    public final void hideSearchAndKeyboard() {
        if (StringUtils3.isEmptyText(searchView.getText()) && searchView.getStatus() == 8) {
            searchView.collapse();
        }
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Back first collapses an expanded favour detail view, then closes an open supplier drawer,
     * and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (favourDetailView.isExpanded()) {
            favourDetailView.collapse();
            return;
        }
        if ((drawerLayout != null) &&
                (drawerLayout.isDrawerOpen(supplierFilterView))) {
            drawerLayout.closeDrawer(supplierFilterView);
        } else {
            super.onBackPressed();

        }

    }

    /**
     * Refreshes only the list; updateSelectedSummary also sets the count.
     */
    public void refreshSelectedSkuCount() {
        favourDetailView.setQuotationList(collectSelectedQuotes());
    }

    /**
     * Outside processing status, every picked bean is returned. In processing status, each OE
     * contributes only its cheapest CECQuoteResultsBaseBean: prices "12.5" and "9" give the 9 one,
     * and a tie keeps the earlier bean because the comparison is strict. A price that fails to
     * parse counts as 0, so it wins. Empty OE lists add nothing.
     */
    public List<CECQuotationBaseBean> collectSelectedQuotes() {
        List<CECQuotationBaseBean> selectedSkus = new ArrayList<>();
        for (int i = 0; i < selectedQuotesByOe.size(); i++) {
            int key = selectedQuotesByOe.keyAt(i);
            ArrayList<CECQuotationBaseBean> selectedQuotes = selectedQuotesByOe.get(key);
            if (selectedQuotes == null || selectedQuotes.size() <= 0) continue;
            if (PartStatus.isProcessingStatus(type)) {
                CECQuotationBaseBean minPriceOne = null;
                double minPrice = 0;
                for (CECQuotationBaseBean item : selectedQuotes) {
                    if (item instanceof CECQuoteResultsBaseBean) {
                        String priceStr = ((CECQuoteResultsBaseBean) item).getPrice();
                        double price = 0;
                        try {
                            price = Double.parseDouble(priceStr);
                        } catch (Exception e) {
                        }
                        if (minPriceOne == null || price < minPrice) {
                            minPriceOne = item;
                            minPrice = price;
                        }
                    }
                }
                selectedSkus.add(minPriceOne);
            } else {
                selectedSkus.addAll(selectedQuotes);
            }
        }
        return selectedSkus;
    }

    /**
     * Stores the confirm payload. For type 4 it looks up the car by VIN, and nothing follows when
     * there is no VIN. For type 5 it creates a shared quotation with the car details, using an
     * empty VIN when none is set. Other types only store the payload. The next steps run when the
     * order view model publishes to the observers set in observeViewModels.
     */
    public final void submitOrder(SyncOrderParam params) {
        if (quotationResult == null) return;
        syncOrderParam = params;
        if (type == 4) {
            if (quotationResult.getVin() != null) {
                showLoadingDefault();
                orderViewModel.getCarInfoAndOrderInfo(quotationResult.getVin());
            }
        } else if (type == 5) {
            showLoadingDefault();
            CarInquiryInfo carInquiryInfo;
            carInquiryInfo = new CarInquiryInfo(quotationResult.getVin() == null ? "" : quotationResult.getVin(),
                    quotationResult.getSaleModelName(),
                    quotationResult.getCarBrandName(),
                    quotationResult.getCarBrandId(),
                    quotationResult.getBrandLogo(),
                    quotationResult.getSeriesZh());
            orderViewModel.createShareQuotation(inquiryId, params, carInquiryInfo);
        }
    }

    /**
     * A null or "-1" id means no car matched: loading is hidden, a toast and a tracking event
     * fire, and the create-car route opens with the VIN, the sale model name and the stored
     * payload as JSON. Any other id is kept in carId for the order calls that follow.
     */
    private void handleCarId(String carId) {
        if (carId == null || carId.equals("-1")) {
            hideLoading();
            ToastUtils.showShortToast(getResources().getString(ResIds.car_not_found_tip));
            /*打点*/
            AnalyticsTracker.getInstance().trackIfSensors("RepairGotoCreateCar", "Sensors", new HashMap<>());

            JsonObject params = new JsonObject();
            params.addProperty("vin", quotationResult.getVin());
            params.addProperty("saleModelName", quotationResult.getSaleModelName());
            params.addProperty("inquiryInfo", new Gson().toJson(syncOrderParam));
            RouteNavigator.performRnRoute("carOld/scanResult", params.toString(), false);
        } else {
            this.carId = carId;
        }
    }

    /**
     * Hides loading before the empty check, so an empty id still ends the spinner. With
     * clearPickUp set, the route also carries type and this screen finishes. Without it, as for
     * the dialog's existing-order choice, the screen stays open.
     */
    public final void openOrderDetail(String serviceId, boolean clearPickUp) {
        hideLoading();
        if (TextUtils.isEmpty(serviceId)) return;
        JsonObject params = new JsonObject();
        params.addProperty("carId", this.carId);
        params.addProperty("serviceRecordId", serviceId);
        if (clearPickUp) {
            params.addProperty("type", type);
        }
        RouteNavigator.performRnRoute("order/orderDetail", params.toString(), false);
        if (clearPickUp) {
            finish();
        }
    }

    /**
     * Works like openOrderDetail, except that the screen finishes for any non-empty id whatever
     * clearPickUp says; the flag only adds type to the params.
     */
    public final void openQuotationDetail(String quotationId, boolean clearPickUp) {
        hideLoading();
        if (TextUtils.isEmpty(quotationId)) return;
        JsonObject params = new JsonObject();
        params.addProperty("quotationId", quotationId);
        params.addProperty("fromScreen", "INQUIRY");
        if (clearPickUp) {
            params.addProperty("type", type);
        }
        RouteNavigator.performRnRoute("quote/quotationDetail", params.toString(), false);
        finish();

    }

    /**
     * When StringUtils3 finds the list non-empty, the choice dialog opens. Otherwise a new order
     * is created for carId with the stored payload.
     */
    private void onOrdersLoaded(List<OrderInfo> orderInfoList) {
        pendingOrders = orderInfoList;
        if (StringUtils3.isNotEmpty(orderInfoList)) {
            hideLoading();
            showOrderChoiceDialog();
        } else {
            showLoadingDefault();
            AnalyticsTracker.getInstance().trackIfSensors("RepairActualOpenOrder", "Sensors", new HashMap<>());
            orderViewModel.syncInquiryInfoAndCreate(this.carId, syncOrderParam);
        }
    }

    /**
     * The dialog is created once and reused; each call hands it the latest pendingOrders.
     */
    public final void showOrderChoiceDialog() {
        if (orderChoiceDialog == null) {
            orderChoiceDialog = new OrderInfoDialog(this, (orderInfo, type) -> onOrderTypeChosen(orderInfo, type));
        }
        orderChoiceDialog.setOrderInfoList(pendingOrders);
        orderChoiceDialog.show();
    }

    /**
     * -1 creates a new order, 0 opens the chosen order's detail and keeps this screen, and 1 syncs
     * the picks into the chosen order; other values do nothing. The parameter type hides the field
     * of the same name. It returns null as the Kotlin Unit result of the dialog callback.
     */
    private Unit onOrderTypeChosen(OrderInfo orderInfo, Integer type) {
        if (type == -1) {
            showLoadingDefault();
            AnalyticsTracker.getInstance().trackIfSensors("RepairActualOpenOrder", "Sensors", new HashMap<>());
            orderViewModel.syncInquiryInfoAndCreate(this.carId, syncOrderParam);
        } else if (type == 0) {
            openOrderDetail(orderInfo.getServiceRecordId(), false);
        } else if (type == 1) {
            showLoadingDefault();
            AnalyticsTracker.getInstance().trackIfSensors("RepairActualBreeToOrder", "Sensors", new HashMap<>());
            orderViewModel.syncInquiryInfo(orderInfo.getServiceRecordId(), syncOrderParam);
        }
        return null;
    }

    /**
     * Always stops the loading indicator and the pull-to-refresh spinner first, so a null result
     * still clears them. The same instance delivered again is ignored by identity. The empty
     * layout shows only for a simple inquiry with no needs. The result is saved, and the affair is
     * marked read with the flag false only when the status is UNQUOTE.
     */
    private void showQuotationResult(CECQuotationResultBean quotationResult) {
        hideLoading();
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        if (quotationResult == null) {
            return;
        }
        if (this.quotationResult == quotationResult) return;
        boolean showEmpty = quotationResult.isSimpleInquiry();
        boolean empty = quotationResult.isSimpleInquiry() && StringUtils3.isEmpty(quotationResult.getNeeds());
        showEmptyState(empty, showEmpty);
        this.quotationResult = quotationResult;
        tabLayout.setQuotationResult(quotationResult);
        quoteViewModel.saveQuotation(quotationResult);
        quoteViewModel.markAffairRead(quotationResult.getInquiryId(), !TextUtils.equals(quotationResult.getStatusId(), "UNQUOTE"));
    }

    /**
     * True when the view model's current type is the keyword or the purchased-only filter;
     * bindQuotationList passes this on to the list and index views.
     */
    public final boolean isKeywordOrPurchasedFilter() {
        if (TextUtils.equals(quoteViewModel.getCurrentType(), "TYPE_KEYWORD"))
            return true;
        if (TextUtils.equals(quoteViewModel.getCurrentType(), "TYPE_ONLY_SHOW_PURCHASED"))
            return true;
        return false;
    }

    //判断当前所选择的配件是否与已选中的配件重复
    public boolean isDuplicateSelected(CECQuotationBaseBean selectedPart) {
        // Walks every quote of every need and OE. A pick counts as a duplicate when some already
        // selected quote has the same need name, part name and part number as the candidate but
        // sits under a different need id. For example, a pad picked under need A blocks the same
        // pad under need B when both needs share a name. A toast names the part before true is
        // returned.
        if (quotationResult == null) return false;
        List<CECQuotationResultBean.Needs> needs = quotationResult.getNeeds();
        if (selectedPart instanceof CECQuoteResultsBaseBean) {
            for (CECQuotationResultBean.Needs need : needs) {
                List<CECQuotationResultBean.OeResults> oeResults = need.getOeResults();
                if (StringUtils3.isEmpty(oeResults)) continue;
                for (CECQuotationResultBean.OeResults oeResult : oeResults) {
                    List<CECQuotationResultBean.QuoteResults> quoteResults = oeResult.getQuoteResults();
                    if (StringUtils3.isEmpty(quoteResults)) continue;
                    for (CECQuotationResultBean.QuoteResults quoteResult : quoteResults) {
                        boolean equalNeedsId = TextUtils.equals(need.getNeedId(), OrderBuilder.findNeedIdByQuote(quotationResult, (CECQuoteResultsBaseBean) selectedPart));
                        boolean equalNeedsName = TextUtils.equals(need.getNeedsName(), OrderBuilder.findNeedNameByQuote(quotationResult, (CECQuoteResultsBaseBean) selectedPart));
                        boolean equalPartsName = TextUtils.equals(quoteResult.getPartsName(), ((CECQuoteResultsBaseBean) selectedPart).getPartsName());
                        boolean equalPartsNum = TextUtils.equals(quoteResult.getPartsNum(), ((CECQuoteResultsBaseBean) selectedPart).getPartsNum());
                        if (quoteResult.isSelected()
                                && !equalNeedsId && equalNeedsName
                                && equalPartsName && equalPartsNum) {
                            ToastUtils.showShortToast("已选中了" + ((CECQuoteResultsBaseBean) selectedPart).getPartsName() + ",不能重复勾选");
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The stub is inflated once and reused, while the click listener and the image controller are
     * set again on every call. The second argument only reaches the button, which opens the
     * inquiry detail. Showing the empty state hides the bought and tab views, and hiding it brings
     * them back.
     */
    public final void showEmptyState(boolean empty, boolean isSimpleInquiry) {
        if (empty) {
            if (emptyLayout == null) {
                emptyLayout = (LinearLayout) emptyViewStub.inflate();
            }
            ((AppCompatButton) findViewById(IdRes.empty_button)).setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    InquiryNavigator.openInquiryDetail(getInquiryId(CECInquiryQuoteResultShareActivity.this), isSimpleInquiry);
                }
            });
            CECImageUrlView refreshView = findViewById(IdRes.empty_image);
            // The res scheme with the package and a drawable id makes Fresco load a local
            // resource; auto-play starts any animation in it.
            Uri img = Uri.parse("res://com.velrovex.uikit/" + ResourceIdsTertiary.empty_quote_image);
            ((DraweeView) refreshView).setController(Fresco.newDraweeControllerBuilder()
                    .setUri(img)
                    .setAutoPlayAnimations(true)
                    .build());
            emptyLayout.setVisibility(View.VISIBLE);
            boughtView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            if (emptyLayout != null)
                emptyLayout.setVisibility(View.GONE);
            boughtView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Captures selectedQuoteIds from the current beans before reloading; the next init pass of
     * bindQuotationList hands that set to fillResults. Both the quotation and the filter result
     * are reloaded.
     */
    public void refreshQuotes() {
        selectedQuoteIds = QuotationHelper.INSTANCE.getSelectedQuoteIds(quotationBeans);
        showLoadingDefault();
        quoteViewModel.loadQuotation(inquiryId);
        quoteViewModel.loadFilterResult(inquiryId);
    }

    private void onSupplierSelected(SupplierGroups supplierGroupList) {
        supplierFilterView.updateData(supplierGroupList);

    }

    /**
     * The full bean list is built only when the result's version is 1; the shown list and the
     * summary are rebuilt every time.
     */
    private void onQuotationLoaded(CECQuotationResultBean quotationResult) {
        if (quotationResult == null) return;
        bindQuotationList(quotationResult, quotationResult.getVersion() == 1L);
        updateSelectedSummary();
    }

    private void onOrderCreatedEvent(String id) {
        openOrderDetail(id, true);
    }

    private void onOrderDetailEvent(String id) {
        openOrderDetail(id, true);
    }

    private void onQuotationDetailEvent(String url) {
        openQuotationDetail(url, true);
    }

    /**
     * The init pass fills quotationBeans and selectedQuotesByOe from selectedQuoteIds and sets the
     * total SKU count. The display pass builds a separate bean list and index models without the
     * selection map, keeps the index view's current group, and tells the index view when the
     * result status is ABATE.
     */
    public final void bindQuotationList(CECQuotationResultBean result, boolean init) {
        if (init) {

            ArrayList<CECQuotationBaseBean> beans = new ArrayList<>();
            int sku = QuotationRequestBuilder.fillResults(result, beans, new ArrayList<>(), true, selectedQuoteIds, selectedQuotesByOe);
            quotationBeans = beans;
            favourDetailView.setTotalSkuCount(sku);
        }
        ArrayList<CECQuotationBaseBean> beans = new ArrayList<>();
        ArrayList<InquiryQuote> models = new ArrayList<>();
        QuotationRequestBuilder.fillResultsAccess(result, beans, models, false, selectedQuoteIds, null);
        searchView.setBgResIds(DrawableRes.search_bg);
        boolean onlyOrdered = isKeywordOrPurchasedFilter();
        recyclerView.showItems(beans, onlyOrdered, indexView.getSelectedIndex(), false, false);
        indexView.setIndexItems(models, TextUtils.equals(result.getStatusId(), "ABATE"), onlyOrdered);
    }


    /**
     * The count and the list come from one collectSelectedQuotes call, so in processing status the
     * count is one per OE, not the number of picked beans.
     */
    public final void updateSelectedSummary() {
        List<CECQuotationBaseBean> selectedQuotes = collectSelectedQuotes();
        favourDetailView.setSelectedSkuCount(selectedQuotes.size());
        favourDetailView.setQuotationList(selectedQuotes);
    }

    public void onRefreshEmpty() {

    }

    /**
     * Shown until the user taps the neutral button, which writes the preference. The dialog is not
     * cancelable, so back and outside taps do not dismiss it.
     */
    public final void showOriginalPartsTip() {
        boolean hasShown = PrefsHelper.INSTANCE.getBoolean("ec_inquiry_data", "inquiry_order_original_tip", false);
        if (hasShown) return;
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(ResIds.original_tip_title);
        builder.setMessage(ResIds.original_tip_message);
        builder.setCancelable(false);
        builder.setNeutralButton(ResIds.got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PrefsHelper.INSTANCE.putBoolean("ec_inquiry_data", "inquiry_order_original_tip", true);
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Runs on the main thread. A refresh or quote-detail tag shows the spinner, returns the list
     * and the index to the first group, and reloads; other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedMap message) {
        if (message == null) return;

        switch (message.getTag()) {
            case "refreshQuotationResult":
            case "QUOTE_DETAIL": {
                refreshLayout.setRefreshing(true);
                recyclerView.scrollToGroup(0);
                indexView.selectIndex(0);
                refreshQuotes();
                break;
            }
            default: {
                break;
            }
        }

    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public CECQuotationSupplierFilterShareView getShareView() {
        return supplierFilterView;
    }


    /**
     * Opens the inquiry flow built from the current result; nothing happens before a result has
     * arrived.
     */
    @Override
    public void onFirstClick() {
        if (quotationResult == null) return;
        inquiry.tracking.InquiryNavigator.openInquiryFrom(QuotationRequestBuilder.toInquiryParamsBean(quotationResult), "quotationResult");
    }

    @Override
    public View getContentView() {
        return tabLayout;
    }

    /**
     * The neutral and second popup actions each show loading and start a different load for the
     * same inquiry id.
     */
    @Override
    public void onNeutralClick() {
        showLoadingDefault();
        quoteViewModel.loadDetail(inquiryId);
    }

    @Override
    public void onSecondClick() {
        showLoadingDefault();
        quoteViewModel.loadItems(inquiryId);
    }

    public CECQuotationResultBean getQuotationResult() {
        return quotationResult;
    }
}
