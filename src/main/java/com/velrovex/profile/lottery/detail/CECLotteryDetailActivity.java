/*
 * Shows the details of one prize record. onCreate inflates the layout, looks up the views, reads
 * the "ticketId" intent extra and then starts the load, so the id must be read before observeData
 * runs. observeData shows a loading indicator before it asks the view model for the record.
 * bindBean hides that indicator whenever a result arrives, including a null one. A non-null bean
 * fills the image and text views, and its status id decides whether an extra cancelled or
 * not-provided message is shown.
 */
package com.velrovex.profile.lottery.detail;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.TimeUtils;
import com.velrovex.profile.lottery.detail.bean.CECLotteryDetailBean;

import lottery.LotteryViewModel;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 中奖详情页面
 */
public class CECLotteryDetailActivity extends CECBaseActivity {
    /**
     * Obtained lazily in observeData through ViewModelProviders; a value already set is reused
     * rather than replaced.
     */
    public LotteryViewModel viewModel;
    /**
     * Null if the launching intent has no "ticketId" extra; it is passed unchanged to loadDetail.
     */
    public String ticketId;
    public CECImageUrlView imageView;
    public AppCompatTextView descriptionView;
    public AppCompatTextView orderIdView;
    public AppCompatTextView createdDateView;
    public AppCompatTextView statusView;
    public AppCompatTextView lastUpdatedDateView;
    public AppCompatTextView contactView;
    public AppCompatTextView statusHintView;
    public AppCompatTextView contactAddressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityLotteryDetail);
        setTitleText(getString(StringRes.lotteryDetailTitle));
        initViews();
        // Views must be found before bindBean can fill them, and the ticket id must be read before
        // observeData sends it to the view model.
        readTicketId();
        observeData();
    }

    /**
     * Runs for each result the view model publishes. It hides the loader before the null check so
     * that a null result does not leave the spinner running.
     */
    private void bindBean(CECLotteryDetailBean bean) {
        hideLoading();
        if (bean == null) return;
        imageView.setImageUrl(bean.getImageUri());
        descriptionView.setText(bean.getDescription());
        orderIdView.setText(bean.getOrderId());
        // Both timestamps go through TimeUtils.formatTimestamp with the same format string from
        // resources.
        createdDateView.setText(TimeUtils.formatTimestamp(bean.getCreatedDate(),
                getString(StringRes.dateTimeFormat)));
        lastUpdatedDateView.setText(TimeUtils.formatTimestamp(bean.getLastUpdatedDate(),
                getString(StringRes.dateTimeFormat)));
        // For example, name "A" and phone "123" give "A (123)". String.format renders a null value
        // as "null".
        contactView.setText(String.format("%s (%s)", bean.getContactName(),
                bean.getContactPhone()));
        contactAddressView.setText(bean.getContactAddress());
        statusView.setText(bean.getStatusDesc());
        // The constant is on the left, so a null status id compares false instead of throwing.
        // STATUS_CANCEL fills the hint view. STATUS_UNPROVIDE overwrites the formatted updated
        // date with the not-provided text. Any other status changes neither view.
        if (CECLotteryDetailBean.STATUS_CANCEL.equals(bean.getStatusId())) {
            statusHintView.setText(getString(StringRes.prizeCancelledHint));
        } else if (CECLotteryDetailBean.STATUS_UNPROVIDE.equals(bean.getStatusId())) {
            lastUpdatedDateView.setText(getString(StringRes.prizeNotProvided));
        }
    }

    public final void initViews() {
        imageView = findViewById(IdRes.prizeImage);
        descriptionView = findViewById(IdRes.prizeDescription);

        orderIdView = findViewById(IdRes.prizeOrderId);
        createdDateView = findViewById(IdRes.prizeCreatedDate);

        statusView = findViewById(IdRes.prizeStatus);
        lastUpdatedDateView = findViewById(IdRes.prizeUpdatedDate);
        contactView = findViewById(IdRes.prizeContact);
        statusHintView = findViewById(IdRes.prizeStatusHint);
        contactAddressView = findViewById(IdRes.prizeAddress);
    }

    public final void observeData() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this)
                    .get(LotteryViewModel.class);
        }
        // The observer is tied to this activity's lifecycle, so bindBean only runs while the
        // activity is active.
        viewModel.getResult().observe(this, this::bindBean);
        showLoadingDefault();
        viewModel.loadDetail(ticketId);
    }

    public final void readTicketId() {
        ticketId = getIntent().getStringExtra("ticketId");
    }
}
