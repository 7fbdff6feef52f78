/*
 * Shows a vehicle parts catalogue for one VIN and collects the parts the user picks into an
 * inquiry. onCreate reads the VIN and options from route query params or intent extras, builds the
 * views, observes InquiryViewModel, and loads the category tree and main groups. LiveData results
 * then drive the group list, the car-model list, the breadcrumb nav, the car-params drawer and the
 * keyword-search fragment. The selectedParts list is shared state: the detail page, the basket
 * record, the cart dialog and events replace or clear it, and the bottom bar and cart are redrawn
 * from it. Submitting moves the picked parts into InquiryServiceDelegate's shared inquiry list,
 * sets its params and opens the publish page.
 */
package com.velrovex.inquiry.epc.index;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.InquiryLimitConfig;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.NetworkUtils;
import com.velrovex.base.util.StatusBarUtil;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.authorization.bean.CECInquiryTimesBean;
import com.velrovex.inquiry.epc.detail.CECEpcDetailActivity;
import com.velrovex.inquiry.epc.index.widget.CECEPCIndexBottomOperationView;
import com.velrovex.inquiry.epc.index.widget.CECEPCIndexRecycleView;
import com.velrovex.inquiry.epc.index.widget.CECEPCIndexTitleBar;
import com.velrovex.inquiry.epc.index.widget.CECEpcCarParamsView;
import com.velrovex.inquiry.epc.index.widget.group.CECEPCIndexMainGroupView;
import com.velrovex.inquiry.epc.index.widget.nav.CECEPCIndexNavView;
import com.velrovex.inquiry.epc.index.widget.search.CECEpcIndexSearchFragment;
import com.velrovex.inquiry.epc.index.widget.search.CECEpcIndexSearchView;
import com.velrovex.inquiry.epc.partsbasket.bean.CECEpcRecord;
import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity;

import app.analytics3.AnalyticsTracker;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import app.inquiry.auth.CECInquiryAuthViewModel;
import parts.basket.PartsBasketStore;
import app.callback.Callback2;
import app.carmodel.CarCategory;
import app.carmodel.CarModelInfo;
import app.carmodel.CarModelItem;
import ui.cart.PartsCartDialog;
import app.catalog.CatalogQueryParams;
import listener.ViewClickListener;
import app.inquiry.convert.NeedConverter;
import app.inquiry.ui.InquiryDialogs;
import app.inquiry3.InquiryViewModel;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.inquiry5.InquiryServiceDelegate;
import app.log.Logger;
import app.list2.ItemNumberer;
import app.ui.dialog.PageStateController;
import app.parts.PartItem;
import app.partsearch.PartSearchRequest;
import app.quotation3.QueryViewModel;
import replacement.bean.ReplacementOeBean;
import app.route.RouteNavigator;
import app.apptype.UserSession;
import app.base.viewmodel.LoadState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import json.JsonConverter;
import json.JsonException;
import json.RequestParams;

/**
 * 整车电子件目录 主页面
 */
@Route(path = "/inquiry/epc/index")
public class CECEPCIndexActivity extends CECBaseActivity implements KeyboardUtils.OnKeyboardStateListener, Callback2 {
    public CECEPCIndexTitleBar titleBar;
    public CECEPCIndexNavView navView;
    public CECEpcIndexSearchView searchView;
    public CECEPCIndexBottomOperationView bottomOperationView;
    public CECEPCIndexMainGroupView mainGroupView;
    public ViewGroup contentLayout;
    public CECEPCIndexRecycleView recycleView;
    public DrawerLayout drawerLayout;
    public FrameLayout carParamsContainer;
    public CECEpcCarParamsView carParamsView;
    /**
     * Display title taken from the route "name" key or the "titleName" extra, and passed on to the
     * detail page.
     */
    public String titleName;
    /**
     * The VIN this page is built around. Route arguments without a non-empty String here close the
     * page; intent extras are not checked.
     */
    public String vinCode;
    /**
     * JSON text, not a plain name: reportClickEvent parses it into analytics params.
     */
    public String carBrand;
    public String inquiryId;
    public int sourceType;
    public InquiryViewModel inquiryViewModel;
    /**
     * Parts picked so far, and may be null. It is filled from the "needs" extra, a basket record
     * or the detail page result, and cleared after submission.
     */
    public ArrayList<PartItem> selectedParts;
    /**
     * When equal to "EpcEntry", this turns on the VIN-checking inquiry flow, the basket push on
     * back and the inquiry reset on create.
     */
    public String fromScreen = null;
    public Map<String, Object> vinCarModel = null;
    /**
     * True when adding to an existing inquiry. It skips the reset in onCreate and saveVinCarInfo,
     * and sends onInquiryClick straight to checkLoginAndSubmit.
     */
    public boolean isAdd;
    /**
     * Source code held while the inquiry-times request runs, so that handleInquiryTimes can submit
     * with it once the answer arrives.
     */
    public int pendingSourceCode;
    public CECInquiryAuthViewModel authViewModel;

    public ViewGroup resultContainer;
    public AppCompatTextView keywordText;
    public AppCompatImageView backImage;
    public AppCompatImageView clearImage;
    public ViewGroup searchEntryView;
    public View overlayView;
    public CECEpcIndexSearchFragment searchFragment;
    public QueryViewModel queryViewModel;
    /**
     * Set before the add transaction commits. FragmentTransaction.commit runs later, so
     * getFragments may not list the fragment yet, and this flag stops a second add.
     */
    public boolean searchAttached = false;
    public PartsCartDialog cartDialog;

    /**
     * Empty and error states for the car-model list; groupStateController does the same for the
     * main group area.
     */
    public PageStateController recycleStateController;
    public PageStateController groupStateController;

