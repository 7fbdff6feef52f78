/*
 * Order-detail screen reached through the route "/order/orderDetail". onCreate reads orderId,
 * storeId and orderShipmentTaskGroupId from the query parameters, then places a
 * CECOrderDetailFragment built from them into the fragment container. An action button shows
 * either a quotation or an inquiry, depending on which id updateActionButton last stored. A click
 * on it reports that id through TrackingUtils, and going back tells the fragment to refresh its
 * delivery data.
 */
package com.velrovex.order.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.StatusBarUtils;

import app.apptype.UserSession;

import java.util.Map;

import app.analytics2.DialogUtils;
import app.analytics2.ResourceIds;
import app.analytics2.LayoutIds;
import app.analytics2.TrackingUtils;

import app.order.viewmodel.OrderViewModel;

@Route(path = "/order/orderDetail")
public class CECOrderDetailActivity extends CECBaseActivity {

    public AppCompatTextView actionButton;
    public OrderViewModel viewModel;

    public String orderId, storeId, shipmentTaskGroupId,inquiryId,quotationId;
    public CECOrderDetailFragment detailFragment;

    /**
     * Must run after the three ids are read, because it copies them into the fragment arguments
     * under the same keys the query map uses.
     */
    public final void addDetailFragment() {
        detailFragment =  new CECOrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("storeId", storeId);
        bundle.putString("orderShipmentTaskGroupId",shipmentTaskGroupId);
        detailFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(ResourceIds.fragmentContainer,detailFragment );
        fragmentTransaction.commit();
    }

    /**
     * The fragment is notified after the default back handling has already run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(detailFragment!=null){
            detailFragment.notifyDeliveryUpdate();
        }
    }

    private void onActionButtonClicked(View view) {
       onActionClicked();
    }

    /**
     * Inquiry is checked first, but after updateActionButton at most one of the two ids is
     * non-empty, so only one branch can fire.
     */
    public void onActionClicked(){
        if (!TextUtils.isEmpty(inquiryId)){
            inquirePrice();
        }else if (!TextUtils.isEmpty(quotationId)){
            TrackingUtils.trackQuote(quotationId);
        }
    }

    public void inquirePrice(){
          TrackingUtils.trackInquiry(inquiryId);
    }

    /**
     * Does nothing while actionButton is null, which is the case before onCreate assigns it. Both
     * stored ids are cleared first so stale values cannot drive a click. A quotation wins over an
     * inquiry: ("I1", "Q1") shows the quotation label and stores only quotationId = "Q1". Two
     * empty ids leave the button hidden.
     */
    public void updateActionButton(String inquiryId,String quotationId){
         if (actionButton==null)return;
         actionButton.setVisibility(View.GONE);
         this.inquiryId = null;
         this.quotationId = null;
         if (!TextUtils.isEmpty(quotationId)){
             actionButton.setVisibility(View.VISIBLE);
             actionButton.setText("报价单");
             this.quotationId = quotationId;
         }else if (!TextUtils.isEmpty(inquiryId)){
             actionButton.setVisibility(View.VISIBLE);
             actionButton.setText("询价单");
             this.inquiryId = inquiryId;
         }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With saved state the activity is marked finishing, yet the rest of onCreate still runs.
        if (savedInstanceState != null) {
            finish();
        }
        startActivityByPath("order/orderDetail");
        StatusBarUtils.setTransparent(getWindow());
        StatusBarUtils.setLightMode(this, true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(LayoutIds.orderDetailLayout);
        findViewById(ResourceIds.backButton).setOnClickListener(this::onBackClicked);
        actionButton = findViewById(ResourceIds.actionButton);
        actionButton.setOnClickListener(this::onActionButtonClicked);

        if (UserSession.isGarageSa()) {
            DialogUtils.showExitDialog(this, true);
        }

        // Uses a raw Map, so each value is cast to String; absent keys leave the matching field
        // null.
        Map map = getQueryParams();
        if (null != map) {
            orderId = (String) map.get("orderId");
            storeId = (String) map.get("storeId");
            shipmentTaskGroupId = (String) map.get("orderShipmentTaskGroupId");
        }
        // The view model is obtained before the fragment is added.
        viewModel = new ViewModelProvider(this).get(OrderViewModel.class);
        addDetailFragment();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }
}
