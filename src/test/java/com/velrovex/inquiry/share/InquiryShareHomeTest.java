package com.velrovex.inquiry.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;

/**
 * The share home page holds nothing of its own: it opens as a plain page of the base activity
 * (its toolbar shown) and stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryShareHomeTest {

    @Test
    public void opensAsAPlainPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryShareHomeActivity.class);
        CECInquiryShareHomeActivity activity = Robolectric.buildActivity(CECInquiryShareHomeActivity.class, intent).setup().get();
        assertNotNull(activity.getToolbar());
        assertFalse(activity.isFinishing());
    }
}
