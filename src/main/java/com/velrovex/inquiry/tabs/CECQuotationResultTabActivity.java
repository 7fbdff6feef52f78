/*
 * Shows the quotation results for one inquiry in a two-page ViewPager2: a parts tab
 * (CECReplacementQuotationFragment) and a store tab (CECSupplierQuotationV3Fragment). Around the
 * pages sit a supplier filter drawer, a bottom bar for the inquiry and order actions, a popup for
 * appending to the inquiry, and a panel listing the selected SKUs. onCreate reads the route
 * parameters and then calls initViews, initListener and initViewModel in that order, because the
 * listeners and observers dereference the views found first. Most work then runs through LiveData:
 * a view model posts a value and the matching observer method here updates views or starts the
 * next request. Several fields carry state between callbacks: pendingAction decides how
 * handleInvoiceResponse continues, closedStatus and selectedCount gate dwell tracking and the
 * back-press feedback, and pendingStoreId and pendingProductId are route targets applied after the
 * lists load.
 */
package com.velrovex.inquiry.tabs;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.ui.CECBaseFragment;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.JsonMapCodec;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.PhoneUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StatusBarUtil;
import com.velrovex.base.util.StatusBarUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.TimeUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.authorization.bean.CECInquiryTimesBean;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean;
import com.velrovex.inquiry.quotation.bean.InvoiceResponse;
import com.velrovex.inquiry.quotation.widget.CECQuotationResultBottom;
import com.velrovex.inquiry.quotation.widget.CECQuotationResultBoughtView;
import com.velrovex.inquiry.quotation.widget.CECQuotationResultCustomerContainer;
import com.velrovex.inquiry.quotation.widget.CECQuotationResultTitleBar;
import com.velrovex.inquiry.quotation.widget.CECQuotationSupplementView;
import com.velrovex.inquiry.quotation.widget.tabfilter.CECQuotationTabLayout;
import com.velrovex.inquiry.quotation.widget.tabfilter.filter.CECQuotationSupplierFilterView;
import com.velrovex.inquiry.tabs.bean.CECQuotationResultBaseBean;
import com.velrovex.inquiry.tabs.dialog.CECInquiryOverdueDialog;
import com.velrovex.inquiry.tabs.dialog.CECNeedInvoiceTipsDialog;
import com.velrovex.inquiry.tabs.fragment.CECReplacementQuotationFragment;
import com.velrovex.platform.uikit.dialog.CECNotSupportVinDialog;
import com.velrovex.platform.uikit.notification.CECQuotationRecentBean;
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean;
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean;
import com.velrovex.quotationV3.fragment.CECSupplierQuotationV3Fragment;
import com.velrovex.quotationV3.widget.CECQuotationInvoiceDialog;
import com.velrovex.quotationV3.widget.CECQuotationV3RecyclerView;
import com.velrovex.quotationV3.widget.coupon.CECInquiryCouponView;
import com.velrovex.quotationV3.widget.favourdetail.CECFavourMoreDetailV3View;
import com.velrovex.quotationV3.widget.ready.CECInquiryReadyDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.quotation.holder.QuotationListAdapter;
import app.promotion.InquiryAppendable;
import app.promotion.AppendResult;
import app.promotion.ComparePricePilot;
import app.promotion.QualityItem;
import app.promotion.QuotationResult;
import app.promotion.ChannelInfo;
import app.inquiry.auth.CECInquiryAuthViewModel;
import callback.NeedNameCallback;
import app.coupon.inquiry.CecInquiryCouponBean;
import inquiry.bean.QuotationRecord;
import app.dialog2.DialogBuilder;
import app.inquiry.ui.InquiryDialogs;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.exposure2.ExposureManager;
import inquiry.supplier.model.SortItem;
import inquiry.supplier.model.SupplierInfo;
import inquiry.supplier.model.SupplierResult;
import app.quotation2.QuotationUtils;
import app.quote.grouping.QuoteItemGrouper;
import invoicetips.InvoiceTipsHost;
import inquiry3.InquiryViewModel;
import app.lifecycle.LifecycleHelper;
import app.log.Logger;
import app.feedback.model.FeedbackCondition;
import app.feedback.model.InquiryBasicInfo;
import app.feedback.model.QuotationNeeds;
import app.feedback.model.CECInquiryStoresInfoV3Bean;
import app.feedback.model.StorePhoneBean;
import app.inquiry.nav.InquiryNavigator;
import app.inquiry.nav.QuotationHelper;
import app.inquiry.nav.QuotationPopups;
import app.network.response.BaseResponse;

import org.greenrobot.eventbus.ThreadMode;

import app.inquiry.model2.InquiryOverdueListener;
import app.inquiry.model2.InquiryStatus;
import app.inquiry.model2.LoginCredentials;
import app.inquiry.model2.StoreOpenInfo;
import page.QuotationPage;
import app.pager.PageFragmentAdapter;
import app.ui.dialog.PageStateController;
import app.image5.InquiryPayloadBuilder;
import app.image5.InquiryPopupManager;
import app.inquiry.popup.RecentQuotePopup;
import app.quotation.viewmodel.QuotationViewModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import res.R;
import app.quotation.ui.AccessIndexAdapter;
import app.route.EventUrlHelper;
import app.route.RouteNavigator;
import app.apptype.UserSession;
import quotation.viewmodel2.InquiryShareViewModel;
import app.quotation.view.QuotationSource;
import app.activity.ActivityStack;
import app.state.AppState;
import app.storage.CacheFacade;
import app.storage.PrefsHelper;
import app.quotation.InquirySupplementTracker;
import supply.SupplyReadinessResponse;
import tab.RefreshMode;
import inquiry.tracking.SensorsInquiryTracker;
import inquiry.tracking.QuotationExposureTracker;
import androidx.collection.ArrayMap;
import app.widget.ActionPopup;

/**
 * Registers the screen under this route path. onCreate reads inquiryId, fromScreen, storeId,
 * quotationProductId and sourceType from the route's query parameters.
 */
