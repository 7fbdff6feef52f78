package com.velrovex.inquiry.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalrivik.price.main.CECMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.resids.IdRes;

/**
 * The "shared" confirmation page: "back home" opens the main tabs; without an inquiry id, the
 * back key (like "view inquiry") goes to the main tabs too instead of closing the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryShareSuccessTest {

    private Application app;

    @Before
    public void router() {
        app = RuntimeEnvironment.getApplication();
        // The router and the activity stack are static: point them at this test's application.
        AppBootstrap.initialize(app, false);
        ActivityStack.activities = AppApplication.getActivities();
    }

    /** From the confirmation, "back home" opens the main tabs; both buttons show their word. */
    @Test
    public void backHomeOpensTheMainTabs() {
        Intent intent = new Intent(app, CECInquiryShareSuccessActivity.class).putExtra("inquiryId", "Q1");
        CECInquiryShareSuccessActivity activity = Robolectric.buildActivity(CECInquiryShareSuccessActivity.class, intent).setup().get();
        assertEquals("Q1", activity.inquiryId);
        assertEquals("查看询价单", ((TextView) activity.findViewById(IdRes.viewInquiry)).getText().toString());
        assertEquals("返回首页", ((TextView) activity.findViewById(IdRes.backHome)).getText().toString());

        activity.findViewById(IdRes.backHome).performClick();
        assertEquals(CECMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Without an inquiry id there is no quotation to show: back leads to the main tabs, the page stays. */
    @Test
    public void backWithoutInquiryGoesToTheMainTabs() {
        Intent intent = new Intent(app, CECInquiryShareSuccessActivity.class);
        CECInquiryShareSuccessActivity activity = Robolectric.buildActivity(CECInquiryShareSuccessActivity.class, intent).setup().get();

        activity.onBackPressed();
        assertEquals(CECMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    private Intent nextStarted() {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no activity started");
    }
}
