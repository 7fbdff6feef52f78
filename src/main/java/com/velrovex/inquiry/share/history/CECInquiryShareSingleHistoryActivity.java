/*
 * Shows the share history of one inquiry as a list of operation records, with the inquiry's
 * current quotation, when it has an id, as a single footer below the list. onCreate reads
 * inquiryId and the flags from the route query, then asks QuoteViewModel for the list and
 * InquiryShareViewModel for the quotation record. Their results come back through LiveData
 * observers that bindViewModels registers beforehand. Row actions reload the list when their
 * result succeeds, and revoking the footer quotation clears both the quotation field and the
 * footer. The quotation field, isExpired and the list contents together decide whether an empty
 * view shows.
 */
package com.velrovex.inquiry.share.history;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.TimeUtils;
import com.velrovex.inquiry.share.history.adapter.CECInquiryShareSingleHistoryAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import inquiry.QuotationHelper;
import app.inquiry.nav.InquiryNavigator;
import app.route.RouteNavigator;
import inquiry.bean.QuotationRecord;
import app.quote.vm.QuoteViewModel;
import app.bootstrap.ModuleRegistry;
import app.quote.model2.ApiResult;
import quotation.viewmodel2.InquiryShareViewModel;
import app.quotation.InquirySupplementTracker;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import params.RequestParams;

import routing.RouteBuilder;

import operation.OperationRecord;

import listener.OnChildClickListener;

import listener.ViewClickListener;

@Route(path = "/inquiry/singleHistory")
public class CECInquiryShareSingleHistoryActivity extends CECBaseActivity {
    public View emptyView;
    public RecyclerView historyList;
    public CECInquiryShareSingleHistoryAdapter historyAdapter;
    public SwipeRefreshLayout refreshLayout;

    public String inquiryId;
    /**
     * Overwritten only when the query carries isNewShare. True makes the share button load the
     * latest quotation; false opens the owner-quotes picker with selectedList.
     */
    public boolean isNewShare = true; //默认是新创建的分享（未分享过）
    /**
     * Hides the empty view in updateEmptyView and stops applyQuotation from opening the detail
     * page or reporting to the tracker.
     */
    public boolean isExpired = false; //是否过期
    /**
     * Passed unchanged to the owner-quotes picker when isNewShare is false, and stays null if the
     * query omits it.
     */
    public Collection<String> selectedList;

