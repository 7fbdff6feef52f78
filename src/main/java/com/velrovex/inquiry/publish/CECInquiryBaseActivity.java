/*
 * Base for inquiry activities: after the superclass handles its instance state, it passes the same
 * Bundle to the InquiryServiceDelegate singleton for saving and restoring.
 */
package com.velrovex.inquiry.publish;

import android.os.Bundle;

import app.inquiry5.InquiryServiceDelegate;

import com.velrovex.base.ui.CECBaseActivity;

public class CECInquiryBaseActivity extends CECBaseActivity {

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        InquiryServiceDelegate.getInstance().restoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        InquiryServiceDelegate.getInstance().onSaveInstanceState(outState);
    }
}
