/*
 * Shows the quotation progress of one inquiry in a pull-to-refresh list. onCreate reads inquiryId,
 * from, needNames and stores from the route's query params, and fetchInquiry creates the
 * InquiryViewModel once, subscribes four observers and requests the quotation. onInquiryLoaded
 * fills the adapter. Two other observers pass a user id to sendChatMessage, which routes to a chat
 * carrying the inquiry's details, and a third dials a store's contact number. sendChatMessage does
 * nothing until onQuoteInfoChanged has recorded a quote and the inquiry has loaded. A click opens
 * the append-supplier flow, but only when the VIN is at least 10 characters long.
 */
package com.velrovex.inquiry.progress;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feedback.model.StorePhoneBean;
import app.inquiry.nav.InquiryNavigator;
import app.inquiry.quote.QuoteListBuilder;
import app.inquiry.repo.InquiryViewModel;
import app.inquiry2.InquiryInfo;
import app.inquiry2.QuoteItem2;
import app.inquiry2.QuoteUser;
import app.inquiry2.QuoterInfo;
import json.RequestParams;
import app.quote.list.QuoteAdapter;
import app.route.RouteNavigator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.PhoneUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.TimeUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.platform.uikit.dialog.CECNotSupportVinDialog;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import com.zalrivik.price.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/inquiry/quotation/progress")
public class CECQuotationProgressActivity extends CECBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Read from the "needNames" query param and left null when that key is absent. It is sent in
     * both the chat payload and the supplier navigation.
     */
    public String needsName;

    public InquiryViewModel viewModel;

    public SwipeRefreshLayout refreshLayout;
    public String inquiryId;

    /**
     * Chooses the list builder in onInquiryLoaded; "quotationSimpleResult" also uses stores.
     */
    public String from;

    public List<Map<String, String>> stores;

    public QuoteAdapter adapter;

    /**
     * Set by onQuoteInfoChanged; while it is null, sendChatMessage does nothing.
     */
    public QuoteItem2 quoteInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivityByPath("inquiry/QuoteProgress");

        // Runs before the layout is built because the fetchInquiry call at the end of onCreate
        // sends inquiryId and from.
        readIntentExtras();

        setTitleRes(R.string.quote_progress_title);

        adapter = new QuoteAdapter();

        setContentView(R.layout.cec_activity_quotation_progress);
        refreshLayout = findViewById(R.id.refresh_layout);
        CECRecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);

        // The first load shows the loading overlay; onRefresh passes false because the swipe
        // layout draws its own spinner.
        fetchInquiry(true);
    }

    @Override
    public void onDestroy() {
        if (null != refreshLayout) {
            refreshLayout.setOnRefreshListener(null);
        }
        super.onDestroy();
    }

    public final void fetchInquiry(boolean showLoading) {
        // The null check means observers are attached only once, and later refreshes reuse the
        // same view model. The provider is scoped to this activity.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(CECQuotationProgressActivity.this).get(InquiryViewModel.class);

            // Each LiveData feeds one handler, and each handler calls hideLoading, whichever of
            // them arrives.
            viewModel.getQuotationStatus().observe(this, this::onToUserLoaded);
            viewModel.getPartsList().observe(this, this::onSalesmanLoaded);
            viewModel.getInquiryDetail().observe(this, this::onResultMessage);

            viewModel.getQuotationResult().observe(this, this::onInquiryLoaded);
        }

        if (showLoading) {
            showLoadingDefault();
        }

        // Results do not come back from this call; they arrive through the observers registered
        // above.
        viewModel.requestQuotation(from, inquiryId);
    }

    private void onToUserLoaded(QuoterInfo info) {
        hideLoading();
        sendChatMessage(info == null ? Uri.EMPTY.toString() : info.getQuoterIds());
    }

    private void onSalesmanLoaded(List<QuoteUser> users) {
        hideLoading();
        // Only the first user in the list is used. A null or empty list falls back to Uri.EMPTY's
        // string form.
        sendChatMessage((users == null || users.isEmpty()) ? Uri.EMPTY.toString() : users.get(0).getQuoteUserId());
    }

    private void onResultMessage(StorePhoneBean info) {
        hideLoading();
        // A null result is ignored. A blank contact number shows an advice toast instead of
        // dialing.
        if (info != null) {
            String phoneNumber = info.getContactNumber();
            if (StringUtils3.isEmpty(phoneNumber)) {
                ToastUtils.showShortToast(getString(R.string.phone_advice));
            } else {
                PhoneUtils.dial(this, phoneNumber);
            }
        }
    }


    public void onQuoteInfoChanged(QuoteItem2 target) {
        quoteInfo = target;
        if (null != target && viewModel != null) {
            showLoadingDefault();
            // Shows the overlay; an observer's hideLoading later clears it.
            viewModel.loadQuoteUsers(target.getStoreId());
        }
    }

    public final void sendChatMessage(String toUserId) {
        // Reads the cached result rather than requesting it, so before the first load completes
        // this value is null and no chat is started.
        InquiryInfo detailModel = viewModel.getQuotationResult().getValue();
        if (quoteInfo != null && detailModel != null) {
            RequestParams rootParams = new RequestParams();

            RequestParams messageParams = new RequestParams();
            RequestParams clueParams = new RequestParams();

            clueParams.put("id", inquiryId);
            clueParams.put("needsName", needsName);
            clueParams.put("vin", detailModel.getVin());
            clueParams.put("userName", detailModel.getUserName());
            clueParams.put("carBrandId", detailModel.getCarBrandId());
            clueParams.put("status", detailModel.getInquiryStatusId());
            clueParams.put("carModelName", getCarModelName(detailModel));
            clueParams.put("createdStamp", TimeUtils.formatTimestampDate(detailModel.getCreatedStamp()));

            // Payload shape: root holds clue, an optional toUserId, storeId and companyId. clue
            // holds data (the inquiry fields), id and type "INQUIRY".
            rootParams.put("clue", messageParams);
            messageParams.put("data", clueParams);
            messageParams.put("id", inquiryId);
            // toUserId is added only when non-empty, so a missing quoter or user leaves the key
            // out.
            if (!TextUtils.isEmpty(toUserId)) {
                rootParams.put("toUserId", toUserId);
            }
            messageParams.put("type", "INQUIRY");

            rootParams.put("storeId", quoteInfo.getStoreId());
            rootParams.put("companyId", quoteInfo.getSupplierCompanyId());

            // The same JSON string is passed to both the RN "Chat" route and the native
            // conversation route.
            RouteNavigator.performRnRoute("Chat", rootParams.toString(), false);
            RouteNavigator.performNativeRoute("/im/conversation", rootParams.toString());
        }

    }

    /**
     * Prefers the sale model name, then the car model name, and otherwise returns "-". For
     * example, an empty sale name with car model "X5" returns "X5".
     */
    public final String getCarModelName(InquiryInfo info) {
        if (null == info) {
            return "-";
        }
        String name = "-";
        if (!TextUtils.isEmpty(info.getSaleModelName())) {
            name = info.getSaleModelName();
            return name;
        }

        if (!TextUtils.isEmpty(info.getCarModelName())) {
            name = info.getCarModelName();
            return name;
        }
        return name;
    }

    public final void readIntentExtras() {
        Map<String, Object> params = getQueryParams();
        // With no params or no inquiryId, the activity navigates back and leaves every field null.
        if (null == params || !params.containsKey("inquiryId")) {
            onBackPressed();
            return;
        }

        if (params.containsKey("needNames")) {
            needsName = (String) params.get("needNames");
        }
        inquiryId = (String) params.get("inquiryId");
        from = (String) params.get("from");

        if (params.containsKey("stores")) {
            // The value must be an ArrayList of string maps; the element type is not checked by
            // the cast.
            stores = (ArrayList<Map<String, String>>) params.get("stores");
        }
    }


    @Override
    public void onClick(View view) {
        // Does nothing until the view model exists and the inquiry has loaded.
        if (viewModel == null) {
            return;
        }
        InquiryInfo detailModel = viewModel.getQuotationResult().getValue();
        if (detailModel == null) {
            return;
        }

        // A null or short VIN is blocked. A 9-character VIN shows the not-supported dialog, while
        // a standard 17-character VIN passes.
        if (!isVinValid()) {
            CECNotSupportVinDialog messageDialog = CECNotSupportVinDialog.newInstance(1);
            messageDialog.show(getSupportFragmentManager(), "vinNotSupport");
            return;
        }

        InquiryNavigator.openAppendSupplier(getCarModelName(detailModel), detailModel.getCarBrandId(), inquiryId,
                needsName, TimeUtils.formatTimestamp(detailModel.getCreatedStamp(), "yyyy-MM-dd HH:mm:ss"),
                detailModel.getInquiryStatusId(), detailModel.getUserName(), detailModel.getVin());
    }


    @Override
    public void onRefresh() {
        // Refresh skips the overlay; onInquiryLoaded stops the spinner.
        fetchInquiry(false);
    }

    public final boolean isVinValid() {
        InquiryInfo detailModel = viewModel.getQuotationResult().getValue();
        // Also returns false before the inquiry has loaded, since the cached value is null then.
        return detailModel != null && detailModel.getVin() != null && detailModel.getVin().length() >= 10;
    }

    public final void onInquiryLoaded(InquiryInfo info) {
        hideLoading();
        // The spinner is stopped before the null check, so a failed load still ends the refresh.
        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (null == info) {
            return;
        }

        // Only the "quotationSimpleResult" entry point merges the stores passed in the route into
        // the list.
        if (from != null && from.equals("quotationSimpleResult")) {
            adapter.setItems(QuoteListBuilder.buildInquiryListWithStores(inquiryId, stores, info));
        } else {
            adapter.setItems(QuoteListBuilder.buildInquiryList(inquiryId, info));
        }
    }

}