    /**
     * 跳转配件详情页。
     *
     * @param bean 整车列表item数据。
     */
    public void openDetail(CarModelItem bean) {
        // Request code 0x7fff is the one onActivityResult accepts regardless of result code. The
        // item id is sent as both "imageId" and "part", and vinCarModel travels as a JSON string.
        Intent intent = new Intent(this, CECEpcDetailActivity.class);
        intent.putExtra("vin", vinCode);
        intent.putExtra("imageId", bean.getId());
        intent.putExtra("part", bean.getId());
        intent.putExtra("partsName", bean.getDisplayName().toString());
        intent.putExtra("titleName", titleName);
        intent.putExtra("keyword", searchView.getEtSearchText().getText().toString().trim());
        intent.putParcelableArrayListExtra("data", selectedParts);
        intent.putExtra("modelCatalogId", bean.getModelCatalogId());
        intent.putExtra("fromTag", 2);
        intent.putExtra("isAdd", isAdd);
        intent.putExtra("fromScreen", fromScreen);
        intent.putExtra("vinCarModel", new JsonConverter().toJson(vinCarModel));
        intent.putExtra("modelId", bean.getModelId());
        intent.putExtra("enable", bean.getEnable());
        intent.putStringArrayListExtra("catalogTree", new ArrayList<>(bean.getCatalogTree()));
        intent.putExtra("mcid", bean.getMcid());
        startActivityForResult(intent, 0x7fff);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down is checked. The event is still passed to super, so a touch that hides
        // the keyboard also reaches the touched view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isTouchOutsideEditText(v, ev)) {
                KeyboardUtils.hideKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tracks CLICK_EPC with the params parsed from carBrand plus "isParse", which is true when
     * categories came back non-empty. With no carBrand nothing is tracked, and a parse failure is
     * only logged.
     */
    public final void reportClickEvent(List<CarCategory> data) {
        if (StringUtils3.isNotEmpty(carBrand)) {
            try {
                RequestParams convert = new JsonConverter().fromJson(carBrand, RequestParams.class);
                convert.put("isParse", StringUtils3.isNotEmpty(data));
                AnalyticsTracker.getInstance().track("CLICK_EPC", convert);
            } catch (JsonException e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * Items are numbered before reporting and display. An empty list shows the empty state and
     * returns before the nav is touched; otherwise the list goes to the group view and the nav is
     * hidden.
     */
    public final void onCategoriesLoaded(List<CarCategory> list) {
        ItemNumberer.numberItems(list);
        reportClickEvent(list);
        if (StringUtils3.isEmpty(list)) {
            groupStateController.showEmpty();
            return;
        }
        groupStateController.showContent();
        mainGroupView.refreshData(list, inquiryViewModel.getVinText().getValue());
        updateNav(null);
    }

    /**
     * 重新选中当前主组目录，当前下标越界时回到第一个。
     */
    public void refreshSelectedCategory() {
        // Example: the current index is 5 and the list now holds 3 groups. Then group 0 is applied
        // and the view is moved back to 0. The nav is hidden in every case.
        int currentIndex = mainGroupView.getCurrentIndex();
        List<CarCategory> list = inquiryViewModel.getParts().getValue();
        if (StringUtils3.isNotEmpty(list)) {
            if (list.size() > currentIndex) {
                inquiryViewModel.applyPartsSelection(list.get(currentIndex));
            } else {
                inquiryViewModel.applyPartsSelection(list.get(0));
                mainGroupView.setSelectIndex(0);
            }
        }
        updateNav(null);
    }

    /**
     * 选中主组目录，查询次组列表，或跳整车列表页面
     *
     * @param category 次组目录
     */
    public final void selectCategory(CarCategory category) {
        // Null means the selection failed, so the group error state is shown.
        if (category == null) {
            groupStateController.showError();
            return;
        }
        // If we already have children in the tree, just switch to them.
        if (StringUtils3.isNotEmpty(category.getChildren())) {
            inquiryViewModel.applyPartsSelection(category);
            return;
        }
        // Otherwise fetch the next level
        if (!NetworkUtils.isNetworkConnected(this)) {
            groupStateController.showError();
            return;
        }
        // The order of checks matters: offline gives the error state, while a leaf group or a
        // missing VIN gives the empty state without a request.
        if (!category.hasChild()) {
            groupStateController.showEmpty();
            return;
        }
        if (TextUtils.isEmpty(vinCode)) {
            groupStateController.showEmpty();
            return;
        }
        CatalogQueryParams params = new CatalogQueryParams();
        params.setVin(vinCode);
        params.setModelId(category.getModelId());
        params.setModelCatalogId(category.getModelCatalogId());
        params.setCatalogTree(category.getCatalogTree());
        params.setKeyword(inquiryViewModel.getVinText().getValue());
        params.setMcid(category.getMcid());
        params.setCatalogLevel(category.getCatalogLevel());
        params.setName(category.getName());
        // The current search keyword is sent along, so the next level is filtered the same way as
        // the main groups.
        inquiryViewModel.loadPartsForCar(params, category);
    }

    /**
     * 查询导航选中car
     */
    public void selectModel(CarModelItem model) {
        // Offline shows the car-list error state. A missing VIN returns without changing any
        // state.
        if (!NetworkUtils.isNetworkConnected(this)) {
            recycleStateController.showError();
            return;
        }
        if (TextUtils.isEmpty(vinCode)) {
            return;
        }
        CatalogQueryParams params = new CatalogQueryParams();
        params.setVin(vinCode);
        params.setModelCatalogId(model.getModelCatalogId());
        params.setCatalogTree(model.getCatalogTree());
        params.setModelId(model.getModelId());
        params.setKeyword(inquiryViewModel.getVinText().getValue());
        params.setMcid(model.getMcid());
        params.setCatalogLevel(model.getCatalogLevel());
        params.setName(model.getName());
        inquiryViewModel.loadCarModelsFor(params, model);
    }

    /**
     * 按关键字查询配件。
     *
     * @param data 关键字
     */
    public void searchKeyword(String data) {
        // Puts the page back in title mode with the keyword shown, closes the search fragment,
        // then reloads main groups filtered by the keyword.
        showSearchText(data);
        hideSearchFragment();
        searchFragment.clearResults();
        searchView.setSearchItemClick(true);
        searchView.setSearchText(data, false);
        inquiryViewModel.setVinText(data);
        loadParts();
    }

    /**
     * 加载主组件列表
     */
    public void loadParts() {
        // The keyword comes from the view model and is null after clearSearch, so the groups are
        // then loaded unfiltered.
        if (!NetworkUtils.isNetworkConnected(this)) {
            groupStateController.showError();
            return;
        }
        inquiryViewModel.loadPartsByVin(vinCode, inquiryViewModel.getVinText().getValue());
    }

    public final void loadCategories() {
        inquiryViewModel.loadCategoryTree(vinCode);
    }

    /**
     * 整车列表数据初始化。
     */
    public void setRecycleData(List<CarModelItem> data) {
        recycleView.setData(data);
    }

    /**
     * Null hides the whole nav. A model is pushed as a new level, so each call with a model adds
     * one entry.
     */
    public void updateNav(CarModelItem model) {

        if (model == null) {
            navView.hide();
        } else {
            navView.pushItem(model);
        }
    }

    public boolean hasNavItems() {
        return navView.getAdapter() != null && navView.getAdapter().getItemCount() > 0;
    }

    public void openCarParams() {
        // Does nothing until initViews has run, and opens only when car params have loaded. The
        // drawer is locked closed, so this is the only way it opens.
        if (drawerLayout == null || carParamsContainer == null || carParamsView == null) return;
        List<CarModelInfo.CarModelNode> data = inquiryViewModel.getCategories().getValue();
        if (StringUtils3.isNotEmpty(data)) {
            carParamsView.updateParams(data);
            carParamsView.setVisibility(View.VISIBLE);
            drawerLayout.openDrawer(carParamsContainer);
        }
    }

    private void hideCarParams() {
        carParamsView.setVisibility(View.GONE);
        drawerLayout.closeDrawer(carParamsContainer);
    }

    /**
     * Swaps the catalogue content for the result container and hides the bottom bar while results
     * show. hideSearchFragment asks the bar to update its visibility again.
     */
    public void showSearchMode() {
        contentLayout.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
        searchEntryView.setVisibility(View.GONE);
        if (bottomOperationView.getVisibility() == View.VISIBLE) {
            bottomOperationView.setVisibility(View.GONE);
        }
        showSearchFragment();
    }

    public final void showSearchFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is shown again if the manager already holds it, and added once otherwise.
        if (fm == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> children = fm.getFragments();
        if (children.contains(searchFragment)) {
            ft.show(searchFragment).commit();
        } else if (!searchAttached) {
            searchAttached = true;
            ft.add(IdRes.epcSearchResultContainer, searchFragment).commit();
        }
    }

    /**
     * Search mode is read from view visibility, with the search view shown and the title bar gone,
     * rather than from a flag.
     */
    public final boolean isSearchActive() {
        return searchView.getVisibility() == View.VISIBLE && titleBar.getVisibility() == View.GONE;
    }

    public final void showSearchText(String keyword) {
        searchView.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        keywordText.setText(keyword);
        // The clear icon appears only when there is a keyword to clear.
        clearImage.setVisibility(!TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
    }

    private void clearSearch(View v) {
        // Acts only in title mode. It drops the keyword and reloads all main groups.
        if (!isSearchActive()) {
            keywordText.setText("");
            inquiryViewModel.setVinText(null);
            clearImage.setVisibility(View.GONE);
            loadParts();
        }
    }

    /**
     * Called when one part is taken out, so the badge drops by one. Inquiry stays enabled if the
     * service says so, even at zero parts; otherwise it needs at least one part.
     */
    public void onPartsChanged(PartItem data) {
        if (bottomOperationView != null) {
            bottomOperationView.decreaseBadgeNum();
            if (InquiryServiceDelegate.getInstance().isInquiryEnabled()) {
                bottomOperationView.setInquiryEnable(true);
            } else {
                bottomOperationView.setInquiryEnable(bottomOperationView.getNum() > 0);
            }
            bottomOperationView.updateVisibility();
        }
        if (cartDialog != null) {
            cartDialog.removeItem(data);
        }
    }

    public void hideSearchFragment() {
        searchEntryView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        resultContainer.setVisibility(View.GONE);
        bottomOperationView.updateVisibility();
        if (searchFragment.isVisible()) {
            // commitAllowingStateLoss lets this run from callbacks that come after state is saved.
            getSupportFragmentManager().beginTransaction().hide(searchFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Returns false when it consumed the back press by leaving search mode, and true to let
     * onBackPressed go on. With no car models loaded, the list shows its empty state.
     */
    public boolean handleSearchBack() {
        if (isSearchActive()) {
            if (searchFragment.isVisible()) {
                queryViewModel.clearResult();
                hideSearchFragment();
                searchFragment.clearResults();
            }
            searchView.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            KeyboardUtils.hideKeyboard(getApplicationContext());
            if (inquiryViewModel.getCarModels() == null || inquiryViewModel.getCarModels().getValue() == null) {
                recycleStateController.showEmpty();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Steps are checked in order: leave search mode, close the params drawer, hide search
        // results, then hand over the parts. parseIntentArgs calls this before any view exists, so
        // the null checks send that case straight to super.
        if (searchView != null && !handleSearchBack()) {
            return;
        }
        if (bottomOperationView == null) {
            super.onBackPressed();
            return;
        }

        if (drawerLayout != null && carParamsContainer != null && drawerLayout.isDrawerOpen(carParamsContainer)) {
            carParamsView.setVisibility(View.GONE);
            drawerLayout.closeDrawer(carParamsContainer);
            return;
        }

        if (searchFragment != null && searchView != null && searchFragment.isVisible()) {
            queryViewModel.clearResult();
            hideSearchFragment();
            return;
        }

        // From "EpcEntry", the car and picks go to the basket and the page closes. From elsewhere,
        // any picked parts are appended to the shared inquiry list first. With none, the page just
        // closes.
        int count = selectedParts == null ? 0 : selectedParts.size();
        if ("EpcEntry".equals(fromScreen)) {
            this.inquiryViewModel.pushCarInfoToBasket(vinCarModel, selectedParts);
        } else if (count > 0) {
            finishWithPendingParts(null);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Appends to the list already held by the LiveData, then sets it again so observers are told.
     * Example: 2 queued plus 3 converted gives 5. Both branches close the page through
     * super.onBackPressed.
     */
    public final void finishWithPendingParts(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }

        List<ReplacementOeBean> needs = NeedConverter.toEpcItems(selectedParts);
        if (needs != null && !needs.isEmpty()) {
            MutableLiveData<List<ReplacementOeBean>> liveData = InquiryServiceDelegate.getInstance().getInquiryList();
            List<ReplacementOeBean> list = liveData.getValue();
            if (list == null) {
                list = new ArrayList<>();
            }
            list.addAll(needs);
            liveData.setValue(list);
            super.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true return means onBackPressed already ran for bad arguments, so no layout or loading
        // happens.
        trackPage("inquiry/epc/index");

        if (parseIntentArgs()) return;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(ResourceIdsPrimary.activityEpcIndex);
        // Registers this page in the object cache; onDestroy removes it.
        ObjectCacheUtil.addObject(this);
        InquiryServiceDelegate.getInstance().getParamsLiveData();
        // A fresh entry from "EpcEntry" starts a new inquiry; adding to an existing one keeps it.
        if ("EpcEntry".equals(fromScreen) && !isAdd) {
            InquiryServiceDelegate.getInstance().resetInquiry();
        }
        // The order matters: initViews creates the state controllers that the observers in
        // initViewModels use, and the loads come after the observers so their results are seen.
        initViews();
        initViewModels();
        initListeners();
        loadCategories();
        loadParts();
        searchFragment = CECEpcIndexSearchFragment.newInstance();
    }

    public final boolean parseIntentArgs() {
        // Route query params take priority over intent extras. Only this branch checks the VIN,
        // and it never sets selectedParts, inquiryId, sourceType or isAdd.
        Map argsMap = getQueryParams();
        Intent intent = getIntent();
        if (argsMap != null && !argsMap.isEmpty()) {
            if (!argsMap.containsKey("vinCode")) {
                onBackPressed();
                return true;
            }
            Object code = argsMap.get("vinCode");
            // A missing, non-String or empty vinCode closes the page and returns true so onCreate
            // stops.
            if (!(code instanceof String)) {
                onBackPressed();
                return true;
            }
            vinCode = (String) code;

            if (TextUtils.isEmpty(vinCode)) {
                onBackPressed();
                return true;
            }

            Object brand = argsMap.get("carBrand");
            if (brand instanceof String) {
                carBrand = (String) brand;
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            if (argsMap.containsKey("name")) {
                titleName = (String) argsMap.get("name");
            }
            if (argsMap.containsKey("fromScreen")) {
                fromScreen = (String) argsMap.get("fromScreen");
            }
            if (argsMap.containsKey("vinCarModel")) {
                vinCarModel = (Map) argsMap.get("vinCarModel");
            }
        } else if (intent != null) {
            // This branch accepts a null VIN. sourceType defaults to -1 when the extra is absent.
            vinCode = intent.getStringExtra("vinCode");
            carBrand = intent.getStringExtra("carBrand");
            titleName = intent.getStringExtra("titleName");
            inquiryId = intent.getStringExtra("inquiryId");
            selectedParts = intent.getParcelableArrayListExtra("needs");
            sourceType = intent.getIntExtra("sourceType", -1);
            fromScreen = intent.getStringExtra("fromScreen");
            isAdd = intent.getBooleanExtra("isAdd", false);
        } else {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Looks up every view and sets their first visibility. The search view, bottom bar and clear
     * icon start hidden.
     */
    public final void initViews() {
        titleBar = findViewById(IdRes.epcTitleBar);
        titleBar.setTitleBar(titleName);
        navView = findViewById(IdRes.epcNavView);
        searchView = findViewById(IdRes.epcSearchView);
        searchView.setVisibility(View.GONE);
        bottomOperationView = findViewById(IdRes.epcBottomOperation);
        bottomOperationView.setContext(this);
        bottomOperationView.setVisibility(View.GONE);
        mainGroupView = findViewById(IdRes.epcMainGroup);
        contentLayout = findViewById(IdRes.epcContentLayout);
        recycleView = findViewById(IdRes.epcRecycleView);
        recycleView.attachActivity(this);
        carParamsContainer = findViewById(IdRes.carParamsContainer);
        drawerLayout = findViewById(IdRes.drawerLayout);
        carParamsView = findViewById(IdRes.carParamsView);
        resultContainer = findViewById(IdRes.epcSearchResultContainer);
        keywordText = findViewById(IdRes.tvKeyword);
        backImage = findViewById(IdRes.ivBack);
        clearImage = findViewById(IdRes.ivClear);
        clearImage.setVisibility(View.GONE);
        searchEntryView = findViewById(IdRes.searchEntry);
        overlayView = findViewById(IdRes.overlayView);

        initStateControllers();
        setupDrawer();

        // A basket record saved for this VIN and model replaces selectedParts, but only if it
        // holds items. Otherwise the intent's "needs" list stays.
        if (vinCarModel != null) {
            String model = (String) vinCarModel.get("model");
            CECEpcRecord record = PartsBasketStore.INSTANCE.getRecord(vinCode, model);
            if (record != null && StringUtils3.isNotEmpty(record.getItems())) {
                selectedParts = record.getItems();
            }
        }
        // The bottom bar is drawn only when parts were carried in.
        if (StringUtils3.isNotEmpty(selectedParts)) {
            refreshBottomBar();
        }
    }

    public final void initStateControllers() {
        // The car-list state has no error button. The group state's error button reloads the main
        // groups through loadParts.
        recycleStateController = new PageStateController.PageStateBuilder(recycleView)
                .setEmptyImageRes(DrawableRes.emptyParts)
                .setEmptyTitle("抱歉，没有找到符合条件的配件")
                .setEmptySubtitle("请试试修改查询条件")
                .build();

        groupStateController = new PageStateController.PageStateBuilder(contentLayout)
                .setEmptyImageRes(DrawableRes.emptyParts)
                .setEmptyTitle("抱歉，没有找到符合条件的配件")
                .setEmptySubtitle("请试试修改查询条件")
                .setErrorButton("点击刷新", this::onRefreshClick)
                .build();
    }

    private void onRefreshClick() {
        loadParts();
    }

    public final void setupDrawer() {
        // The status bar colour depends on API level 23: white from that level on, and a colour
        // resource below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setDrawerStatusBarColorDefault(this, drawerLayout, Color.WHITE);
        } else {
            StatusBarUtil.setDrawerStatusBarColorDefault(this, drawerLayout, getResources().getColor(ColorRes.statusBar));
        }
        // Locked closed, so users cannot swipe the drawer open; openCarParams opens it in code,
        // and hideCarParams is the params view's close action.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        carParamsView.setCarParamsOperation(this::hideCarParams);
    }

    public final void initViewModels() {
        queryViewModel = ViewModelProviders.of(this).get(QueryViewModel.class);
        inquiryViewModel = ViewModelProviders.of(this).get(InquiryViewModel.class);

        // The VIN and car info are saved only when starting a new inquiry.
        if (!isAdd) {
            inquiryViewModel.saveVinCarInfo(fromScreen, vinCode, vinCarModel);
        }

        observeViewModels();
        observeViewState(recycleStateController, inquiryViewModel);
        // The no-data signal shows the overlay, and nothing on this page hides it again.
        inquiryViewModel.getNoData().observe(this, data -> {
            overlayView.setVisibility(View.VISIBLE);
        });

        authViewModel = new ViewModelProvider(this).get(CECInquiryAuthViewModel.class);
        // The inquiry-times answer comes back here after checkLoginAndSubmit asks for it.
        authViewModel.getTimesLive().observe(this, timesBean -> handleInquiryTimes(timesBean));
    }

    public final void initListeners() {
        KeyboardUtils.addKeyboardListener(this, this);
        titleBar.setCarParmasClickListener(this::onCarParamsClick);
        mainGroupView.setIndexSelectedListener(this::onIndexSelected);

        searchView.setAfterTextChangedListener(new CECEpcIndexSearchView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // Submitting a keyword returns to title mode and reloads main groups filtered by
                // it; results in the search fragment are cleared.
                searchView.setSearchText(keyword, false);
                showSearchText(keyword);
                hideSearchFragment();
                searchFragment.clearResults();
                inquiryViewModel.setVinText(keyword);
                loadParts();
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Clearing the text drops the keyword, and also the fragment's results when in
                // search mode. Non-empty text is trimmed and starts a part-detail lookup on each
                // edit.
                if (text == null || TextUtils.isEmpty(text.toString())) {
                    if (inquiryViewModel != null && inquiryViewModel.getParts() != null) {
                        if (isSearchActive()) {
                            searchFragment.setKeyword(null);
                            searchFragment.clearResults();
                        }
                        inquiryViewModel.setVinText(null);
                    }
                } else {
                    String data = text.toString().trim();
                    if (!TextUtils.isEmpty(data)) {
                        inquiryViewModel.setVinText(data);
                        inquiryViewModel.loadPartDetail(vinCode, data);
                    }
                }
            }
        });

        bottomOperationView.setInquiryClickListener(this::onInquiryButtonClick);
        searchEntryView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens edit mode with the current keyword already typed in, then shows the search
                // results area.
                searchView.setVisibility(View.VISIBLE);
                searchEntryView.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                searchView.setSearchText(keywordText.getText(), true);
                showSearchMode();
            }
        });
        backImage.setOnClickListener(this::onBackClick);
        clearImage.setOnClickListener(this::clearSearch);
    }

    public final void observeViewModels() {
        inquiryViewModel.getParts().observe(this, list -> onCategoriesLoaded(list));
        inquiryViewModel.getCarModels().observe(this, list -> handleItemList(list));
        inquiryViewModel.getCategories().observe(this, list -> handleParamsList(list));
        inquiryViewModel.getVinAllowed().observe(this, bean -> onVinAllowed(bean));
        // Results are shown in the fragment only while in search mode; otherwise the fragment is
        // hidden.
        inquiryViewModel.getPartDetailLive().observe(this, new Observer<PartSearchRequest>() {
            @Override
            public void onChanged(PartSearchRequest serviceResult) {
                recycleStateController.showContent();
                if (isSearchActive()) {
                    showSearchMode();
                    if (searchFragment != null) searchFragment.updateResults(serviceResult);
                } else {
                    hideSearchFragment();
                }
            }
        });
        inquiryViewModel.getSelectedPart().observe(this, new Observer<CarCategory>() {
            @Override
            public void onChanged(CarCategory category) {
                selectCategory(category);
            }
        });
        inquiryViewModel.getSelectedCar().observe(this, new Observer<CarModelItem>() {
            @Override
            public void onChanged(CarModelItem model) {
                updateNav(model);
            }
        });
        // LOADING shows the page-wide loader. EMPTY, FAIL and SUCCESS hide it, while INIT leaves
        // it as it is.
        inquiryViewModel.getGroupLoadState().observe(this, new Observer<LoadState>() {
            @Override
            public void onChanged(LoadState state) {
                switch (state) {
                    case INIT:
                        groupStateController.showInit();
                        break;
                    case LOADING:
                        showLoadingDefault();
                        break;
                    case EMPTY:
                        groupStateController.showEmpty();
                        hideLoading();
                        break;
                    case FAIL:
                        groupStateController.showError();
                        hideLoading();
                        break;
                    case SUCCESS:
                        groupStateController.showContent();
                        hideLoading();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void onIndexSelected(int pos, CarCategory category) {
        selectCategory(category);
    }

    /**
     * An empty or null list shows the empty state and keeps the old adapter data.
     */
    private void handleItemList(List<CarModelItem> list) {
        if (StringUtils3.isEmpty(list)) {
            recycleStateController.showEmpty();
        } else {
            recycleStateController.showContent();
            setRecycleData(list);
        }
    }

    private void handleParamsList(List<CarModelInfo.CarModelNode> list) {
        // The params button is hidden for an empty or null list, but the list is still passed on
        // to the params view.
        if (list == null || list.size() <= 0) {
            titleBar.setCarParamsVisible(false);
        }
        carParamsView.updateParams(list);
    }

    private void onVinAllowed(CECInquiryByVinIsAllowBean result) {
        handleVinAllowed(result);
    }

    private void onCarParamsClick() {
        openCarParams();
    }

    private void onInquiryButtonClick() {
        onInquiryClick();
    }

    private void onBackClick(View back) {
        onBackPressed();
    }

    /**
     * Only the "EpcEntry" flow acts here. If appending is allowed, a dialog is shown whose choice
     * comes back through onResult. Otherwise a new inquiry with source 1040 is submitted.
     */
    public final void handleVinAllowed(CECInquiryByVinIsAllowBean result) {
        hideLoading();
        if (!"EpcEntry".equals(fromScreen)) return;
        if (result != null && result.isAllowAppend()) {
            result.setVin(vinCode);
            InquiryDialogs.showAppendDialog(getSupportFragmentManager(), result, false);
        } else {
            checkLoginAndSubmit(1040, null);
        }
    }

    /**
     * Fallback order is sale model name, then car model name, then brand name. Example: sale name
     * empty, model "X", brand "Y" gives "X". Null when there is no car info.
     */
    public final String buildSaleModelName() {
        if (vinCarModel == null) return null;
        String saleModelName = (String) vinCarModel.get("saleModelName");
        String modelName = (String) vinCarModel.get("carModelName");
        String brandName = (String) vinCarModel.get("carBrandName");
        if (TextUtils.isEmpty(saleModelName)) {
            saleModelName = TextUtils.isEmpty(modelName) ? brandName : modelName;
        }
        return saleModelName;
    }

    private void handleInquiryTimes(CECInquiryTimesBean result) {
        hideLoading();
        // With no times left, the attestation dialog is shown. Otherwise the submit goes ahead
        // with the source code saved before the request.
        if (result == null) return;
        if (result.getRemainInquiryTimes() <= 0) {
            InquiryDialogs.showInquiryAttestationDialog(getSupportFragmentManager(), result.getAuthenticationStatus());
        } else {
            submitToInquiry(pendingSourceCode, null);
        }
    }

    public void onInquiryClick() {

        // Checks the SKU limit on the current picks before any route. Example: limit 20 and 21
        // picked shows the limit dialog and stops.
        if (selectedParts != null) {
            int maxCount = InquiryLimitConfig.INSTANCE.getSkuAmountLimit();
            if (selectedParts.size() > maxCount) {
                app.image5.InquiryDialogs.INSTANCE.showInquiryForSku(this, maxCount);
                return;
            }
        }
        // Adding from "EpcEntry" submits at once. A new "EpcEntry" inquiry first checks the VIN,
        // whose answer reaches handleVinAllowed. Any other entry publishes with source 1024.
        if (isAdd && "EpcEntry".equals(fromScreen)) {
            checkLoginAndSubmit(sourceType, null);
        } else if ("EpcEntry".equals(fromScreen)) {
            inquiryViewModel.checkVin(vinCode, buildSaleModelName());
        } else {
            submitPartsAndPublish(1024, null);
        }
    }

    /**
     * 发布询价，跳转到询价页面
     *
     * @param sourceType 来源类型
     * @param result     车架号信息 当来源为vin查配件时才有此数据
     */
    public void submitPartsAndPublish(int sourceType, CECInquiryByVinIsAllowBean result) {
        // Parts are added to a copy of the queued list, so the LiveData keeps its old value when
        // the limit fails. Example: 18 queued plus 5 new with limit 20 gives 23, so the dialog
        // shows and nothing changes.
        if (selectedParts != null && !selectedParts.isEmpty()) {
            List<ReplacementOeBean> needs = NeedConverter.toEpcItems(selectedParts);
            MutableLiveData<List<ReplacementOeBean>> liveData = InquiryServiceDelegate.getInstance().getInquiryList();
            List<ReplacementOeBean> list = liveData.getValue();
            if (list == null) {
                list = new ArrayList<>();
            }
            list = new ArrayList<>(list);
            list.addAll(needs);
            int maxCount = InquiryLimitConfig.INSTANCE.getSkuAmountLimit();
            if (list.size() > maxCount) {
                app.image5.InquiryDialogs.INSTANCE.showInquiryForSku(this, maxCount);
                return;
            }
            liveData.setValue(list);
            selectedParts.clear();
            if (cartDialog != null) {
                cartDialog.setItems(selectedParts);
            }
            CECInquiryParamsBean params = InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
            if (params != null) {
                params.setFromEpc(true);
                // Source 2048 with a VIN answer links to that inquiry and makes the VIN's car the
                // only, selected brand.
                if (sourceType == 2048 && result != null) {
                    params.setInquiryId(result.getInquiryId());
                    params.setSimpleInquiry(result.isSimpleInquiry());
                    params.setVin(vinCode);
                    ArrayList<CECInquiryVINCarBrandBean> carbrandList = new ArrayList<>();
                    CECInquiryVINCarBrandBean carBrandBean = new CECInquiryVINCarBrandBean();
                    carBrandBean.setCarBrandCode(result.getCarBrandId());
                    carBrandBean.setBrandLogo(result.getBrandLogo());
                    carBrandBean.setEpcModelCode(result.getEpcModelCode());
                    carBrandBean.setCarBrandName(TextUtils.isEmpty(result.getCarModelName()) ? result.getCarBrandName() : result.getCarModelName());
                    carBrandBean.setSaleModelName(result.getSaleModelName());
                    carbrandList.add(carBrandBean);
                    params.setCarBrandList(carbrandList);
                    params.setSelect(0);
                }
                InquiryServiceDelegate.getInstance().getParamsLiveData().setValue(params);
            }
        }
        // With no picks the first block is skipped, but the page still navigates and closes. The
        // route depends on whether the bottom bar is showing.
        if (bottomOperationView.getVisibility() == View.VISIBLE) {
            RouteNavigator.performNativeRoute("/inquiry/releaseInquiry", "");
        } else {
            CECInquiryPublishActivity.startDefault(this, sourceType);
        }
        if (bottomOperationView != null) {
            bottomOperationView.setBadgeNum(0);
            bottomOperationView.updateVisibility();
        }
        finish();
    }


    /**
     * Without an append answer, an unauthenticated user first has inquiry times checked: the
     * source is saved and handleInquiryTimes continues. An append answer always submits at once.
     */
    public final void checkLoginAndSubmit(int sourceType, CECInquiryByVinIsAllowBean isAllowBean) {
        if (isAllowBean == null) {
            if (!UserSession.isAuthenticated()) {
                showLoadingDefault();
                pendingSourceCode = sourceType;
                authViewModel.getInquiryAndOrderTimes("INQUIRY");
            } else {
                submitToInquiry(sourceType, isAllowBean);
            }
        } else {
            submitToInquiry(sourceType, isAllowBean);
        }
    }

    /**
     * 提交询价，跳转到询价页面
     *
     * @param sourceType 来源类型
     * @param result     车架号信息 当来源为vin查配件时才有此数据
     */
    public final void submitToInquiry(int sourceType, CECInquiryByVinIsAllowBean result) {
        // Nothing happens with no picks, and the page stays open.
        if (selectedParts == null || selectedParts.isEmpty()) return;
        List<ReplacementOeBean> needs = NeedConverter.toEpcItems(selectedParts);
        MutableLiveData<List<ReplacementOeBean>> liveData = InquiryServiceDelegate.getInstance().getInquiryList();
        List<ReplacementOeBean> list = liveData.getValue();
        if (list == null) {
            list = new ArrayList<>();
        } else {
            // This replaces the shared inquiry list, unlike finishWithPendingParts and
            // submitPartsAndPublish, which append to it. The SKU limit here therefore counts only
            // the parts selected on this page.
            list = new ArrayList<>(); // 每次添加前，先清空
        }
        list.addAll(needs);
        int maxCount = InquiryLimitConfig.INSTANCE.getSkuAmountLimit();
        if (list.size() > maxCount) {
            app.image5.InquiryDialogs.INSTANCE.showInquiryForSku(this, maxCount);
            return;
        }

        liveData.setValue(list);
        // After the shared list is set, the picks, badge and cart are emptied so the same parts
        // are not sent twice.
        selectedParts.clear();
        if (bottomOperationView != null) {
            bottomOperationView.setBadgeNum(0);
            bottomOperationView.updateVisibility();
        }
        if (cartDialog != null) {
            cartDialog.setItems(selectedParts);
        }
        // Only "EpcEntry" sets params and opens the publish page. Other entries just close the
        // page after the list is set.
        if ("EpcEntry".equals(fromScreen)) {
            CECInquiryParamsBean params = InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
            if (params == null) params = new CECInquiryParamsBean();
            params.setFromEpc(true);
            // For an append (1032), the inquiry id from the intent is used unless a VIN answer
            // provides one, and that answer also sets the single selected brand.
            if (sourceType == 1032) {
                params.setVin(vinCode);
                params.setInquiryId(inquiryId);
                if (result != null) {
                    params.setInquiryId(result.getInquiryId());
                    params.setSimpleInquiry(result.isSimpleInquiry());
                    ArrayList<CECInquiryVINCarBrandBean> carbrandList = new ArrayList<>();
                    CECInquiryVINCarBrandBean carBrandBean = new CECInquiryVINCarBrandBean();
                    carBrandBean.setCarBrandCode(result.getCarBrandId());
                    carBrandBean.setVinCode(vinCode);
                    carBrandBean.setBrandLogo(result.getBrandLogo());
                    carBrandBean.setEpcModelCode(result.getEpcModelCode());
                    carBrandBean.setCarBrandName(TextUtils.isEmpty(result.getCarModelName()) ? result.getCarBrandName() : result.getCarModelName());
                    carBrandBean.setSaleModelName(result.getSaleModelName());
                    carBrandBean.setModel(vinCarModel == null ? null : (String) vinCarModel.get("model"));
                    carbrandList.add(carBrandBean);
                    params.setCarBrandList(carbrandList);
                    params.setSelect(0);
                    params.setNewOrAppend(1032);
                    InquiryServiceDelegate.getInstance().getParamsLiveData().setValue(params);
                } else {
                    InquiryServiceDelegate.getInstance().getParamsLiveData().setValue(params);
                }
                CECInquiryPublishActivity.startDefault(this, 1032);
            } else {
                // For a new inquiry (1040), vinCarModel is turned into a brand bean by a JSON
                // round trip, and it is added only when car info exists.
                params.setVin(vinCode);
                ArrayList<CECInquiryVINCarBrandBean> carbrandList = new ArrayList<>();
                if (vinCarModel != null) {
                    String json = new JsonConverter().toJson(vinCarModel);
                    carbrandList.add(new JsonConverter().fromJson(json, CECInquiryVINCarBrandBean.class));
                    params.setCarBrandList(carbrandList);
                    params.setSelect(0);
                }
                params.setNewOrAppend(1040);
                InquiryServiceDelegate.getInstance().getParamsLiveData().setValue(params);
                CECInquiryPublishActivity.startDefault(this, 1040);
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.hasExtra("data")) {
            // A result is ignored only when both the request code differs from the one openDetail
            // uses and the result code is not RESULT_OK. Any other result carrying a "data"
            // list replaces selectedParts outright, and the bottom bar and cart are then redrawn
            // from the new list.
            if (requestCode != 0x7fff && resultCode != RESULT_OK) return;
            selectedParts = data.getParcelableArrayListExtra("data");
            refreshBottomBar();
        }
    }

    /**
     * A null list shows badge 0 and leaves the inquiry-enable state unchanged. Otherwise the
     * enable state follows whether the list is empty, and the cart is updated the same way.
     */
    public final void refreshBottomBar() {
        if (bottomOperationView != null) {
            if (selectedParts != null) {
                bottomOperationView.setInquiryEnable(!selectedParts.isEmpty());
            }
            bottomOperationView.setBadgeNum(selectedParts == null ? 0 : selectedParts.size());
            bottomOperationView.updateVisibility();
        }
        if (cartDialog != null) {
            cartDialog.setItems(selectedParts);
            if (selectedParts != null) {
                cartDialog.setOperationEnabled(!selectedParts.isEmpty());
            }
        }
    }

    /**
     * Created lazily with the list held at that time. Later replacements of selectedParts reach it
     * through setItems calls elsewhere.
     */
    public void toggleCartDialog() {
        if (cartDialog == null) {
            cartDialog = new PartsCartDialog(this, selectedParts);
        }
        if (!cartDialog.isShowing()) {
            cartDialog.show();
        } else {
            cartDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the cache entry made in onCreate and releases nav listeners before the view
        // tears down.
        ObjectCacheUtil.removeObject(this);
        if (navView != null) {
            navView.releaseListeners();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedMap data) {
        // Only the "updateSelectDataEvent" tag acts. It clears the picks, badge and cart, then
        // closes the page.
        if (data == null) return;
        if (!TextUtils.equals("updateSelectDataEvent", data.getTag())) return;
        if (selectedParts != null) {
            selectedParts.clear();
        }
        if (bottomOperationView != null) {
            bottomOperationView.setBadgeNum(0);
            bottomOperationView.updateVisibility();
        }
        if (cartDialog != null) {
            cartDialog.setItems(selectedParts);
        }
        finish();
    }

    @Override
    public void onKeyboardStateChanged(boolean isVisible) {
        if (searchView == null) return;
        // The search cursor blinks only while the keyboard is open.
        searchView.getEtSearchText().setCursorVisible(isVisible);
    }

    /**
     * 处理询价弹窗的选择结果，新建或追加询价。
     */
    @Override
    public void onResult(int resultType, Object data, int extra) {
        // 0x1001 appends (1032), using the dialog's VIN answer if it sent one. 0x1004 starts a new
        // inquiry (1040) without one, so it goes through the login and times check. Other codes
        // are ignored.
        if (resultType == 0x1001 || resultType == 0x1004) {
            CECInquiryByVinIsAllowBean allowBean = null;
            int source = 0;
            if (resultType == 0x1001) {
                source = 1032;
                if (data instanceof CECInquiryByVinIsAllowBean) {
                    allowBean = (CECInquiryByVinIsAllowBean) data;
                }
            } else if (resultType == 0x1004) {
                source = 1040;
            }
            checkLoginAndSubmit(source, allowBean);
        }
    }


}