@Route(path = "/inquiry/quotationResult")
public class CECQuotationResultTabActivity extends CECBaseActivity implements ActionPopup.ActionListener,
        CECQuotationResultBottom.QuotationTypeClickListener, NeedNameCallback, InvoiceTipsHost {
    public View placeholderView;
    public CECFavourMoreDetailV3View favourDetailView;
    public CECInquiryCouponView couponView;
    /**
     * Holds the message from the last AppendResult. getTitleText shows a string resource instead
     * when this is empty.
     */
    public String inquiryTitle;
    public View bottomPanel;
    /**
     * Taken from the route in onCreate. It keys every load and tracking call, the saved tab index
     * map and the per-inquiry open counter.
     */
    public String inquiryId;
    /**
     * Read by onBackPressed to pick the exit path, and passed to both fragments when initFragments
     * creates them.
     */
    public String fromScreen;
    /**
     * Cleared the first time handleAppendable consumes it, so one 4114 check produces at most one
     * follow-up load or toast.
     */
    public boolean appendPending;
    public FrameLayout drawerContainer;
    /**
     * Created lazily in refreshInquiry, so it stays null until a "showRefreshQuotation" event
     * arrives for this inquiry.
     */
    public app.quotation4.QuotationViewModel refreshViewModel;
    public CECQuotationSupplementView supplementView;
    /**
     * A non-null value marks that initFragments has built the pages. initFragments returns early
     * when it is set, and applyTabLoaded does nothing while it is null.
     */
    public PageFragmentAdapter pagerAdapter;
    public CECInquiryAuthViewModel authViewModel;
    public View bottomContainer;
    /**
     * Set to "Inquiry" or "Order" in onTypeClick just before the remaining-times request, so
     * handleTimesBean knows which flow to continue.
     */
    public String inquiryTitleText;
    /**
     * Filled by handleStoreStatus and read by showStoreOpenDialog. The first emission is cached
     * without showing anything.
     */
    public StoreOpenInfo storeOpenState;
    public InquiryShareViewModel shareViewModel;
    /**
     * From the route. The value "FROM_NEW_INQUIRY_POINT" skips saveTabIndex and enables the return
     * feedback popup on back; "FROM_APPEND_INQUIRY_POINT" fires an item update event on back.
     */
    public String sourceType;
    /**
     * The last InquiryBasicInfo that applyInquiryInfo accepted. Closed inquiries never reach it,
     * because that method finishes the activity first.
     */
    public InquiryBasicInfo inquiryInfo;
    /**
     * The inquiry's feedback condition. While it is null, dwell time is not counted and
     * handleQuotationResults forces closedStatus to 1.
     */
    public FeedbackCondition inquiryConfig;
    public RecentQuotePopup recentQuotationPopup;
    /**
     * 50 dp in pixels, set near the end of onCreate. updateBottomMargins uses it as the bottom
     * container's margin when the customer views are visible.
     */
    public int bottomMarginPx;
    public CECReplacementQuotationFragment replacementFragment;
    /**
     * The page last chosen by selectTab. It is null until the first selection, which is why most
     * readers test it with instanceof first.
     */
    public QuotationPage currentFragment;
    /**
     * Mirrors AppendResult.isAllowAppend from the last handleAppendable call; isInvoiceOpen
     * returns it.
     */
    public boolean canInquire;
    public DrawerLayout drawerLayout;
    public CECQuotationSupplierFilterView supplierFilterView;
    public QuotationViewModel quotationViewModel;
    public app.quotation5.QuotationViewModel resultViewModel;
    public InquiryViewModel detailViewModel;
    public CECQuotationResultBottom bottomBar;
    public CECQuotationResultBoughtView boughtView;
    public CECQuotationResultCustomerContainer customerContainer;
    public CECQuotationResultTitleBar titleBar;
    public RelativeLayout customerLayout;
    public SwipeRefreshLayout refreshLayout;
    public ViewPager2 viewPager;
    /**
     * Bound to the main looper for delayed UI steps. All of its pending posts are dropped in
     * onDestroy and whenever onTabVisibilityChanged reports the tab as hidden.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by applyInquiryInfo from isSupplementResources. With nothing selected, updateListMargins
     * uses it to choose a 48 dp or 12 dp base margin for the customer container.
     */
    public boolean supplementVisible = false;
    /**
     * Starts on the parts tab and is changed only in selectTab. Most filter callbacks and
     * getSupplierFilterView check it first, so filter work happens only on the parts tab.
     */
    public RefreshMode currentTab = RefreshMode.TAB_REPLACEMENT;
    /**
     * The pager pages in order: index 0 is the parts fragment and index 1 the store fragment.
     * selectTab and scrollToSelectedGroup index into it with the pager position.
     */
    public final ArrayList<CECBaseFragment> fragments = new ArrayList<>();
    /**
     * Set by onRefreshRequested. onSupplierClick passes it to the filter view as its refresh flag
     * on the next drawer open and then clears it.
     */
    public boolean needRefresh = false;
    public boolean firstLoad = true;
    /**
     * Together with stayedMillis, accumulates time between touches in dispatchTouchEvent. onStop
     * resets stayedMillis to zero.
     */
    public long lastTouchTime = 0L;
    public long stayedMillis = 0L;
    /**
     * Written only by handleSelectedSkus. While it is above zero, dwell counting stops and the
     * back-press feedback popup is skipped.
     */
    public int selectedCount = 0;
    /**
     * How many times this inquiry was opened from the inquiry list, counting this opening;
     * computed in onCreate from the cached counter.
     */
    public int inquiryOpenCount = 0;
    /**
     * 0, 1 or 2 as computed by handleQuotationResults. onBackPressed also sets 1 once it has shown
     * the feedback popup, so the popup appears once per screen.
     */
    public int closedStatus = 0;
    /**
     * Makes trackStoreInfo report entry to the store tab only once per activity instance.
     */
    public boolean firstStoreInfoLoad = true;
    /**
     * A store to focus, taken from the route. applyPendingStoreId posts it once after the first
     * non-empty linked list arrives and then clears it.
     */
    public String pendingStoreId = null;
    /**
     * A product to scroll to, taken from the route. scrollToPosition reads it on every quotation
     * result and does not clear it.
     */
    public String pendingProductId = null;
    /**
     * Receives sort, filter and invoice events from the parts fragment; initFragments installs it
     * with setFilterListener. Every callback except onSupplierReset and onOpenInvoiceToggled
     * returns at once when the parts tab is not current.
     */
    public final CECQuotationTabLayout.OnFilterSelectedListener filterListener = new CECQuotationTabLayout.OnFilterSelectedListener() {
        @Override
        public void onItemSelected(SortItem item) {
            if (currentTab != RefreshMode.TAB_REPLACEMENT) {
                return;
            }
            QuotationPage page = currentFragment;
            if (!(page instanceof CECReplacementQuotationFragment)) {
                return;
            }
            // The adapter is cast to QuotationListAdapter. When it is null, the count code is
            // still updated, but no sort type is set and nothing is tracked.
            QuotationListAdapter adapter = (QuotationListAdapter) page.getRecyclerView().getAdapter();
            String type = "price";
            String tabName;
            // Only the keyword "price" picks price sorting with count code 4099. Any other keyword
            // falls back to comprehensive sorting with code 4097.
            if (item.getKeyWord().equals("price")) {
                if (detailViewModel != null) {
                    detailViewModel.updateQuoteCount(4099);
                }
                tabName = "price 价格排序";
            } else {
                if (detailViewModel != null) {
                    detailViewModel.updateQuoteCount(4097);
                }
                tabName = "comprehensive 综合排序";
                type = "comprehensive";
            }
            if (adapter != null) {
                adapter.setSortType(type);
                Map<String, Object> otherProperties = new HashMap<>();
                otherProperties.put("type", tabName);
                SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects("INQUIRY_SORT_FILTER_SELECT", "replacement", inquiryId, otherProperties);
            }
        }

        @Override
        public void onSuppliersChanged(List<SupplierInfo> data, boolean isAllSelected) {
            if (currentTab != RefreshMode.TAB_REPLACEMENT) {
                return;
            }
            // Tracking runs only for a non-empty selection, but the filtering below runs either
            // way.
            if (data != null && !data.isEmpty()) {
                Map<String, Object> map = new HashMap<>();
                map.put("suppliers", QuotationUtils.buildCompanyJson(data));
                SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects("INQUIRY_SUPPLIER_FILTER_SELECT", "replacement", inquiryId, map);
            }
            // When everything is selected, the view model gets setSelectedState(4101) instead of
            // an id set, and the per-supplier filter is skipped.
            if (isAllSelected) {
                if (detailViewModel != null) {
                    detailViewModel.setSelectedState(4101);
                }
                return;
            }
            // Narrows the list to the selected company ids. A null id set from QuotationUtils
            // leaves the current filter unchanged.
            Set<String> companyIds = QuotationUtils.getCompanyIds(data);
            if (detailViewModel != null && companyIds != null) {
                detailViewModel.filterSuppliers(companyIds);
            }
        }

        @Override
        public void onSupplierReset() {
            // Reset closes the drawer without checking the tab; getSupplierFilterView is still
            // null away from the parts tab, so it only acts there.
            if (drawerLayout != null && getSupplierFilterView() != null) {
                drawerLayout.closeDrawer(drawerContainer);
            }
        }

        @Override
        public void onQualitiesChanged(List<CECQuotationResultBean.Qualities> data, boolean isAllSelected) {
            if (currentTab != RefreshMode.TAB_REPLACEMENT) {
                return;
            }
            if (isAllSelected) {
                if (detailViewModel != null) {
                    // The quality filter mirrors the supplier filter: an all-selected state uses
                    // code 4100, and otherwise the quality id set is applied.
                    detailViewModel.setSelectedState(4100);
                }
                return;
            }
            Set<String> qualityIds = QuotationUtils.getQualityIds(data);
            if (detailViewModel != null && qualityIds != null) {
                detailViewModel.filterQualities(qualityIds);
            }
        }

        @Override
        public void onSupplierClick() {
            if (drawerLayout != null && getSupplierFilterView() != null) {
                if (currentTab != RefreshMode.TAB_REPLACEMENT) {
                    return;
                }
                // Hides the embedded filter view first; openSupplierFilter makes it visible again
                // only if a sync result is bound below.
                hideFilterView();
                // 询价单无报价时不能筛选
                if (detailViewModel != null) {
                    CECInquiryStoresInfoV3Bean quoteResult = (CECInquiryStoresInfoV3Bean) detailViewModel.getStoreInfoLiveData().getValue();
                    // With no stored info or an empty store list there is nothing to filter, so
                    // the toast shows and the filter view is marked as no longer first.
                    if (quoteResult == null || StringUtils3.isEmpty(quoteResult.getInquiryStoreInfos())) {
                        ToastUtils.show("报价后进行筛选");
                        getSupplierFilterView().setIsFirst(false);
                        return;
                    }
                }
                if (getSupplierFilterView() == null) {
                    return;
                }
                // Syncs the selections and copies the tab layout's filter state into the drawer
                // view before new data is bound, so the drawer opens with the same choices as the
                // tab bar.
                getSupplierFilterView().syncSelections();
                if (currentFragment.getTabLayout() != null) {
                    getSupplierFilterView().setSupplierFilter(currentFragment.getTabLayout());
                }
                SupplierResult result = null;
                int totalSuppliers;
                // The drawer data is the last sync result passed through applyPartsFilter. The
                // total supplier count comes from the inquiry info and falls back to 0 when either
                // is missing.
                if (detailViewModel != null) {
                    if (detailViewModel.getSyncResultLiveData().getValue() != null) {
                        result = detailViewModel.applyPartsFilter((SupplierResult) detailViewModel.getSyncResultLiveData().getValue());
                    }
                    if (detailViewModel.getInquiryLiveData().getValue() != null) {
                        totalSuppliers = ((InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue()).getTotalCount();
                    } else {
                        totalSuppliers = 0;
                    }
                } else {
                    totalSuppliers = 0;
                }
                // The drawer opens only when a sync result exists. The tip in the drawer appears
                // 500 ms after binding.
                if (result != null) {
                    result.setSupplierQuotationCount(totalSuppliers);
                    getSupplierFilterView().setRefreshFlag(needRefresh);
                    needRefresh = false;
                    getSupplierFilterView().bindData(result, currentTab);
                    openSupplierFilter();
                    getSupplierFilterView().showTipDelayed(500L);
                }
            }
        }

        @Override
        public boolean onOpenInvoiceToggled(boolean isOpenInvoice, CECQuotationResultBaseBean bean) {
            Map<String, Object> otherProperties = new HashMap<>();
            otherProperties.put("isOpenInvoice", isOpenInvoice);
            SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects("INQUIRY_OPEN_INVOICE_CLICK", "replacement", inquiryId, otherProperties);
            // The tracked event fires for every toggle. The boolean returned to the fragment is
            // handleInvoiceToggle's result, which is true only when no SKU is selected yet.
            return handleInvoiceToggle(isOpenInvoice);
        }
    };
    /**
     * -1 until an action starts. sendOrderRequest sets 4097, processQuotationRequest sets 4112 and
     * onTypeClick sets 4096. handleInvoiceResponse branches on the last value.
     */
    public int pendingAction = -1;

    /**
     * Every toggle updates the counter in the view model, but only checking posts 1 to the bought
     * filter. Unchecking leaves the filter's last value in place.
     */
    private void onBoughtCheckedChanged(CompoundButton button, boolean isChecked) {
        quotationViewModel.incrementOtherCount(isChecked);
        if (isChecked) {
            quotationViewModel.getBoughtFilter().postValue(1);
        }
    }

    /**
     * Collapses the selected-SKU panel before scrolling, so the target row is not under the panel.
     */
    private void onDetailItemClick(CECQuoteItemV3Bean skuItem) {
        favourDetailView.collapse();
        scrollToSelectedGroup(skuItem);
    }

    /**
     * Callback from the return feedback popup. It tracks a RETURN_BACK event with "close" or
     * "next", switches the main screen to tab index 1 (the format gives {"tabIndex":1}), asks the
     * inquiry tab to refresh and exits through the base back handling, so this class's back checks
     * do not run twice.
     */
    private void closeAfterReturn(boolean isJump) {
        trackDynamicEvent(2, isJump ? "close" : "next");
        RouteNavigator.openMainTabsWithCallback(String.format(Locale.US, "{\"tabIndex\":%d}", Integer.valueOf(1)), null);
        EventUrlHelper.performEvent("updateInquiryTabScreen", "");
        super.onBackPressed();
    }

    /**
     * The append popup needs a live window, so no popup is built once the activity is finishing or
     * destroyed.
     */
    private void onCompareStateChanged(InquiryAppendable flags) {
        if (!isFinishing() && !isDestroyed()) {
            visitAppend();
        }
    }

    /**
     * An authenticated user goes straight to submitting the needs. Otherwise the company
     * certification is loaded, and its result reaches showCertificationDialog. A null user does
     * nothing.
     */
    private void onUserInfoLoaded(UserInfoEntity userInfoBean) {
        if (userInfoBean != null) {
            if (userInfoBean.isAuthenticated()) {
                submitQuotationNeeds();
            } else {
                quotationViewModel.loadCertification();
            }
        }
    }

    private void handleLoadResult(BaseResponse response) {
        if (response == null) {
            return;
        }
        // Code 0 hides loading, and navigation needs status 200 as well. A non-zero code shows the
        // message and hides loading.
        if (response.getErrorCode() == 0) {
            hideLoading();
            if (response.getTeamCode() == 200) {
                if (detailViewModel != null && detailViewModel.getNeedsLiveData().getValue() != null) {
                    // The draft is submitted with the current needs and supplier quote list. It is
                    // skipped when the needs have not loaded yet.
                    InquiryNavigator.submitQuotationDraft(this, (QuotationNeeds) detailViewModel.getNeedsLiveData().getValue(),
                            (List) quotationViewModel.getSupplierQuoteList().getValue());
                }
            }
        } else {
            ToastUtils.show(response.getMessage());
            hideLoading();
        }
    }

    /**
     * The assignment inside the call stores the new count in selectedCount, which also stops dwell
     * counting and the back feedback while it is above zero.
     */
    private void handleSelectedSkus(ArrayList<CECQuoteItemV3Bean> skus) {
        updateCheckoutState(selectedCount = skus.size());
        updateListMargins(skus);
        if (detailViewModel != null) {
            InquiryBasicInfo entity = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
            if (entity != null) {
                favourDetailView.setData(entity.getInquiryId(), entity.isOpenInvoice(), skus);
                // The coupon view sits 92 dp above the bottom when the detail panel is visible and
                // 40 dp otherwise, so the two do not overlap.
                float bottomMargin = favourDetailView.getVisibility() == View.VISIBLE
                        ? DensityUtil.dp2px(this, 92.0F) : DensityUtil.dp2px(this, 40.0F);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) couponView.getLayoutParams();
                layoutParams.bottomMargin = (int) bottomMargin;
                couponView.setLayoutParams(layoutParams);
            }
        }
    }

    private void handleMapUpdate(Map<String, BombPicsBean.BombPicBean> data) {
        if (resultViewModel != null) {
            // Forwards the updated OE status map to the result view model, if one exists.
            resultViewModel.applyBombUpdates(data);
        }
    }

    private void handleStoreStatus(StoreOpenInfo status) {
        // The first emission answers the open-status load started in onCreate, so it is only
        // cached. Later emissions hide loading and either show the store dialog or report the
        // failure.
        if (firstLoad) {
            storeOpenState = status;
            firstLoad = false;
        } else {
            hideLoading();
            if (status == null) {
                // A null status shows the view model's own open-status message if there is one,
                // and the generic failure string otherwise.
                if (shareViewModel != null && shareViewModel.getOpenStatusLiveData().getValue() != null) {
                    ToastUtils.show((String) shareViewModel.getOpenStatusLiveData().getValue());
                } else {
                    ToastUtils.show(getString(R.string.store_open_failed));
                }
            } else {
                storeOpenState = status;
                showStoreOpenDialog();
            }
        }
    }

    private void handleOpenDetail(QuotationRecord detail) {
        hideLoading();
        if (detail != null) {
            // A quotation id opens the quotation detail route with fromScreen "INQUIRY". Without
            // one, the last quote-check result decides between the re-decode dialog and the
            // owner-quotes tracking.
            if (!TextUtils.isEmpty(detail.getQuotationId())) {
                JsonObject params = new JsonObject();
                params.addProperty("quotationId", detail.getQuotationId());
                params.addProperty("fromScreen", "INQUIRY");
                RouteNavigator.performRnRoute("quote/quotationDetail", params.toString(), false);
            } else {
                InquiryStatus statusInfo = (InquiryStatus) quotationViewModel.getQuoteCheckResult().getValue();
                if (statusInfo == null) {
                    return;
                }
                if (hasRedecodeItems(statusInfo)) {
                    openRedecodeDialog(isTerminalStatus(statusInfo.getStatus()), statusInfo);
                } else {
                    InquirySupplementTracker.INSTANCE.selectOwnerQuotesType5(getInquiryId());
                }
            }
        }
    }

    private void handleQualityResult(InquiryStatus supplementInfo) {
        hideLoading();
        // Code 4352 only hides loading. Otherwise, items that need re-decoding take priority over
        // the requested action.
        int scene = supplementInfo.getCode();
        if (scene == 4352) {
            return;
        }
        if (hasRedecodeItems(supplementInfo)) {
            titleBar.setTvSubRightBtnSelected(false);
            openRedecodeDialog(isTerminalStatus(supplementInfo.getStatus()), supplementInfo);
        } else {
            titleBar.setTvSubRightBtnSelected(true);
            // Code 4096 filters invoice stores with mode 100, and needInvoice defaults to true
            // when the inquiry info has not loaded. Code 4097 loads the invoice info. Code 4114
            // starts the append check and tracks the click. Other codes only leave the button
            // selected.
            if (scene != 4096) {
                if (scene != 4097) {
                    if (scene == 4114) {
                        // appendPending makes the next handleAppendable result load the append
                        // options (the popup), instead of only updating the button.
                        appendPending = true;
                        quotationViewModel.checkAppendable(inquiryId);
                        // Maps the tab to its tracking name: the parts tab gives "replacement",
                        // the store tab "store", and any other tab "hourlyReach".
                        String type = currentTab == RefreshMode.TAB_REPLACEMENT ? "replacement"
                                : currentTab == RefreshMode.TAB_SUPPLIER ? "store" : "hourlyReach";
                        SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects("INQUIRY_APPEND_CLICK", type, inquiryId, null);
                    }
                } else {
                    quotationViewModel.loadInvoice();
                }
            } else {
                showLoadingDefault();
                InquiryBasicInfo basicInfo = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
                boolean needInvoice = basicInfo != null ? basicInfo.isOpenInvoice() : true;
                quotationViewModel.filterInvoiceStores(100, needInvoice);
            }
        }
    }

    private void handleTimesBean(CECInquiryTimesBean bean) {
        hideLoading();
        if (bean == null) {
            return;
        }
        // Continues the flow saved in inquiryTitleText. For example, with 3 remaining times and
        // "Order" the order request goes out, and with 0 the order attestation dialog opens with
        // the authentication status.
        if ("Inquiry".equals(inquiryTitleText)) {
            if (bean.getRemainInquiryOrderTimes() > 0) {
                processQuotationRequest();
            } else {
                InquiryDialogs.showInquiryAttestationDialog(getSupportFragmentManager(), bean.getAuthenticationStatus());
            }
        } else if ("Order".equals(inquiryTitleText)) {
            if (bean.getRemainInquiryOrderTimes() > 0) {
                sendOrderRequest();
            } else {
                InquiryDialogs.showOrderAttestationDialog(getSupportFragmentManager(), bean.getAuthenticationStatus());
            }
        }
    }

    /**
     * Returns a new list holding the non-null RE_DECODE items in their original order; the input
     * list must not be null. For example, [A:RE_DECODE, null, B:OTHER] gives [A].
     */
    public static List<InquiryStatus.Group.Item> filterRedecodeItems(List<InquiryStatus.Group.Item> allItems) {
        List<InquiryStatus.Group.Item> items = new ArrayList<>();
        for (int index = 0; index < allItems.size(); index++) {
            InquiryStatus.Group.Item item = allItems.get(index);
            if (item != null && "RE_DECODE".equals(item.getType())) {
                items.add(item);
            }
        }
        return items;
    }

    private void handleSupplementUpdate(QuotationResult result) {
        // On success the store is marked as distributed in both the visible filter drawer and the
        // view model, and a tagged "updateSupplementList" map with the position and storeId is
        // queued for other listeners.
        if (result.getResponse().isSuccess()) {
            ToastUtils.show(getString(R.string.supplement_success));
            if (getSupplierFilterView() != null && getSupplierFilterView().getVisibility() == View.VISIBLE) {
                getSupplierFilterView().markWholeDistributed(result.getStoreId());
            }
            if (detailViewModel != null) {
                detailViewModel.markStoreDistributed(result.getStoreId());
            }
            Map<String, Object> map = new HashMap<>();
            map.put("position", result.getPosition());
            map.put("storeId", result.getStoreId());
            ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("updateSupplementList", map));
        } else if (result.getResponse().getErrorCode() == 870 || result.getResponse().getErrorCode() == 871
                || result.getResponse().getErrorCode() == 872 || result.getResponse().getErrorCode() == 873) {
            // Error codes 870 to 873 trigger a full refresh, the same as a swipe refresh. Other
            // failures are not reported here.
            onRefreshRequested();
        }
    }

    private void restoreFilterViews() {
        // Runs one second after the list reports itself visible again, and only if the parts
        // fragment still allows scrolling. The customer container reappears only on the parts tab.
        if (currentFragment instanceof CECReplacementQuotationFragment
                && ((CECReplacementQuotationFragment) currentFragment).isScrollEnabled()) {
            customerLayout.setVisibility(View.VISIBLE);
            if (currentTab == RefreshMode.TAB_REPLACEMENT) {
                customerContainer.setVisibility(View.VISIBLE);
            }
            updateBottomMargins(true);
        }
    }

    private void showRecentQuotation(CECQuotationRecentBean bean) {
        if (bean == null) {
            return;
        }
        // Nothing shows when both the quote count and the parts count are zero or less. One popup
        // instance is reused and updated in place while it is showing.
        if (bean.getQuoteCount() <= 0 && bean.getPartsCount() <= 0) {
            return;
        }
        if (recentQuotationPopup == null) {
            recentQuotationPopup = new RecentQuotePopup(this);
        }
        recentQuotationPopup.showQuotation(bean);
        if (recentQuotationPopup.isShowing()) {
            recentQuotationPopup.update();
        } else {
            recentQuotationPopup.show();
        }
    }

    private void onReportOrderConfirm(String storeId, String childIndex, String type, DialogInterface dialog, int which) {
        quotationViewModel.distributeWholeOrder(storeId, inquiryId, childIndex);
        // Tracks the confirm source: "list" for the report-order list type, otherwise
        // "partsFilter" or "supplierFilter" depending on the current tab.
        if (type.equals("INQUIRY_REPORT_ORDER_LIST")) {
            SensorsInquiryTracker.INSTANCE.trackWholeQuoteConfirmClick("list");
        } else {
            SensorsInquiryTracker.INSTANCE.trackWholeQuoteConfirmClick(currentTab == RefreshMode.TAB_REPLACEMENT ? "partsFilter" : "supplierFilter");
        }
        dialog.dismiss();
    }

    private void handleSupplierResult(SupplierResult data) {
        // The selection count is refreshed even when data is null. The drawer view is filled only
        // on the parts tab, because getSupplierFilterView returns null elsewhere.
        refreshSelectedCount();
        if (data != null && detailViewModel.getInquiryLiveData().getValue() != null) {
            // 设置总商家数
            data.setSupplierQuotationCount(((InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue()).getTotalCount());
            if (getSupplierFilterView() != null) {
                // Clears the view's guard before binding the new result.
                getSupplierFilterView().setGuard(false);
                getSupplierFilterView().bindData(data, currentTab);
            }
        }
    }

    private void handleStorePhone(StorePhoneBean data) {
        if (data != null) {
            String phone = data.getContactNumber();
            // A blank contact number shows a toast instead of opening the dialer.
            if (StringUtils3.isBlank(phone)) {
                ToastUtils.show(getString(R.string.no_phone_number));
            } else {
                PhoneUtils.dial(this, phone);
            }
        }
    }

    private void showPageError(String description) {
        // The fragment's loader is hidden even when the description is blank, so an empty error
        // ends loading without replacing the page.
        if (currentFragment instanceof CECReplacementQuotationFragment) {
            ((CECReplacementQuotationFragment) currentFragment).hideLoading();
        }
        if (StringUtils3.isBlank(description)) {
            return;
        }
        // INVISIBLE keeps the list and customer areas in the layout while the error page from
        // PageStateController covers the page root; its button runs the normal back handling.
        if (refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.setVisibility(View.INVISIBLE);
        }
        if (customerLayout.getVisibility() == View.VISIBLE) {
            customerLayout.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.empty_page_container).setVisibility(View.VISIBLE);
        View rootView = findViewById(R.id.page_root);
        if (rootView != null && rootView.getContext() != null) {
            new PageStateController.PageStateBuilder(rootView)
                    .setEmptyLayoutRes(R.layout.layout_page_error)
                    .setEmptyTitle(description)
                    .setEmptyTitleColor(getResources().getColor(R.color.text_gray))
                    .setEmptyButton(getString(R.string.back), this::onBackPressed)
                    .build()
                    .showEmpty();
        }
    }

    private void applyPendingTab(String data) {
        // The posted keyword itself is not read. Any value switches the pager to position 1, the
        // store tab, and tells the parts fragment which tab is current.
        viewPager.setCurrentItem(1);
        if (replacementFragment != null) {
            replacementFragment.setCurIndex(RefreshMode.TAB_SUPPLIER);
        }
    }

    private void applyPendingStoreId() {
        // Posts a copy of the route's storeId to the keyword LiveData and clears the field, so it
        // is applied once. For example, storeId "S1" from the route leads, after the first
        // non-empty linked list, to a 100 ms delayed post and then to the store tab.
        if (!TextUtils.isEmpty(pendingStoreId)) {
            String targetStoreId = String.copyValueOf(pendingStoreId.toCharArray());
            detailViewModel.getKeywordLiveData().postValue(targetStoreId);
            pendingStoreId = null;
        }
    }

    private void onQuotationListLoaded(ArrayList list) {
        hideLoading();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // The pending store is applied only once a non-empty list exists. The 100 ms delay lets
        // the list settle before the tab switch.
        if (list != null && !list.isEmpty() && !TextUtils.isEmpty(pendingStoreId)) {
            uiHandler.postDelayed(() -> applyPendingStoreId(), 100L);
        }
    }

    private void onRefreshVisibility(Boolean data) {
        // Only a true value reveals the title bar and pager and applies the tab selection. False
        // is ignored.
        if (data) {
            applyTabLoaded();
            titleBar.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    private void showInquiryReady(SupplyReadinessResponse data) {
        if (data != null) {
            if (UserSession.getUserInfo() != null) {
                // Stores a per-login flag under the key "<loginId>INQUIRY_READY_SHOW" before
                // showing the dialog, so other code can tell it has been shown.
                String key = UserSession.getUserInfo().getUserLoginId() + "INQUIRY_READY_SHOW";
                PrefsHelper.INSTANCE.putBoolean("ec_inquiry_data", key, true);
            }
            CECInquiryReadyDialog.Companion.newInstance(data).show(getSupportFragmentManager(), CECInquiryReadyDialog.class.getSimpleName());
        }
    }

    private void applyInquiryInfo(InquiryBasicInfo data) {
        if (data != null) {
            couponView.setInquiryInfo(data);
            // A closed inquiry opens its detail page in forbidden mode and finishes this screen
            // before any field is cached.
            if (!TextUtils.isEmpty(data.getStatusId()) && data.getStatusId().equals("IS_CLOSED")) {
                InquiryNavigator.openInquiryDetailWithForbidden(inquiryId, data.isSimpleInquiry(), false);
                finish();
                return;
            }
            inquiryInfo = data;
            inquiryConfig = data.getFeedbackCondition();
            updateTitleBarInfo(data);
            updateTitleBar(data);
            updateCheckoutStateFromSelection();
            if (StringUtils3.isNotBlank(data.getCarModelId())) {
                // Shipping methods are requested only when a car model id is set; their result
                // reaches onComparePriceLoaded.
                resultViewModel.fetchShipMethods(data.getCarModelId());
            }
            // The supplement banner needs a 48 dp bottom margin on the customer container, against
            // 12 dp without it. requestLayout applies the margin change.
            if (data.isSupplementResources()) {
                supplementView.setText(data.getSupplementResourcesTips());
                supplementView.setInquiryId(data.getInquiryId());
                supplementView.setVisibility(View.VISIBLE);
                supplementVisible = true;
                ((RelativeLayout.LayoutParams) customerContainer.getLayoutParams()).bottomMargin =
                        (int) DensityUtil.dp2px(this, 48.0F);
            } else {
                supplementView.setVisibility(View.GONE);
                supplementVisible = false;
                ((RelativeLayout.LayoutParams) customerContainer.getLayoutParams()).bottomMargin =
                        (int) DensityUtil.dp2px(this, 12.0F);
            }
            customerContainer.requestLayout();
        }
    }

    /**
     * 定位到指定的报价商品位置
     */
    private void scrollToPosition(ArrayList data) {
        // Looks up the product's index in the grouped data. The bounds check drops a -1 "not
        // found" result and any index past the end.
        if (!TextUtils.isEmpty(pendingProductId)) {
            int position = QuoteItemGrouper.INSTANCE.indexOfProduct(data, pendingProductId);
            if (position >= 0 && position < data.size()) {
                if (replacementFragment != null && replacementFragment.getRecyclerView() != null) {
                    replacementFragment.getRecyclerView().smoothScrollToPosition(position);
                }
            }
        }
    }

    private void handleQuotationResults(ArrayList data) {
        hideLoading();
        if (data == null) {
            return;
        }
        // Computes closedStatus. A closed or expired inquiry gives 1; otherwise a quote number of
        // 0 gives 2, and a later result with quotes returns 2 to 0. An example inquiry or a
        // missing feedback config also gives 1. Once closedStatus is 1, this method never lowers
        // it again.
        if (inquiryInfo != null) {
            if ("IS_CLOSED".equals(inquiryInfo.getStatusId()) || "EXPIRED".equals(inquiryInfo.getStatusId())) {
                closedStatus = 1;
            }
            if (closedStatus != 1 && inquiryInfo.getQuoteNumber() == 0) {
                closedStatus = 2;
            } else if (closedStatus == 2 && inquiryInfo.getQuoteNumber() > 0) {
                closedStatus = 0;
            }
            if (inquiryInfo.isExample()) {
                closedStatus = 1;
            }
        }
        if (inquiryConfig == null || !inquiryConfig.getDynamicFeedBack()) {
            closedStatus = 1;
        }
        InquiryBasicInfo info = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
        // The feedback causes (read by the return-back feedback view) are requested only for VINs
        // longer than 10 characters.
        if (info != null && !TextUtils.isEmpty(info.getVin()) && info.getVin() != null && info.getVin().length() > 10) {
            // The view model's quotation list load runs on every result whose VIN is long enough.
            quotationViewModel.loadQuotationList();
        }
        if (info != null) {
            favourDetailView.setTotalSkuCount(info.getTotalCount());
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // The scroll to the route's product waits 200 ms so the list can bind the new data first.
        uiHandler.postDelayed(() -> scrollToPosition(data), 200L);
    }

    private void onComparePriceLoaded(ComparePricePilot data) {
        // Only an explicit TRUE compare-price flag turns on the compare pilot in the title bar; a
        // null flag counts as off.
        if (data != null && Boolean.TRUE.equals(data.isComparePrice())) {
            if (titleBar != null) {
                titleBar.setComparePricePilot(true);
                titleBar.showCompareIfAllowed();
            }
        }
    }

    public final void sendOrderRequest() {
        // Marks the order flow so the later invoice response takes the 4097 branch, then checks
        // quote status with the selected product ids.
        pendingAction = 4097;
        List<String> list = detailViewModel.getQuotationProductIds();
        showLoadingDefault();
        quotationViewModel.checkQuoteStatus(getInquiryId(), list, 4097);
    }

    public final void processQuotationRequest() {
        // Modify-VIN and pilot inquiries leave the request silently. A VIN failing hasValidVin
        // shows the unsupported-VIN dialog instead.
        if (!isModifyVin() && !isPilotInquiry()) {
            pendingAction = 4112;
            if (hasValidVin()) {
                submitQuotationNeeds();
            } else {
                CECNotSupportVinDialog.newInstance(1).show(getSupportFragmentManager(), "vinNotSupport");
            }
        }
    }

    public final void checkQuoted() {
        // Checks whether appending is allowed and reloads the inquiry, the same as
        // onRefreshRequested but without clearing exposure.
        quotationViewModel.checkAppendable(inquiryId);
        loadQuotation();
    }

    public final void loadQuotation() {
        // Loads only when both view models exist. Observers hide the loading indicator when
        // results arrive.
        if (detailViewModel != null && quotationViewModel != null) {
            showLoadingDefault();
            detailViewModel.loadInquiryData(inquiryId);
        }
    }

    @Override
    public void onNeutralClick() {
        showLoadingDefault();
        quotationViewModel.loadQuoteDetailByCode(inquiryId);
    }

    /**
     * Must run before initListener and initViewModel, which attach listeners and view models to
     * these views. It ends by locking the drawer and hiding the embedded filter view.
     */
    public final void initViews() {
        refreshLayout = findViewById(R.id.id_refresh);
        viewPager = findViewById(R.id.id_view_pager2);
        titleBar = findViewById(R.id.id_title_bar);
        boughtView = findViewById(R.id.id_bought_view);
        customerContainer = findViewById(R.id.id_container_view);
        favourDetailView = findViewById(R.id.detail_view);
        couponView = findViewById(R.id.inquiry_coupon_view);
        bottomPanel = findViewById(R.id.bottom_panel);
        bottomBar = findViewById(R.id.layout_bottom);
        bottomBar.setQuotationBottomTypeClick(this);
        drawerContainer = findViewById(R.id.drawer_container);
        supplementView = findViewById(R.id.id_supplement_view);
        bottomContainer = findViewById(R.id.container_bottom);
        customerLayout = findViewById(R.id.customer_layout);
        placeholderView = findViewById(R.id.view_placeholder);
        initDrawer();
        hideFilterView();
    }

    public CECQuotationSupplierFilterView getSupplierFilterView() {
        // Returns null away from the parts tab, so every caller that checks for null skips filter
        // work on other tabs.
        if (currentTab == RefreshMode.TAB_REPLACEMENT) {
            return supplierFilterView;
        }
        return null;
    }

    public QuotationSource getSupplementManager() {
        // Observes the result view model before returning it; the method is used as the
        // QuotationSource.
        if (resultViewModel == null) {
            observeResultViewModel();
        }
        return resultViewModel;
    }

    public final String getTitleText() {
        InquiryBasicInfo entity = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
        // For a non-distribution inquiry this is the server's append message, or a default string.
        // A distribution inquiry, or one whose info has not loaded, gets the distribution message.
        if (entity != null && !"DISTRIBUTION_INQUIRY".equals(entity.getInquiryType())) {
            return TextUtils.isEmpty(inquiryTitle) ? ResourceUtils.getString(R.string.inquiry_cannot_append) : inquiryTitle;
        }
        return ResourceUtils.getString(R.string.distribution_inquiry_cannot_append);
    }

    public final void handleAppendable(AppendResult flags) {
        if (flags == null) {
            return;
        }
        // The right button is highlighted only when appending is allowed and the VIN is valid. A
        // pending 4114 request continues to loadQuoteStatus when allowed and shows the reason
        // otherwise.
        canInquire = flags.isAllowAppend();
        inquiryTitle = flags.getMessage();
        boolean selected = flags.isAllowAppend() && hasValidVin();
        titleBar.setRightBtnSelected(selected);
        if (appendPending) {
            appendPending = false;
            if (flags.isAllowAppend()) {
                quotationViewModel.loadQuoteStatus(inquiryId);
                return;
            }
            ToastUtils.show(getTitleText());
        }
    }

    public final void handleAppendSupplier(AppendResult jumpInfo) {
        hideLoading();
        if (jumpInfo == null) {
            return;
        }
        if (!jumpInfo.isAllowAppend()) {
            ToastUtils.show(getString(R.string.append_supplier_unavailable));
            return;
        }
        InquiryBasicInfo entity = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
        if (entity == null) {
            return;
        }
        QuotationNeeds quotationItems = (QuotationNeeds) detailViewModel.getNeedsLiveData().getValue();
        // Joins the user's need names into one string, using an empty string when the needs have
        // not loaded.
        String needNames = quotationItems == null ? "" : InquiryPayloadBuilder.INSTANCE.joinNeedNames(quotationItems.getUserNeeds());
        InquiryNavigator.openAppendSupplier(InquiryPayloadBuilder.INSTANCE.resolveCarModelName(entity), entity.getCarBrandId(),
                inquiryId, needNames, TimeUtils.format(entity.getCreatedStamp(), null), entity.getStatusId(),
                entity.getCreatedName(), entity.getVin());
        SensorsInquiryTracker.INSTANCE.trackInquiryAddressEvent("InquiryResultAppendSupplier", entity.getInquiryAddress(),
                entity.getProvinceGeoId(), entity.getCityGeoId(), entity.getCountyGeoId(), entity.getInquiryType(), inquiryId);
    }

    public final void selectTab(int index) {
        // Does nothing until initFragments has filled the page list. The index must be a valid
        // pager position.
        if (fragments.isEmpty()) {
            return;
        }
        customerLayout.setVisibility(View.VISIBLE);
        updateBottomMargins(true);
        CECBaseFragment fragment = fragments.get(index);
        // Only the two fragment classes change currentTab. The hourly-reach and hour-deliver
        // branches below apply only if currentTab already holds those values.
        if (fragment instanceof CECReplacementQuotationFragment) {
            currentTab = RefreshMode.TAB_REPLACEMENT;
        } else if (fragment instanceof CECSupplierQuotationV3Fragment) {
            currentTab = RefreshMode.TAB_SUPPLIER;
        }
        // Tabs other than hourly reach, complete recommendation and hour deliver use the grey top
        // background; those three use the white one.
        if (currentTab != RefreshMode.TAB_HOURLY_REACH && currentTab != RefreshMode.TAB_COMPLETE_RECOMMENDATION
                && currentTab != RefreshMode.TAB_HOUR_DELIVER) {
            placeholderView.setBackgroundResource(R.drawable.shape_bg_inquiry_f5f5f5_top_8);
        } else {
            placeholderView.setBackgroundResource(R.drawable.shape_bg_inquiry_white_top_f5_radius_8);
        }
        if (replacementFragment != null) {
            replacementFragment.setCurIndex(currentTab);
        }
        // The key joins the inquiry id and the user id, so dismissing a tip affects only this user
        // on this inquiry.
        String key = inquiryId + UserSession.getUserId();
        currentFragment = (QuotationPage) fragments.get(index);
        if (currentTab == RefreshMode.TAB_REPLACEMENT) {
            detailViewModel.setSourceTag("Replacement");
            customerContainer.setVisibility(View.VISIBLE);
            boughtView.setVisibility(View.VISIBLE);
            SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects("INQUIRY_QUOTE_CLICK", "replacement", inquiryId, null);
        } else if (currentTab == RefreshMode.TAB_SUPPLIER) {
            detailViewModel.setSourceTag("STORE");
            InquiryPopupManager.INSTANCE.dismissSupplierTip(key);
            ((CECSupplierQuotationV3Fragment) currentFragment).bindScrollViews(viewPager, refreshLayout);
            customerContainer.setVisibility(View.GONE);
            boughtView.setVisibility(View.GONE);
            customerLayout.setVisibility(View.VISIBLE);
            updateBottomMargins(true);
            trackStoreInfo();
            if (UserSession.getUserInfo() != null) {
                String loginId = UserSession.getUserInfo().getUserLoginId();
                SensorsInquiryTracker.INSTANCE.trackInquiryStoreClick(loginId, inquiryId);
            }
        } else if (currentTab != RefreshMode.TAB_HOURLY_REACH && currentTab != RefreshMode.TAB_COMPLETE_RECOMMENDATION) {
            if (currentTab == RefreshMode.TAB_HOUR_DELIVER) {
                InquiryPopupManager.INSTANCE.dismissHourlyReachTip(key);
                customerContainer.setVisibility(View.GONE);
                SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects("INQUIRY_HOUR_DELIVER_CLICK", "hourDeliver", inquiryId, null);
            }
        } else {
            InquiryPopupManager.INSTANCE.dismissHourlyReachTip(key);
            customerContainer.setVisibility(View.GONE);
            SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects("INQUIRY_HOURLY_REACH_CLICK", "hourlyReach", inquiryId, null);
        }
        // The customer container follows scrolling of the current page's index list when it has
        // one.
        if (currentFragment.getIndexRecyclerView() != null) {
            customerContainer.attachScrollListener(currentFragment.getIndexRecyclerView());
        }
    }

    public final void applyInvoiceSelection(boolean isSelected) {
        // Updates the order counter in the view model and then rebuilds the checkout state from
        // the current selection.
        quotationViewModel.incrementOrderCount(isSelected);
        refreshSelectedCount();
    }

    public final void showStoreOpenDialog() {
        StoreOpenInfo openInfo = storeOpenState;
        if (openInfo == null) {
            return;
        }
        // Status 1 opens the pickup route only the first time, tracked by a preference that
        // defaults to true, and afterwards tracks the owner-quotes event. Statuses 2 and 3 open
        // the route every time. Any other status only tracks.
        if (openInfo.getStoreOpenStatus() == 1) {
            PrefsHelper prefs = PrefsHelper.INSTANCE;
            if (prefs.getBoolean("ec_inquiry_data", "one_open_status", true)) {
                JsonObject params = new JsonObject();
                params.addProperty("storeOpenStatus", storeOpenState.getStoreOpenStatus());
                params.addProperty("type", 4);
                params.addProperty("inquiryId", getInquiryId());
                RouteNavigator.performRnRoute("order/intelligentPickup", params.toString(), false);
                prefs.putBoolean("ec_inquiry_data", "one_open_status", false);
            } else {
                InquirySupplementTracker.INSTANCE.selectOwnerQuotesType4(getInquiryId());
            }
        } else if (storeOpenState.getStoreOpenStatus() != 2 && storeOpenState.getStoreOpenStatus() != 3) {
            InquirySupplementTracker.INSTANCE.selectOwnerQuotesType4(getInquiryId());
        } else {
            JsonObject params = new JsonObject();
            params.addProperty("storeOpenStatus", storeOpenState.getStoreOpenStatus());
            params.addProperty("type", 4);
            params.addProperty("inquiryId", getInquiryId());
            RouteNavigator.performRnRoute("order/intelligentPickup", params.toString(), false);
        }
    }

    public final void handleAppendQuality(InquiryAppendable appendable) {
        hideLoading();
        if (appendable == null) {
            return;
        }
        // An appendable inquiry opens the single-quality page with the resolved model name and
        // tracks it with TRUE. Otherwise a toast explains that quality cannot be appended.
        if (appendable.isQualityAppendable()) {
            InquiryBasicInfo info = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
            if (info != null) {
                InquiryNavigator.openSingleQualityWithModel(inquiryId, InquiryPayloadBuilder.INSTANCE.resolveCarModelName(info));
                SensorsInquiryTracker.INSTANCE.trackInquiryQualityEvent("InquiryResultAppendQuality", info.getInquiryAddress(),
                        info.getProvinceGeoId(), info.getCityGeoId(), info.getCountyGeoId(), info.getInquiryType(), Boolean.TRUE, inquiryId);
            }
            return;
        }
        ToastUtils.show(ResourceUtils.getString(R.string.append_quality_unavailable));
    }

    public final void handleQualityItems(List<QualityItem> needInfos) {
        hideLoading();
        if (needInfos != null && !needInfos.isEmpty()) {
            // The first unchecked item sends the whole list as JSON to the add-qualities page and
            // stops. If every item is checked, the toast appears. A null or empty list only hides
            // loading.
            for (QualityItem info : needInfos) {
                if (!info.isChecked()) {
                    InquiryBasicInfo basicInfo = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
                    if (basicInfo != null) {
                        InquiryNavigator.openAddQualities(inquiryId, InquiryPayloadBuilder.INSTANCE.resolveCarModelName(basicInfo),
                                new Gson().toJsonTree(needInfos));
                        SensorsInquiryTracker.INSTANCE.trackInquiryQualityEvent("InquiryResultAppendQuality", basicInfo.getInquiryAddress(),
                                basicInfo.getProvinceGeoId(), basicInfo.getCityGeoId(), basicInfo.getCountyGeoId(),
                                basicInfo.getInquiryType(), Boolean.FALSE, inquiryId);
                    }
                    return;
                }
            }
            ToastUtils.show(ResourceUtils.getString(R.string.append_quality_unavailable));
        }
    }

    public final void hideFilterView() {
        if (supplierFilterView == null) {
            return;
        }
        supplierFilterView.setVisibility(View.GONE);
    }

    public void dismissRecentPopup() {
        // Dismisses only while the popup is showing and the activity is not finishing.
        if (recentQuotationPopup == null) {
            return;
        }
        if (recentQuotationPopup.isShowing() && !isFinishing()) {
            recentQuotationPopup.dismiss();
        }
    }

    public final void scrollToSelectedGroup(CECQuoteItemV3Bean quoteItem) {
        // On the parts tab this scrolls to the item's group; on the store tab it refreshes the
        // item's row and needs both a storeId and a decode result id.
        CECBaseFragment itemFragment = fragments.get(getCurrentTabIndex());
        if (itemFragment instanceof CECReplacementQuotationFragment) {
            RecyclerView view = ((CECReplacementQuotationFragment) itemFragment).getRecyclerView();
            if (view instanceof CECQuotationV3RecyclerView) {
                ((CECQuotationV3RecyclerView) view).scrollToGroup(quoteItem.getGroupIndex());
            }
        } else if (itemFragment instanceof CECSupplierQuotationV3Fragment) {
            CECSupplierQuotationV3Fragment supplierFragment = (CECSupplierQuotationV3Fragment) itemFragment;
            String storeId = quoteItem.getStoreId();
            String decodeResultId = null;
            if (quoteItem.getDecodeResult() != null) {
                decodeResultId = quoteItem.getDecodeResult().getDecodeResultId();
            }
            if (storeId != null && decodeResultId != null) {
                supplierFragment.refreshStoreItem(storeId, decodeResultId);
            }
        }
    }

    public final void initDrawer() {
        supplierFilterView = findViewById(R.id.customer_supplier_filter_view);
        DrawerLayout layout = findViewById(R.id.drawer_layout);
        drawerLayout = layout;
        // From API 23 the status bar color is -1, and below it the status_bar_color resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setDrawerStatusBarColorDefault(this, layout, -1);
        } else {
            StatusBarUtil.setDrawerStatusBarColorDefault(this, layout, getResources().getColor(R.color.status_bar_color));
        }
        // Locked closed means swipes cannot open the drawer; only openSupplierFilter opens it from
        // code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public final void removeSelectedSku(CECQuoteItemV3Bean bean) {
        // Wraps the SKU in a one-item list and passes true to the view model to update the
        // selection.
        ArrayList<CECQuoteItemV3Bean> quoteItems = new ArrayList<>();
        quoteItems.add(bean);
        detailViewModel.getQuoteItemsTms(quoteItems, true);
    }

    public final void applyTabLoaded() {
        if (pagerAdapter == null) {
            return;
        }
        // Lifts the adapter limit to 2 pages before notifying it, then syncs the title bar and
        // pager to the current position without animation.
        pagerAdapter.setLimit(2);
        pagerAdapter.notifyDataSetChanged();
        int currentTabIndex = getCurrentTabIndex();
        if (currentTab == RefreshMode.TAB_REPLACEMENT) {
            InquiryPopupManager.INSTANCE.setRemarkTipsEnabled(true);
        }
        titleBar.setIsLoadComplete(true);
        titleBar.onTabSelected(currentTabIndex);
        viewPager.setCurrentItem(currentTabIndex, false);
        // replacementFragment is set whenever pagerAdapter is, because initFragments assigns both.
        replacementFragment.setCurIndex(currentTab);
    }

    public void refreshSelectedCount() {
        ArrayList<CECQuoteItemV3Bean> selectedMaterials = (ArrayList<CECQuoteItemV3Bean>) detailViewModel.getQuoteItemsLiveData().getValue();
        // An empty or missing selection counts as zero, which lets the bottom bar leave checkout
        // mode.
        if (selectedMaterials != null && !selectedMaterials.isEmpty()) {
            updateCheckoutState(selectedMaterials.size());
        } else {
            // 一个都没选中时设置为0
            updateCheckoutState(0);
        }
        updateListMargins(selectedMaterials);
        // With a non-empty selection the detail panel gets the inquiry id, the invoice flag and
        // the list.
        if (StringUtils3.isNotEmpty(selectedMaterials)) {
            if (currentTab == RefreshMode.TAB_SUPPLIER) {
                if (detailViewModel != null) {
                    InquiryBasicInfo basicInfo = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
                    if (basicInfo != null) {
                        favourDetailView.setData(basicInfo.getInquiryId(), basicInfo.isOpenInvoice(), selectedMaterials);
                    }
                }
            } else {
                if (detailViewModel != null) {
                    InquiryBasicInfo basicInfo = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
                    if (basicInfo != null) {
                        favourDetailView.setData(basicInfo.getInquiryId(), basicInfo.isOpenInvoice(), selectedMaterials);
                    }
                }
            }
        }
    }

    public final void observeDetailViewModel() {
        // Each LiveData goes to one handler. The channel value builds the pages, and the sync flag
        // later reveals them.
        detailViewModel.getInquiryLiveData().observe(this, data -> applyInquiryInfo(data));
        detailViewModel.getQuotationsLiveData().observe(this, data -> handleQuotationResults(data));
        detailViewModel.getSyncResultLiveData().observe(this, data -> handleSupplierResult(data));
        detailViewModel.getImageLiveData().observe(this, data -> handleStorePhone(data));
        detailViewModel.getErrorLiveData().observe(this, data -> showPageError(data));
        detailViewModel.getKeywordLiveData().observe(this, data -> applyPendingTab(data));
        detailViewModel.getLinkedQuotationsLiveData().observe(this, list -> onQuotationListLoaded(list));
        detailViewModel.getSyncLiveData().observe(this, data -> onRefreshVisibility(data));
        detailViewModel.getLabelsLiveData().observe(this, data -> onPlatformCouponLoaded(data));
        detailViewModel.getQuoteResultLiveData().observe(this, data -> showInquiryReady(data));
        detailViewModel.getChannelLiveData().observe(this, data -> initFragments(data));
    }

    public void openSupplierFilter() {
        // Opens the drawer only on the parts tab and after initDrawer has found the layout, and
        // tracks the click.
        if (getSupplierFilterView() != null && drawerLayout != null) {
            getSupplierFilterView().setVisibility(View.VISIBLE);
            drawerLayout.openDrawer(drawerContainer);
            SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects("INQUIRY_SUPPLIER_FILTER_CLICK", "replacement", inquiryId, null);
        }
    }

    @Override
    public void onNeedName(int index, String needName) {
        // When another page is current, the parts fragment is looked up by its canonical class
        // name as the tag.
        if (currentFragment instanceof CECReplacementQuotationFragment) {
            ((CECReplacementQuotationFragment) currentFragment).scrollToIndex(index, needName);
        } else {
            Fragment tempFragment = getSupportFragmentManager().findFragmentByTag(CECReplacementQuotationFragment.class.getCanonicalName());
            if (tempFragment instanceof CECReplacementQuotationFragment) {
                ((CECReplacementQuotationFragment) tempFragment).scrollToIndex(index, needName);
            }
        }
    }

    /**
     * Synchronized together with the pagerAdapter check, so a second channel value cannot build
     * the pages twice. A missing channel name becomes the empty model key.
     */
    public final synchronized void initFragments(ChannelInfo keys) {
        if (pagerAdapter != null) {
            return;
        }
        ArrayList<String> fragmentTabTitles = new ArrayList<>();
        fragments.clear();
        String modelKey;
        if (keys != null && keys.getChannelName() != null) {
            modelKey = keys.getChannelName();
        } else {
            modelKey = "";
        }
        CECReplacementQuotationFragment fragment = replacementFragment =
                CECReplacementQuotationFragment.newInstance(inquiryId, modelKey, fromScreen, true, false);
        fragments.add(fragment);
        CECSupplierQuotationV3Fragment supplierQuotationV3Fragment =
                CECSupplierQuotationV3Fragment.Companion.newInstance(inquiryId, modelKey, fromScreen, false);
        supplierQuotationV3Fragment.bindScrollViews(viewPager, refreshLayout);
        fragments.add(supplierQuotationV3Fragment);
        // The titles' order matches the page order: parts first, stores second.
        fragmentTabTitles.add("按配件");
        fragmentTabTitles.add("按商家");
        titleBar.setCompleteRecommendationTabPosition(2);
        // The limit equals the page count, so both pages stay alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        PageFragmentAdapter adapter = pagerAdapter = new PageFragmentAdapter(this, fragments);
        viewPager.setAdapter(adapter);
        titleBar.setupViewPager(fragmentTabTitles, viewPager, refreshLayout);
        replacementFragment.setScrollListener(isVisible -> onTabVisibilityChanged(isVisible));
        replacementFragment.setFilterListener(filterListener);
        // The load may have ended before the tab config came, when applyTabLoaded found no pager.
        if (Boolean.TRUE.equals(detailViewModel.getSyncLiveData().getValue())) {
            applyTabLoaded();
        }
    }

    public final void openRedecodeDialog(boolean isAbate, InquiryStatus oldInfo) {
        if (oldInfo == null) {
            return;
        }
        // The dialog is shown before its listener is set. Each of its three outcomes removes the
        // chosen quotations or reloads, then refreshes the counts and enables pull-to-refresh
        // again.
        CECInquiryOverdueDialog dialog = CECInquiryOverdueDialog.newInstance(false, isAbate, oldInfo);
        dialog.show(getSupportFragmentManager(), CECNeedInvoiceTipsDialog.class.getSimpleName());
        dialog.setListener(new CECInquiryOverdueDialog.OverdueActionListener() {
            @Override
            public void onAction(List<InquiryOverdueListener> infos, int scene) {
                quotationViewModel.removeQuotations(infos);
                // The dialog passes back its own scene. 4096 submits the order with needInvoice
                // defaulting to false, and 4097 loads the invoice info.
                if (scene == 4096) {
                    showLoadingDefault();
                    InquiryBasicInfo basicInfo = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
                    boolean needInvoice = basicInfo != null ? basicInfo.isOpenInvoice() : false;
                    quotationViewModel.filterInvoiceStores(100, needInvoice);
                } else if (scene == 4097) {
                    quotationViewModel.loadInvoice();
                }
                reloadQuotationResults();
                refreshSelectedCount();
                updateCheckoutStateFromSelection();
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onSubmit(List<InquiryOverdueListener> infos) {
                quotationViewModel.removeQuotations(infos);
                reloadQuotationResults();
                refreshSelectedCount();
                updateCheckoutStateFromSelection();
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onCancel() {
                if (detailViewModel != null) {
                    detailViewModel.getInquiryLiveData();
                    if (detailViewModel.getInquiryLiveData().getValue() != null) {
                        InquiryNavigator.openInquiryDetail(getInquiryId(),
                                ((InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue()).isSimpleInquiry());
                    }
                }
                reloadQuotationResults();
                refreshSelectedCount();
                updateCheckoutStateFromSelection();
                refreshLayout.setEnabled(true);
            }
        });
    }

    public final void observeResultViewModel() {
        // Compare-price data goes to the title bar, and the SKU count goes to the detail panel's
        // total.
        resultViewModel.getShipMethodData().observe(this, data -> onComparePriceLoaded(data));
        resultViewModel.getCountData().observe(this, count -> updateTotalSkuCount(count));
    }

    public void submitQuotationNeeds() {
        // Skipped when the needs have not loaded.
        if (detailViewModel != null && detailViewModel.getNeedsLiveData().getValue() != null) {
            QuotationNeeds needs = (QuotationNeeds) detailViewModel.getNeedsLiveData().getValue();
            quotationViewModel.sendReinquiryRequest(needs);
        }
    }

    public final void initListener() {
        // Pull-to-refresh uses onRefreshRequested, which also sets needRefresh for the next drawer
        // opening.
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        titleBar.setOperateBtnClickListener(new CECQuotationResultTitleBar.OperateListener() {
            @Override
            public void onLeftClick() {
                // Modify-VIN inquiries reset the button and stop. Otherwise the status check runs
                // with code 4353.
                if (isModifyVin()) {
                    titleBar.setTvSubRightBtnSelected(false);
                    return;
                }
                quotationViewModel.checkQuoteStatus(inquiryId, null, 4353);
            }

            @Override
            public void onRightClick() {
                if (isModifyVin()) {
                    titleBar.setRightBtnSelected(false);
                    return;
                }
                // 先判断当前询价单是否能追加
                AppendResult flags = (AppendResult) quotationViewModel.getQuotePreviewLiveData().getValue();
                if (flags != null && !flags.isAllowAppend()) {
                    ToastUtils.show(getTitleText());
                    titleBar.setRightBtnSelected(false);
                    return;
                }
                titleBar.setRightBtnSelected(true);
                if (hasValidVin()) {
                    showLoadingDefault();
                    // Code 4114 is the one handleQualityResult turns into the append check.
                    quotationViewModel.checkQuoteStatus(inquiryId, null, 4114);
                } else {
                    CECNotSupportVinDialog.newInstance(1).show(getSupportFragmentManager(), "vinNotSupport");
                }
            }

            @Override
            public void onTabChanged(int index) {
                selectTab(index);
            }
        });
        boughtView.setOnCheckedChangeListener((button, isChecked) -> onBoughtCheckedChanged(button, isChecked));
        favourDetailView.getDetailAdapter().setActionListener(quoteItem -> onDetailItemClick(quoteItem));
        favourDetailView.getDetailAdapter().setStockChangeListener(quoteItem -> removeSelectedSku(quoteItem));
        favourDetailView.setDetailViewCallBack(new CECFavourMoreDetailV3View.DetailViewCallBack() {
        });
        // The panel's order button takes the same path as the bottom bar's order action (type
        // 4097).
        favourDetailView.getOrderBtn().setOnClickListener(view -> onOrderClick(view));
    }

    // 记录每个询价单的Tab选中索引
    public final void saveTabIndex() {
        // New-inquiry entries are not remembered.
        if (!TextUtils.isEmpty(sourceType) && sourceType.equals("FROM_NEW_INQUIRY_POINT")) {
            return;
        }
        CacheFacade cache = CacheFacade.INSTANCE;
        String infoValue = cache.getPreData("keyCurrentTabIndex");
        int index = getCurrentTabIndex();
        LinkedHashMap<String, Integer> filterMap;
        if (TextUtils.isEmpty(infoValue)) {
            filterMap = new LinkedHashMap<>();
            filterMap.put(inquiryId, index);
        } else {
            // Updating a known inquiry keeps its place in the map. For a new inquiry, a map
            // already holding more than 50 entries loses its first key before the new one is
            // added, so it settles at 51 entries.
            filterMap = JsonMapCodec.INSTANCE.fromJson(infoValue);
            if (!TextUtils.isEmpty(inquiryId)) {
                if (filterMap.containsKey(inquiryId)) {
                    filterMap.put(inquiryId, index);
                } else {
                    // 超过50条时移除最早的记录
                    if (filterMap.size() > 50) {
                        filterMap.remove(filterMap.keySet().iterator().next());
                    }
                    filterMap.put(inquiryId, index);
                }
            }
        }
        cache.putPreData("keyCurrentTabIndex", JsonMapCodec.INSTANCE.toJson(filterMap));
    }

    public final void initViewModel() {
        // All five view models are scoped to this activity and must exist before the observers are
        // registered. setViewModel needs initViews to have run.
        quotationViewModel = new ViewModelProvider(this).get(QuotationViewModel.class);
        authViewModel = new ViewModelProvider(this).get(CECInquiryAuthViewModel.class);
        shareViewModel = new ViewModelProvider(this).get(InquiryShareViewModel.class);
        detailViewModel = new ViewModelProvider(this).get(InquiryViewModel.class);
        resultViewModel = new ViewModelProvider(this).get(app.quotation5.QuotationViewModel.class);
        observeViewModels();
        observeDetailViewModel();
        observeResultViewModel();
        favourDetailView.setViewModel(detailViewModel);
    }

    public void onRefreshRequested() {
        // Same as reloadQuotationResults, plus needRefresh so the filter drawer resets on its next
        // opening.
        quotationViewModel.checkAppendable(inquiryId);
        loadQuotation();
        ExposureManager.Companion.getInstance().clearPage(getModuleName());
        needRefresh = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is handled on key release with no repeat, and the release is consumed; the
            // press goes to the base class.
            if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 累计用户在页面上的停留时长
        if (inquiryConfig != null && selectedCount <= 0 && closedStatus == 0) {
            long nowTime = System.currentTimeMillis();
            long span = nowTime - lastTouchTime;
            if (span < inquiryConfig.getOperationIntervalSeconds() * 1000.0) {
                stayedMillis += span;
            }
            lastTouchTime = nowTime;
        } else {
            stayedMillis = 0L;
        }
        // The parts fragment may consume the touch for its search box; the event then stops here.
        if (currentFragment instanceof CECReplacementQuotationFragment
                && ((CECReplacementQuotationFragment) currentFragment).onTouchSearch(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void clearFragmentState() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        try {
            // 反射调用 FragmentManager 的 noteStateNotSaved
            Method[] declaredMethods = supportFragmentManager.getClass().getDeclaredMethods();
            if (declaredMethods.length > 0) {
                boolean found = false;
                for (Method method : declaredMethods) {
                    if (method != null && "noteStateNotSaved".equals(method.getName())) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    Method declaredMethod = supportFragmentManager.getClass().getDeclaredMethod("noteStateNotSaved");
                    declaredMethod.setAccessible(true);
                    declaredMethod.invoke(supportFragmentManager);
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public void reloadQuotationResults() {
        // Re-checks appendability, reloads the inquiry and clears the page's exposure records so
        // items count again.
        quotationViewModel.checkAppendable(inquiryId);
        loadQuotation();
        ExposureManager.Companion.getInstance().clearPage(getModuleName());
    }

    public final boolean isPilotInquiry() {
        // False when the view model or the inquiry info is missing.
        InquiryBasicInfo info = detailViewModel != null ? (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue() : null;
        return info != null && info.isPilot();
    }

    public final void observeViewModels() {
        // Registers one observer per LiveData. It runs from initViewModel after every view model
        // exists; detailViewModel is read here too.
        quotationViewModel.getSupplierQuotesLiveData().observe(this, data -> onCompareStateChanged(data));
        quotationViewModel.getSupplierDetailLiveData().observe(this, data -> handleAppendQuality(data));
        quotationViewModel.getNeedsLiveData().observe(this, data -> handleQualityItems(data));
        quotationViewModel.getQuotePreviewLiveData().observe(this, data -> handleAppendable(data));
        quotationViewModel.getQuoteDetailLiveData().observe(this, data -> handleAppendSupplier(data));
        quotationViewModel.getCertificationData().observe(this, bean -> showCertificationDialog(bean));
        quotationViewModel.getInvoiceData().observe(this, invoiceResponse -> handleInvoiceResponse(invoiceResponse));
        quotationViewModel.getUserInfo().observe(this, userInfo -> onUserInfoLoaded(userInfo));
        quotationViewModel.getResponseData().observe(this, baseResponse -> handleLoadResult(baseResponse));
        detailViewModel.getQuoteItemsLiveData().observe(this, data -> handleSelectedSkus(data));
        quotationViewModel.getOeStatusMapLiveData().observe(this, data -> handleMapUpdate(data));
        shareViewModel.getOpenStatusInfoLiveData().observe(this, data -> handleStoreStatus(data));
        shareViewModel.getQuotationRecordLiveData().observe(this, data -> handleOpenDetail(data));
        quotationViewModel.getQuoteCheckResult().observe(this, supplementInfo -> handleQualityResult(supplementInfo));
        // 单次询价单信息
        authViewModel.getTimesLive().observe(this, bean -> handleTimesBean(bean));
        observeSupplementState();
        // The boolean returned by handleInvoiceToggle is ignored on this path.
        quotationViewModel.getInvoiceEnabled().observe(this, isChecked -> handleInvoiceToggle((boolean) isChecked));
    }

    public final boolean isTerminalStatus(String status) {
        // Abate, returned and closed inquiries count as terminal. hasRedecodeItems returns true
        // for them, and the redecode dialog gets the flag.
        return "ABATE".equals(status) || "RETURNED".equals(status) || "IS_CLOSED".equals(status);
    }

    public final void updateCheckoutStateFromSelection() {
        // Recomputes the bottom bar from the live selection, with zero when there is none.
        ArrayList<CECQuoteItemV3Bean> selectedMaterials = (ArrayList<CECQuoteItemV3Bean>) detailViewModel.getQuoteItemsLiveData().getValue();
        updateCheckoutState(selectedMaterials != null ? selectedMaterials.size() : 0);
    }

    @Override
    public void onFirstClick() {
        // Saves the result only after the inquiry info has been applied, and tracks the add-parts
        // event.
        if (inquiryInfo != null) {
            SensorsInquiryTracker.INSTANCE.trackEvent("INQUIRY_RESULT_ADD_PARTS", inquiryId, null);
            quotationViewModel.saveQuotationResult(inquiryInfo);
        }
    }

    public final boolean isAbate() {
        boolean abate = false;
        if (detailViewModel != null) {
            InquiryBasicInfo info = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
            // True only when the loaded status is "ABATE"; trackAction and the 3D preview tracking
            // are skipped then.
            if (info != null && !TextUtils.isEmpty(info.getStatusId()) && info.getStatusId().equals("ABATE")) {
                abate = true;
            }
        }
        return abate;
    }

    public final void updateCheckoutState(int count) {
        if (detailViewModel != null) {
            InquiryBasicInfo info = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
            // The bar is bound even when the info has not loaded; the flag is true only for a
            // count above zero.
            bottomBar.bindInquiry(info, count > 0);
        }
    }

    public final boolean hasRedecodeItems(InquiryStatus statusInfo) {
        boolean valid = false;
        if (statusInfo == null) {
            return false;
        }
        // A terminal status returns true without looking at groups. Otherwise only codes 4096 and
        // 4097 are tracked and scanned; any other code returns false.
        if (isTerminalStatus(statusInfo.getStatus())) {
            return true;
        }
        int scene = statusInfo.getCode();
        if (scene == 4097 || scene == 4096) {
            if (detailViewModel != null) {
                SensorsInquiryTracker.INSTANCE.trackInquiryPurchaseInfo(detailViewModel.getInquiryService().buildTrackParams(scene));
            }
            List<InquiryStatus.Group> groups = statusInfo.getGroups();
            if (StringUtils3.isNotEmpty(groups)) {
                for (InquiryStatus.Group group : groups) {
                    if (group == null) {
                        continue;
                    }
                    List<InquiryStatus.Group.Item> serverItems = group.getItems();
                    if (StringUtils3.isNotEmpty(serverItems)) {
                        for (InquiryStatus.Group.Item serverItem : serverItems) {
                            // One RE_DECODE item is enough. The inner loop stops at it, but later
                            // groups are still visited.
                            if (serverItem == null || !"RE_DECODE".equals(serverItem.getType())) {
                                continue;
                            }
                            valid = true;
                            break;
                        }
                    }
                }
            }
        }
        return valid;
    }

    public final void updateTitleBar(InquiryBasicInfo info) {
        if (titleBar != null) {
            titleBar.bindInquiry(info, inquiryId);
        }
    }

    // 报价率是否超过阈值
    public final boolean hasOverLimit() {
        // Example: 3 quotes on 4 items gives 0.75, which exceeds a rate of 0.6, so the result is
        // true. The 1.0 factor avoids integer division (3/4 would be 0), and a total of 0 returns
        // false before dividing.
        if (detailViewModel != null) {
            InquiryBasicInfo baseInfo = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
            if (baseInfo != null && inquiryConfig != null) {
                int quoteTotal = baseInfo.getTotalCount();
                if (quoteTotal > 0 && baseInfo.getQuoteNumber() * 1.0 / quoteTotal > inquiryConfig.getQuotedRate()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void updateTitleBarInfo(InquiryBasicInfo info) {
        if (info == null) {
            // Without info only the left button is hidden.
            titleBar.hideLeftBtn();
            return;
        }
        titleBar.setIsDemoData(info.isExample());
        titleBar.hideLeftBtnIfNotDemo();
        titleBar.updateBanner(info.getMarkedType(), info.getInquiryVinModifyRecord());
        AppendResult flags = (AppendResult) quotationViewModel.getQuotePreviewLiveData().getValue();
        boolean canAppend = flags != null && flags.isAllowAppend() && hasValidVin();
        titleBar.setRightBtnSelected(canAppend);
        String inquiryState = info.getStatusId();
        // The sub-right button is enabled for every status except closed, returned and abate.
        boolean isCopyDisabled = "IS_CLOSED".equals(inquiryState) || "RETURNED".equals(inquiryState) || "ABATE".equals(inquiryState);
        titleBar.setTvSubRightBtnSelected(!isCopyDisabled);
    }

    public final boolean isModifyVin() {
        boolean modifyVin = false;
        if (detailViewModel != null) {
            InquiryBasicInfo info = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
            // True only for the "MODIFY_VIN" marked type; such inquiries cannot append, copy or
            // request.
            if (info != null && "MODIFY_VIN".equals(info.getMarkedType())) {
                modifyVin = true;
            }
        }
        return modifyVin;
    }

    public final void updateBottomMargins(boolean isVisible) {
        // The bottom container uses bottomMarginPx while the customer views show and 0 when
        // hidden. The bottom panel's 47 dp margin is changed only while SKUs are selected.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomContainer.getLayoutParams();
        if (isVisible) {
            params.setMargins(0, 0, 0, bottomMarginPx);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        bottomContainer.setLayoutParams(params);
        if (StringUtils3.isNotEmpty((Collection) detailViewModel.getQuoteItemsLiveData().getValue())) {
            if (isVisible) {
                ((RelativeLayout.LayoutParams) bottomPanel.getLayoutParams()).bottomMargin = (int) DensityUtil.dp2px(this, 47.0F);
            } else {
                ((RelativeLayout.LayoutParams) bottomPanel.getLayoutParams()).bottomMargin = 0;
            }
            bottomPanel.requestLayout();
        }
    }

    public final void onTabVisibilityChanged(boolean isVisible) {
        // Hiding also drops all delayed posts on uiHandler, including a pending store focus or
        // product scroll.
        if (!isVisible) {
            customerContainer.setVisibility(View.GONE);
            customerLayout.setVisibility(View.GONE);
            KeyboardUtils.hide(this);
            updateBottomMargins(false);
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }
        } else if (uiHandler != null) {
            // Showing waits one second and calls restoreFilterViews, which re-checks the fragment
            // state before restoring.
            uiHandler.postDelayed(() -> restoreFilterViews(), 1000L);
        } else {
            customerLayout.setVisibility(View.VISIBLE);
            customerContainer.setVisibility(View.VISIBLE);
            updateBottomMargins(true);
        }
    }

    public final void visitAppend() {
        ActionPopup popup = new ActionPopup(this);
        popup.setListener(this);
        InquiryAppendable flags = (InquiryAppendable) quotationViewModel.getSupplierQuotesLiveData().getValue();
        if (flags != null) {
            // A refused append only resets the title button and explains why. Otherwise each
            // disabled option is drawn as selected and given a toast listener that replaces the
            // popup's own listener.
            if (!flags.isAppendable()) {
                titleBar.setRightBtnSelected(false);
                ToastUtils.show(getTitleText());
            } else {
                popup.getFirstButton().setSelected(!flags.isPartAppendable());
                if (!flags.isPartAppendable()) {
                    popup.getFirstButton().setOnClickListener(view -> onAppendPartsDisabledClick(view));
                }
                boolean isPilot = isPilotInquiry();
                // Pilot inquiries cannot append suppliers even when the server allows it.
                popup.getThirdButton().setSelected(!flags.isSupplierAppendable() || isPilot);
                if (!flags.isSupplierAppendable() || isPilot) {
                    popup.getThirdButton().setOnClickListener(view -> onAppendSupplierDisabledClick(view));
                }
                popup.getSecondButton().setSelected(!flags.isQualityAppendable());
                if (!flags.isQualityAppendable()) {
                    popup.getSecondButton().setOnClickListener(view -> onAppendQualityDisabledClick(view));
                }
                // The popup shows once the activity is resumed, anchored under the title bar's
                // more button.
                LifecycleHelper.INSTANCE.withResumed(this, () -> showFilterDropDown(popup));
            }
        }
    }

    @Override
    public void onSecondClick() {
        showLoadingDefault();
        InquiryBasicInfo info = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
        if (info != null) {
            // A "SINGLE_QUALITY" inquiry loads needs, and any other type loads supplier detail.
            // The loader shows even when the info is missing.
            if ("SINGLE_QUALITY".equals(info.getQualityShowType())) {
                quotationViewModel.loadNeeds(inquiryId);
            } else {
                quotationViewModel.loadSupplierDetail(inquiryId);
            }
        }
    }

    public void refreshInquiry(String toInquiryId) {
        // Events about other inquiries are ignored. The observer is attached once, on the first
        // matching event.
        if (!TextUtils.equals(inquiryId, toInquiryId)) {
            return;
        }
        if (refreshViewModel == null) {
            refreshViewModel = new ViewModelProvider(this).get(app.quotation4.QuotationViewModel.class);
            refreshViewModel.getQuote().observe(this, data -> showRecentQuotation(data));
        }
        refreshViewModel.requestQuote(toInquiryId, false);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = this.drawerLayout;
        // An open drawer takes the back press first, and nothing else runs.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerContainer)) {
            this.drawerLayout.closeDrawer(drawerContainer);
            return;
        }
        saveTabIndex();
        // For these entry screens back only saves the tab index and pops. Other screens notify
        // listeners and reopen the main tabs.
        if (!"Chat".equals(fromScreen) && !"QuotationNotificationWindow".equals(fromScreen)
                && !"orderDetail".equals(fromScreen) && !"SchemeRoute".equals(fromScreen)
                && !"InquiryGuardTab".equals(fromScreen) && !"AIChatScreen".equals(fromScreen)
                && !"InquiryProposal".equals(fromScreen)) {
            // Coming from the H5 result page with more than two activities on the stack just pops
            // back to it.
            if (ActivityStack.size() > 2 && "quotationResultH5".equals(fromScreen)) {
                super.onBackPressed();
                return;
            }
            if ("FROM_NEW_INQUIRY_POINT".equals(sourceType)) {
                if (selectedCount <= 0 && closedStatus == 0) {
                    FeedbackCondition config = inquiryConfig;
                    // Example: a return count of 3 against a quoted quantity of 1 shows the
                    // feedback popup. Back then waits for closeAfterReturn, and closedStatus 1
                    // stops the popup from showing twice.
                    if (config != null && config.getReturnTimes() > inquiryConfig.getQuotedQuantity()) {
                        InquiryPopupManager.INSTANCE.showReturnBackFeedback(this, inquiryId, hasOverLimit(), isJump -> closeAfterReturn(isJump));
                        closedStatus = 1;
                        trackDynamicEvent(2, null);
                        return;
                    }
                }
                EventUrlHelper.performEvent("updateInquiryTabScreen", "");
            } else if ("FROM_APPEND_INQUIRY_POINT".equals(sourceType)) {
                JsonObject params = new JsonObject();
                params.addProperty("inquiryId", inquiryId);
                EventUrlHelper.performEvent("updateInquiryItem", params.toString());
            }
            // HomePageTab goes back to main tab 0; every other screen goes to tab 1.
            int tabIndex = !TextUtils.isEmpty(fromScreen) && fromScreen.equals("HomePageTab") ? 0 : 1;
            RouteNavigator.openMainTabsWithCallback(String.format(Locale.US, "{\"tabIndex\":%d}", Integer.valueOf(tabIndex)), null);
            super.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage("inquiry/quotationResult");
        // Turns on static popup flags and tip settings that onDestroy turns off again.
        QuotationPopups.reportPopupEnabled = true;
        InquiryPopupManager manager = InquiryPopupManager.INSTANCE;
        manager.setDetailTipsEnabled(true);
        manager.setRemarkTipsEnabled(true);
        StatusBarUtils.setTransparent(getWindow());
        StatusBarUtils.setLightMode(this, true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_quotation_result);
        // Garage SA users get the exit dialog straight away.
        if (UserSession.isGarageSa()) {
            InquiryDialogs.showExitDialog(this, true);
        }
        Map queryParams = getQueryParams();
        if (queryParams != null) {
            Object val = queryParams.get("inquiryId");
            if (val instanceof String) {
                inquiryId = (String) val;
            }
            val = queryParams.get("fromScreen");
            if (val instanceof String) {
                fromScreen = (String) val;
            }
            // 获取 storeId 和 quotationProductId 参数
            val = queryParams.get("storeId");
            if (val instanceof String) {
                pendingStoreId = (String) val;
            }
            val = queryParams.get("quotationProductId");
            if (val instanceof String) {
                pendingProductId = (String) val;
            }
            val = queryParams.get("sourceType");
            if (val instanceof String) {
                sourceType = (String) val;
            }
            // Counts openings from the inquiry list. A cached "2" is saved as "3" with
            // inquiryOpenCount 3; a missing or unparsable value gives 0, and "1" is saved.
            if ("inquiryList".equals(fromScreen)) {
                String value = CacheFacade.INSTANCE.getCache(inquiryId);
                int times = 0;
                if (value != null) {
                    try {
                        times = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        Logger.error(e.getMessage());
                    }
                }
                // 判断是否已经记录过，如果记录过，那就进行递增+1，否则就记录一下
                if (times == 0) {
                    CacheFacade.INSTANCE.saveCache(inquiryId, String.valueOf(times + 1));
                } else {
                    CacheFacade.INSTANCE.updateCache(inquiryId, String.valueOf(times + 1));
                }
                inquiryOpenCount = times + 1;
            }
        }
        initViews();
        initListener();
        initViewModel();
        if (shareViewModel != null) {
            // The first open-status result only fills storeOpenState, because firstLoad swallows
            // it.
            shareViewModel.loadOpenStatus(new LoginCredentials(UserSession.getGarageCompanyId(), UserSession.getUserId()));
        }
        // Starts the first append check and inquiry load after all observers are registered.
        checkQuoted();
        bottomMarginPx = (int) DensityUtil.dp2px(this, 50.0F);
        // Paired with removeObject in onDestroy.
        ObjectCacheUtil.addObject(this);
    }

    @Override
    public void onDestroy() {
        InquiryPopupManager manager = InquiryPopupManager.INSTANCE;
        // Dismisses popups and drops delayed posts before unregistering, so no callback runs after
        // destruction.
        manager.dismissAll();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        ObjectCacheUtil.removeObject(this);
        ExposureManager.Companion.getInstance().clearPage(getModuleName());
        QuotationPopups.reportPopupEnabled = false;
        manager.setRemarkTipsEnabled(false);
        manager.setDetailTipsEnabled(false);
        // Resets the shared app state after the static flags are cleared.
        AppState.Companion.reset();
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedMap event) {
        if (event == null) {
            return;
        }
        String key = event.getTag();
        switch (key) {
            case "showRefreshQuotation": {
                Map map = event.getParams();
                if (map != null && !map.isEmpty() && map.containsKey("inquiryId")) {
                    refreshInquiry((String) event.getParams().get("inquiryId"));
                }
                break;
            }
            case "id_view_pager2":
                // On the store tab the page's isEnable flag decides whether the pager can be
                // swiped. Any other tab forces swiping back on.
                if (currentTab == RefreshMode.TAB_SUPPLIER) {
                    if (viewPager != null) {
                        Map map = event.getParams();
                        if (map != null && !map.isEmpty()) {
                            Boolean isEnable = (Boolean) map.get("isEnable");
                            viewPager.setUserInputEnabled(isEnable);
                            break;
                        }
                        return;
                    }
                    break;
                }
                viewPager.setUserInputEnabled(true);
                break;
            case "refreshQuotationResult":
            case "QUOTE_DETAIL":
                // Shows the spinner and reloads; the linked list handler stops the spinner.
                refreshLayout.setRefreshing(true);
                reloadQuotationResults();
                refreshSelectedCount();
                updateCheckoutStateFromSelection();
                break;
            case "updateSupplementInfo":
                checkQuoted();
                break;
            case "id_preview_3d": {
                Map map = event.getParams();
                if (map != null && !map.isEmpty() && detailViewModel != null) {
                    CECQuoteItemV3Bean bean = (CECQuoteItemV3Bean) event.getParams().get("itemBean");
                    // 3D preview clicks are tracked only for non-abate inquiries with an item
                    // bean.
                    if (!isAbate() && bean != null) {
                        SensorsInquiryTracker.INSTANCE.trackPreview3dImgClick(bean.getStoreId(),
                                detailViewModel.getInquiryService().buildClickTrackParams("3D", bean));
                    }
                    break;
                }
                return;
            }
            case "showReportOrderConfirmDialog": {
                Map map = event.getParams();
                if (map != null && !map.isEmpty() && map.containsKey("storeId")) {
                    // The dialog needs a storeId; type and childIndex may be absent.
                    showReportOrderDialog((String) event.getParams().get("storeId"), (String) event.getParams().get("type"),
                            (String) event.getParams().get("childIndex"));
                    break;
                }
                return;
            }
            case "discountCardOrderSuccess":
                onRefreshRequested();
                break;
            case "id_swipe_refresh": {
                // Stops any running refresh and applies the page's enable flag to pull-to-refresh.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                    Map map = event.getParams();
                    if (map != null && !map.isEmpty()) {
                        Boolean isEnable = (Boolean) map.get("isEnable");
                        refreshLayout.setEnabled(isEnable);
                        break;
                    }
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Dismisses the recent-quotation popup so it does not outlive the paused window.
        dismissRecentPopup();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        QuotationHelper.INSTANCE.clearTrackingUser();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the base save, when the fragment manager has just marked its state as saved.
        clearFragmentState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dwell time starts again from zero after the screen is hidden.
        stayedMillis = 0L;
    }

    public final void showReportOrderDialog(String storeId, String type, String childIndex) {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.report_order_title);
        builder.setMessage(R.string.report_order_message);
        // Confirm distributes the whole order for the store and tracks the source; cancel only
        // dismisses.
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> onReportOrderConfirm(storeId, childIndex, type, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                .create()
                .show();
    }

    public final void trackDynamicEvent(int feedbackType, String feedback) {
        JsonObject params = new JsonObject();
        params.addProperty("inquiry_id", inquiryId);
        String type;
        // 1 maps to LONG_VIEW_EVENT, 2 to RETURN_BACK, 3 to SPITTING_QUOTES, and anything else to
        // an empty type. A non-blank feedback adds collect_business and sends the close-click
        // event instead of the exposure event.
        if (feedbackType == 1) {
            type = "LONG_VIEW_EVENT";
        } else if (feedbackType == 2) {
            type = "RETURN_BACK";
        } else if (feedbackType == 3) {
            type = "SPITTING_QUOTES";
        } else {
            type = "";
        }
        params.addProperty("dynamic_type", type);
        String event;
        if (StringUtils3.isNotBlank(feedback)) {
            params.addProperty("collect_business", feedback);
            event = "INQUIRY_DYNAMIC_CLOSE_CLICK";
        } else {
            event = "INQUIRY_DYNAMIC_FEEDBACK_EXPOSURE";
        }
        ArrayMap<String, Object> properties = QuotationExposureTracker.INSTANCE.buildFeedbackEvent("", "动态反馈曝光", "scroll", type,
                params.toString(), null, this);
        SensorsInquiryTracker.INSTANCE.trackEventWithMap(event, properties);
    }

    public final boolean handleInvoiceToggle(boolean isChecked) {
        if (detailViewModel == null) {
            return false;
        }
        // When the filtered store list is empty the invoice dialog shows and nothing changes. With
        // no SKU selected only the counters change and true is returned. With a selection the
        // service's invoice mode is set as well, and the result is false.
        if (Boolean.TRUE.equals(detailViewModel.getInquiryService().isFilteredStoreListEmpty())) {
            CECQuotationInvoiceDialog.Companion.newInstance(isChecked).show(getSupportFragmentManager(), "type");
            return false;
        }
        if (StringUtils3.isEmpty((ArrayList) detailViewModel.getQuoteItemsLiveData().getValue())) {
            applyInvoiceSelection(isChecked);
            return true;
        }
        detailViewModel.getInquiryService().setInvoiceMode(isChecked);
        applyInvoiceSelection(isChecked);
        return false;
    }

    public final void trackStoreInfo() {
        // Reports the first store's resolved total as the store count, or 0 when there are no
        // stores, once per activity. It tracks only after the inquiry info has loaded.
        if (firstStoreInfoLoad) {
            CECInquiryStoresInfoV3Bean result = detailViewModel.getInquiryService().getStoreInfos();
            int storeCount = result != null && result.getInquiryStoreInfos() != null && !result.getInquiryStoreInfos().isEmpty()
                    ? ((CECInquiryStoreInfoV3Bean) result.getInquiryStoreInfos().get(0)).getResolvedTotalCount() : 0;
            if (inquiryInfo != null) {
                SensorsInquiryTracker.INSTANCE.trackEnterSupplierPage(inquiryId, inquiryInfo.getCarBrandName(), storeCount);
            }
            firstStoreInfoLoad = false;
        }
    }

    /**
     * Valid means a VIN of at least 10 characters. handleQuotationResults requests the feedback
     * causes only above 10.
     */
    public final boolean hasValidVin() {
        boolean valid = false;
        if (detailViewModel != null && quotationViewModel != null) {
            InquiryBasicInfo info = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
            // The string comes from the view model's getInquiryUri for the loaded info; null or
            // missing view models count as invalid.
            String vin = quotationViewModel.getInquiryUri(info);
            if (vin != null && vin.length() >= 10) {
                valid = true;
            }
        }
        return valid;
    }

    public final void updateListMargins(ArrayList<CECQuoteItemV3Bean> selectedMaterials) {
        favourDetailView.setSelectedSkuList(selectedMaterials);
        int height = 0;
        // A visible coupon adds 30 dp. Example with the coupon shown: no selection gives 78 dp
        // with the supplement banner or 42 dp without it; a selection gives 77 dp for the panel
        // and 104 dp for the container.
        if (couponView.isCouponVisible()) {
            height = 30;
        }
        favourDetailView.setCouponViewIsShow(couponView.isCouponVisible());
        if (selectedMaterials == null || selectedMaterials.isEmpty()) {
            ((RelativeLayout.LayoutParams) bottomPanel.getLayoutParams()).bottomMargin = 0;
            if (supplementVisible) {
                ((RelativeLayout.LayoutParams) customerContainer.getLayoutParams()).bottomMargin = (int) DensityUtil.dp2px(this, height + 48);
            } else {
                ((RelativeLayout.LayoutParams) customerContainer.getLayoutParams()).bottomMargin = (int) DensityUtil.dp2px(this, height + 12);
            }
        } else {
            ((RelativeLayout.LayoutParams) bottomPanel.getLayoutParams()).bottomMargin = (int) DensityUtil.dp2px(this, height + 47);
            ((RelativeLayout.LayoutParams) customerContainer.getLayoutParams()).bottomMargin = (int) DensityUtil.dp2px(this, height + 74);
        }
        // The index list's footer equals the container's height plus its margin, so the last index
        // row can scroll clear of the container.
        if (currentFragment != null && currentFragment.getIndexRecyclerView() != null) {
            AccessIndexAdapter adapter = (AccessIndexAdapter) currentFragment.getIndexRecyclerView().getAdapter();
            if (adapter != null) {
                adapter.setFooterHeight(customerContainer.getHeight()
                        + ((RelativeLayout.LayoutParams) customerContainer.getLayoutParams()).bottomMargin);
            }
        }
        bottomPanel.requestLayout();
        customerContainer.requestLayout();
    }

    @Override
    public void onTypeClick(int type) {
        // 4096 checks quote status with the selected product ids. 4097 and 4112 first ask
        // unauthenticated users' remaining times, remembering which flow in inquiryTitleText, and
        // go straight on for authenticated users. Only 4096 and 4097 are tracked.
        if (type != 4096) {
            if (type != 4097) {
                if (type == 4112) {
                    if (!UserSession.isAuthenticated()) {
                        inquiryTitleText = "Inquiry";
                        showLoadingDefault();
                        authViewModel.getInquiryAndOrderTimes("INQUIRY");
                    } else {
                        processQuotationRequest();
                    }
                }
            } else {
                if (!UserSession.isAuthenticated()) {
                    inquiryTitleText = "Order";
                    showLoadingDefault();
                    authViewModel.getInquiryAndOrderTimes("INQUIRYORDER");
                } else {
                    sendOrderRequest();
                }
                trackAction(4097);
            }
        } else {
            pendingAction = 4096;
            showLoadingDefault();
            List<String> list = detailViewModel.getQuotationProductIds();
            quotationViewModel.checkQuoteStatus(getInquiryId(), list, 4096);
            trackAction(4096);
        }
    }

    public final void trackAction(int type) {
        // Tab exposure is not tracked for abate inquiries, and tracker exceptions are logged so
        // the click flow continues.
        if (!isAbate()) {
            try {
                QuotationHelper.INSTANCE.trackTabExposure(type, inquiryId, currentTab, detailViewModel);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * Flattens each group into a header row followed by its item rows. Example: a group of 3 items
     * gives a header plus rows indexed 1 to 3, with first on row 1 and last on row 3. Null items
     * still count for those positions. A selected SKU with the same product id copies its quantity
     * into both the row and the server item.
     */
    public ArrayList<InquiryOverdueListener> buildFilterItems(InquiryStatus oldInfo) {
        if (oldInfo == null) {
            return null;
        }
        ArrayList<InquiryOverdueListener> items = new ArrayList<>();
        List<InquiryStatus.Group> groups = oldInfo.getGroups();
        if (StringUtils3.isNotEmpty(groups)) {
            ArrayList<CECQuoteItemV3Bean> materials = (ArrayList<CECQuoteItemV3Bean>) detailViewModel.getQuoteItemsLiveData().getValue();
            for (InquiryStatus.Group group : groups) {
                if (group == null) {
                    continue;
                }
                InquiryOverdueListener frame = new InquiryOverdueListener();
                frame.setGroupName(group.getName());
                frame.setGroupId(group.getId());
                frame.setViewType(InquiryOverdueListener.TYPE_GROUP);
                items.add(frame);
                List<InquiryStatus.Group.Item> serverItems = group.getItems();
                if (StringUtils3.isNotEmpty(serverItems)) {
                    for (int index = 0; index < serverItems.size(); index++) {
                        InquiryStatus.Group.Item materialItem = serverItems.get(index);
                        if (materialItem == null) {
                            continue;
                        }
                        InquiryOverdueListener info = new InquiryOverdueListener();
                        if (index == 0) {
                            info.setFirst(true);
                        }
                        if (index == serverItems.size() - 1) {
                            info.setLast(true);
                        }
                        info.setViewType(InquiryOverdueListener.TYPE_ITEM);
                        info.setIndex(index + 1);
                        info.setName(materialItem.getName());
                        info.setType(materialItem.getType());
                        info.setProductId(materialItem.getProductId());
                        if (StringUtils3.isNotEmpty(materials)) {
                            for (CECQuoteItemV3Bean item : materials) {
                                if (item == null) {
                                    continue;
                                }
                                if (Objects.equals(item.getQuotationProductId(), materialItem.getProductId())) {
                                    info.setQuantity(item.getQuantity());
                                    materialItem.setQuantity(item.getQuantity());
                                    break;
                                }
                            }
                        }
                        items.add(info);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Lists only RE_DECODE items, after filterInvalidItems has narrowed each group. Example: a
     * group [A:RE_DECODE, B:OTHER] becomes [A], so A is first and last with index 1. A group
     * without any RE_DECODE item keeps its items but adds no header or rows.
     */
    public ArrayList<InquiryOverdueListener> buildRedecodeFilterItems(InquiryStatus oldInfo) {
        InquiryStatus filteredInfo = filterInvalidItems(oldInfo);
        if (filteredInfo == null) {
            return null;
        }
        ArrayList<InquiryOverdueListener> items = new ArrayList<>();
        List<InquiryStatus.Group> groups = filteredInfo.getGroups();
        if (StringUtils3.isNotEmpty(groups)) {
            ArrayList<CECQuoteItemV3Bean> materials = (ArrayList<CECQuoteItemV3Bean>) detailViewModel.getQuoteItemsLiveData().getValue();
            for (InquiryStatus.Group group : groups) {
                if (group == null) {
                    continue;
                }
                List<InquiryStatus.Group.Item> serverItems = group.getItems();
                if (StringUtils3.isNotEmpty(serverItems)) {
                    boolean hasValid = false;
                    for (InquiryStatus.Group.Item serverItem : serverItems) {
                        if (serverItem != null && "RE_DECODE".equals(serverItem.getType())) {
                            hasValid = true;
                            break;
                        }
                    }
                    if (hasValid) {
                        InquiryOverdueListener frame = new InquiryOverdueListener();
                        frame.setGroupName(group.getName());
                        frame.setGroupId(group.getId());
                        frame.setViewType(InquiryOverdueListener.TYPE_GROUP);
                        items.add(frame);
                    }
                    for (int index = 0; index < serverItems.size(); index++) {
                        InquiryStatus.Group.Item materialItem = serverItems.get(index);
                        if (materialItem != null && "RE_DECODE".equals(materialItem.getType())) {
                            InquiryOverdueListener info = new InquiryOverdueListener();
                            if (index == 0) {
                                info.setFirst(true);
                            }
                            if (index == serverItems.size() - 1) {
                                info.setLast(true);
                            }
                            info.setViewType(InquiryOverdueListener.TYPE_ITEM);
                            info.setIndex(index + 1);
                            info.setName(materialItem.getName());
                            info.setType(materialItem.getType());
                            info.setProductId(materialItem.getProductId());
                            if (StringUtils3.isNotEmpty(materials)) {
                                for (CECQuoteItemV3Bean item : materials) {
                                    if (item == null) {
                                        continue;
                                    }
                                    if (Objects.equals(item.getQuotationProductId(), materialItem.getProductId())) {
                                        info.setQuantity(item.getQuantity());
                                        materialItem.setQuantity(item.getQuantity());
                                        break;
                                    }
                                }
                            }
                            items.add(info);
                        }
                    }
                }
            }
        }
        return items;
    }

    public InquiryStatus filterInvalidItems(InquiryStatus statusInfo) {
        // Changes the groups in place and returns the same object. A group is replaced with its
        // RE_DECODE items only when it has at least one; other groups keep all their items.
        List<InquiryStatus.Group> groups = statusInfo.getGroups();
        if (StringUtils3.isNotEmpty(groups)) {
            for (InquiryStatus.Group group : groups) {
                if (group == null) {
                    continue;
                }
                List<InquiryStatus.Group.Item> serverItems = group.getItems();
                if (StringUtils3.isNotEmpty(serverItems)) {
                    List<InquiryStatus.Group.Item> items = filterRedecodeItems(serverItems);
                    if (StringUtils3.isNotEmpty(items)) {
                        group.setItems(items);
                    }
                }
            }
        }
        return statusInfo;
    }

    public final void handleInvoiceResponse(InvoiceResponse response) {
        hideLoading();
        // The order flow (4097) shows the invoice dialog and filters with mode 100 when an invoice
        // is needed but none is on file, and otherwise filters with mode 200. The inquiry flow
        // (4112) submits when invoices exist and loads certification otherwise. Any other
        // pendingAction only hides loading.
        int action = pendingAction;
        if (action == 4097) {
            boolean needInvoiceTax = false;
            if (detailViewModel != null) {
                InquiryBasicInfo basicInfo = (InquiryBasicInfo) detailViewModel.getInquiryLiveData().getValue();
                if (basicInfo != null && basicInfo.isOpenInvoice()) {
                    needInvoiceTax = true;
                }
            }
            if (needInvoiceTax && response != null && !response.hasInvoiceInfo()) {
                inquiry2.InquiryDialogs.showQuotationResultDialog(this, inquiryId);
                quotationViewModel.filterInvoiceStores(100, Boolean.TRUE);
                return;
            }
            showLoadingDefault();
            quotationViewModel.filterInvoiceStores(200, needInvoiceTax);
        } else if (action == 4112) {
            if (response != null && response.getTotalCount() > 0) {
                submitQuotationNeeds();
            } else {
                quotationViewModel.loadCertification();
            }
        }
    }

    private void onOrderClick(View view) {
        // Same path as the bottom bar's order type.
        onTypeClick(4097);
    }

    private void onAppendPartsDisabledClick(View view) {
        ToastUtils.show(getString(R.string.append_parts_unavailable));
    }

    private void onAppendSupplierDisabledClick(View view) {
        ToastUtils.show(getString(R.string.append_supplier_unavailable));
    }

    private void onAppendQualityDisabledClick(View view) {
        ToastUtils.show(getString(R.string.append_quality_unavailable));
    }

    private kotlin.Unit showFilterDropDown(ActionPopup popup) {
        // Returns null to satisfy the Kotlin Unit type of the resumed callback.
        popup.showAsDropDown(titleBar.findViewById(R.id.title_more), 0, 0, Gravity.BOTTOM);
        return null;
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onPlatformCouponLoaded(CecInquiryCouponBean data) {
        couponView.setPlatformCouponData(data);
    }

    private void updateTotalSkuCount(Integer count) {
        favourDetailView.setTotalSkuCount(count);
    }

    public String getTabTypeName() {
        // The enum name of the current tab, such as TAB_REPLACEMENT.
        return currentTab.name();
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public CECReplacementQuotationFragment getReplacementFragment() {
        return replacementFragment;
    }

    public InquiryViewModel getDetailViewModel() {
        return detailViewModel;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public boolean isInvoiceOpen() {
        // Reports canInquire, the last allowAppend flag from handleAppendable.
        return canInquire;
    }

    public final void observeSupplementState() {
        quotationViewModel.getOrderResult().observe(this, result -> handleSupplementUpdate(result));
    }

    public final int getCurrentTabIndex() {
        // Reads the pager's position, so it matches the index into fragments only after
        // initFragments has run.
        return viewPager.getCurrentItem();
    }

    public final void showCertificationDialog(CompanyCertificationInfoBean item) {
        // A null bean shows nothing; otherwise the audit dialog shows the authentication status.
        if (item != null) {
            InquiryDialogs.showAuditStatusDialog(this, item.getAuthenticationStatus(), false);
        }
    }
}