    public QuoteViewModel historyViewModel;
    public InquiryShareViewModel cacheViewModel;
    /**
     * Holds the current quotation with a non-empty id, or null. applyQuotation and
     * onQuotationRevoked keep it in step, and updateEmptyView and setHistoryItems read it.
     */
    public QuotationRecord quotation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cec_activity_singledoffer);

        startActivityByPath("/inquiry/singleHistory");
        AnalyticsUtils.onEvent("app_chezhu_dangelishi");

        // The order is views, then observers, then extras. The two loads below need inquiryId from
        // readIntentExtras, and the observers must already exist to receive their results.
        bindViews();
        bindViewModels();
        readIntentExtras();

        showLoadingDefault();
        historyViewModel.loadList(inquiryId);
        // onCreate passes type 0 here and the share button passes 1. applyQuotation hides loading
        // only for type 1 or null, so onHistoryLoaded is what ends this spinner.
        cacheViewModel.loadQuotationRecord(inquiryId, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void readIntentExtras() {
        // A null map returns early, leaving inquiryId null and both flags at their defaults.
        // Values are cast directly, so isNewShare and isExpired must be stored as Boolean and
        // selectedList as a Collection of String.
        Map params = getQueryParams();
        if (null == params) {
            return;
        }
        inquiryId = (String) params.get("inquiryId");

        if (params.containsKey("isNewShare")) {
            isNewShare = (boolean) params.get("isNewShare");
        }

        if (params.containsKey("isExpired")) {
            isExpired = (boolean) params.get("isExpired");
        }

        selectedList = (Collection<String>) params.get("selectedList");
    }

    public final void bindViews() {
        emptyView = findViewById(R.id.empty_view);
        historyList = findViewById(R.id.rlv_sd_record);
        refreshLayout = findViewById(R.id.swl_sd);

        // Pull-to-refresh reloads only the list, and onHistoryLoaded stops the spinner.
        refreshLayout.setOnRefreshListener(this::refreshHistory);

        historyAdapter = new CECInquiryShareSingleHistoryAdapter();
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter.bindToRecyclerView(historyList);

        setTitleRes(R.string.title_single_quotation);

        findViewById(R.id.tv_sd_confirm).setOnClickListener(this::onShareClick);
        historyAdapter.setOnItemClickListener(this::onItemClick);
        // The adapter passes the position of the row whose delete button was tapped. The record is
        // looked up here and handed to shareItem only after the dialog is confirmed and the record
        // has a non-empty id.
        historyAdapter.setChildClickListener(new OnChildClickListener() {
            @Override
            public void onChildClickListener(int position) {
                OperationRecord item = historyAdapter.getItem(position);
                QuotationHelper.showDeleteDialog(CECInquiryShareSingleHistoryActivity.this,
                        (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (item != null && !TextUtils.isEmpty(item.getRecordId())) {
                                shareItem(item);
                            }
                        });
            }
        });
    }

    public final void bindViewModels() {
        historyViewModel = ViewModelProviders.of(this).get(QuoteViewModel.class);
        cacheViewModel = ViewModelProviders.of(this).get(InquiryShareViewModel.class);
        // Each observer hides loading except the quotation-record one, which hides it only for
        // type 1 or a null record.
        historyViewModel.getListLiveData().observe(this, this::onHistoryLoaded);
        historyViewModel.getDetailLiveData().observe(this, this::onActionResult);
        cacheViewModel.getDeleteResultLiveData().observe(this, this::onQuotationRevoked);
        cacheViewModel.getQuotationRecordLiveData().observe(this, this::applyQuotation);
    }

    private void onShareClick(View v) {
        // A new share fetches the latest quotation as type 1, and applyQuotation then opens its
        // detail page or reports to the tracker. An existing share goes straight to the
        // owner-quotes picker.
        if (isNewShare) {
            //说明是点新发起的报价
            showLoadingDefault();
            cacheViewModel.loadQuotationRecord(inquiryId, 1); //加载最新的报价
        } else {
            InquiryNavigator.openSelectCarOwnerQuotes(inquiryId, selectedList);
        }
    }

    /**
     * Shared records go through loadDetail and the others through loadQuote, both keyed by record
     * id. A successful result on the detail LiveData reloads the list in onActionResult.
     */
    public final void shareItem(OperationRecord item) {
        if (null == historyViewModel) {
            return;
        }
        showLoadingDefault();
        if (item.isShared()) {
            historyViewModel.loadDetail(item.getRecordId());
        } else {
            historyViewModel.loadQuote(item.getRecordId());
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RouteBuilder builder = ModuleRegistry.getInstance().getModule("/inquiry/carOwnerQuotation");
        OperationRecord item = historyAdapter.getItem(position);
        // Shared records open with pageType 4099 and unshared ones with 4101, both targeting the
        // record id.
        builder.withInt("pageType",
                item.isShared() ? 4099 : 4101);
        builder.withString("targetId", item.getRecordId());
        builder.navigate();
    }

    private void onHistoryLoaded(List<OperationRecord> list) {
        setHistoryItems(list);
        hideLoading();
        // Ends both the initial loading and a pull-to-refresh spinner, whichever of them started
        // this load.
        refreshLayout.setRefreshing(false);
    }

    private void onQuotationRevoked(Boolean success) {
        hideLoading();
        // On success, showQuotationFooter(null) removes the footer and the empty view is
        // re-evaluated with no quotation. On failure, the footer and the quotation stay as they
        // were.
        if (success) {
            //删除
            quotation = null;
            updateEmptyView();
            showQuotationFooter(null);
        }
    }

    private void onActionResult(ApiResult result) {
        hideLoading();
        if (null == result || !result.isSuccess()) {
            return;
        }
        // Only a successful result refreshes the list; a null or failed one just ends loading.
        historyViewModel.loadList(inquiryId);
    }

    private void refreshHistory() {
        if (historyViewModel != null) {
            historyViewModel.loadList(inquiryId);
        }
    }

    /**
     * A record with an empty quotationId counts as no quotation, but it is still passed to
     * showQuotationFooter, which then only removes the old footer. The share button's load (type
     * 1) and a failed load, which posts null, hide the loading shown for them, expired or not.
     */
    private void applyQuotation(QuotationRecord quotationRecord) {
        if (null == quotationRecord || quotationRecord.getType() == 1) {
            hideLoading();
        }
        if (null != quotationRecord) {
            if (TextUtils.isEmpty(quotationRecord.getQuotationId())) {
                quotation = null;
            } else {
                quotation = quotationRecord;
            }
            updateEmptyView();
            // A page that is not expired opens the detail page when there is an id, and otherwise
            // reports to the tracker.
            if (quotationRecord.getType() == 1 && !isExpired) {
                if (!TextUtils.isEmpty(quotationRecord.getQuotationId())) {
                    RequestParams params = new RequestParams();
                    params.put("quotationId", quotationRecord.getQuotationId());
                    params.put("fromScreen", "INQUIRY");
                    RouteNavigator.performRnRoute("quote/quotationDetail",
                            params.toString(), false);
                } else {
                    InquirySupplementTracker.INSTANCE.selectOwnerQuotesType5(inquiryId);
                }
            }
            showQuotationFooter(quotationRecord);
        }
    }

    public final void updateEmptyView() {
        // && binds before ||, so the view hides when the quotation has an id or when the page is
        // expired. For example, a null quotation with isExpired false leaves it visible, while
        // isExpired true hides it regardless.
        emptyView.setVisibility(null != quotation && !TextUtils.isEmpty(quotation.getQuotationId()) || isExpired ?
                View.GONE : View.VISIBLE);
    }

    public final void setHistoryItems(List<OperationRecord> list) {
        // Clears the adapter's backing list in place before refilling it, so a reload replaces the
        // rows rather than appending to them.
        historyAdapter.getData().clear();
        if (CollectionUtils.isEmpty(list)) {
            historyAdapter.notifyDataSetChanged();
            // The hint view is attached only when no quotation with an id exists, and a fresh one
            // is inflated on each empty load.
            if (quotation == null || TextUtils.isEmpty(quotation.getQuotationId())) { //展示空界面
                View emptyView = LayoutInflater.from(this).inflate(R.layout.cec_empty_view_history, null);
                TextView tvEmptyHint = emptyView.findViewById(R.id.tv_empty_hint);
                tvEmptyHint.setText(getString(R.string.empty_history_hint));
                historyAdapter.setEmptyView(emptyView);
            }
            return;
        }
        historyAdapter.getData().addAll(list);
        historyAdapter.notifyDataSetChanged();
    }

    public final void showQuotationFooter(QuotationRecord quotationRecord) {
        // Removing all footers first keeps at most one quotation footer, and a null or id-less
        // record leaves none.
        historyAdapter.removeAllFooterView();
        if (null == quotationRecord || TextUtils.isEmpty(quotationRecord.getQuotationId())) {
            return;
        }
        View footerView = LayoutInflater.from(this).inflate(R.layout.cec_rv_history_footer_layout2, null);
        TextView tv_status = footerView.findViewById(R.id.tv_status);
        TextView tv_time = footerView.findViewById(R.id.tv_submit_time);
        TextView tv_price = footerView.findViewById(R.id.tv_total_price);
        TextView tv_look = footerView.findViewById(R.id.tv_look);
        View bt_revoke = footerView.findViewById(R.id.bt_delete);
        // Creation time and total paid come from the record passed in, not from the quotation
        // field.
        tv_time.setText(TimeUtils.format(Long.valueOf(quotationRecord.getCreatedAt()), null));
        tv_price.setText(String.format("¥ %s", NumberUtils.formatPrice(quotationRecord.getTotalPaid(), false)));

        // The view link and the whole footer both open the same quotation detail route with
        // fromScreen INQUIRY.
        tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.put("quotationId", quotationRecord.getQuotationId());
                params.put("fromScreen", "INQUIRY");
                RouteNavigator.performRnRoute("quote/quotationDetail",
                        params.toString(), false);
            }
        });

        // Status 1 shows "not shared", 2 shows "shared", and any other value shows "quotation
        // accepted".
        if (quotationRecord.getQuotationStatus() == 1) {
            tv_status.setText("未分享");
        } else if (quotationRecord.getQuotationStatus() == 2) {
            tv_status.setText("已分享");
        } else {
            tv_status.setText("已接受报价");
        }

        footerView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                RequestParams params = new RequestParams();
                params.put("quotationId", quotationRecord.getQuotationId());
                params.put("fromScreen", "INQUIRY");
                RouteNavigator.performRnRoute("quote/quotationDetail",
                        params.toString(), false);
            }
        });
        // Confirming the revoke deletes by this record's id. The result comes back through
        // onQuotationRevoked, which hides the loading shown here.
        bt_revoke.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                QuotationHelper.showDeleteDialog(CECInquiryShareSingleHistoryActivity.this,
                        (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            showLoadingDefault();
                            cacheViewModel.deleteShareQuotation(quotationRecord.getQuotationId());
                        });
            }
        });
        if (null != historyAdapter) {
            historyAdapter.addFooterView(footerView);
        }
    }
}
