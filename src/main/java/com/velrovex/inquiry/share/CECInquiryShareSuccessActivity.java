/*
 * Screen routed at "/inquiry/shareSuccess" that reads an inquiryId extra and offers two exits. One
 * opens the inquiry, which the back key also does; the other returns to the main tabs.
 */
package com.velrovex.inquiry.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;

import app.inquiry.nav.InquiryNavigator;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;
import app.route.RouteNavigator;

/**
 * 询价单发布成功
 */

@Route(path = "/inquiry/shareSuccess")
public class CECInquiryShareSuccessActivity extends CECBaseActivity implements View.OnClickListener {
	public String inquiryId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIdsPrimary.shareSuccessLayout);
		getToolbar().setTitle(ResIds.shareSuccessTitle);
		if (getIntent() != null) {
			// inquiryId stays null when there is no intent or no extra, and handleExit then falls
			// back to the main tabs.
			inquiryId = getIntent().getStringExtra("inquiryId");
		}
		((TextView) findViewById(IdRes.viewInquiry)).setOnClickListener(this);
		((TextView) findViewById(IdRes.backHome)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == IdRes.viewInquiry) {//跳转询价单
			handleExit();
		} else if (view.getId() == IdRes.backHome) {
			RouteNavigator.openMainTabs(null);

		}
	}

	@Override
	public void onBackPressed() {
		handleExit();
	}

	public final void handleExit() {
		// TextUtils.isEmpty treats null and zero-length ids alike, so either one opens the main
		// tabs instead of the quotation result.
		if (!TextUtils.isEmpty(inquiryId)) {
			InquiryNavigator.openQuotationResult(inquiryId);
		} else {
			RouteNavigator.openMainTabs(null);
		}
	}
}
