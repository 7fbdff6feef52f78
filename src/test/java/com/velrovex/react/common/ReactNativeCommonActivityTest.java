/*
 * Opens the common RN page directly with a protocolUri extra, under an application that also
 * serves as the ReactApplication. One test reads the root view the page put in its content
 * container for module name, props and title. The others call onRequestPermissionsResult with
 * chosen codes and results, then check whether the scan screen starts, whether the prompt toast
 * shows, and whether a listener set afterwards hears the answer. Setup wires the activity stack to
 * the application's list and bootstraps the app before any page is built.
 */
package com.velrovex.react.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.soloader.SoLoader;
import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.core.scan.camera.CECScanActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.toolbar.ToolBarBuilder;
import react.host.AppReactNativeHost;
import app.network.InfraWait;

/**
 * The generic RN page (/rn/common) the router opens for hqdprice://route/rn/... URIs: it loads
 * the URI's RN module with the URI's query, titles the page from the query, and handles the
 * permission answers of the scan and gallery requests its JS makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReactNativeCommonActivityTest.HostApp.class)
public class ReactNativeCommonActivityTest {

    /** The app, as the ReactApplication whose host (AppReactNativeHost) serves the RN pages. */
    public static class HostApp extends AppApplication implements ReactApplication {
        /**
         * Created on first request and then reused, so every page in a test shares one host.
         */
        private ReactNativeHost host;

        @Override
        public ReactNativeHost getReactNativeHost() {
            if (host == null) {
                host = new AppReactNativeHost(this);
            }
            return host;
        }
    }

    @Before
    public void start() {
        // In test mode, SoLoader does not try to unpack or load native libraries from an APK.
        SoLoader.setInTestMode();
        // The stack reads this application's list of live activities.
        ActivityStack.activities = AppApplication.getActivities();
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
    }

    private CECReactCommonActivity open(String protocolUri) {
        // As the router opens /rn/common.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECReactCommonActivity.class)
                .putExtra("protocolUri", protocolUri);
        // setup() runs through resume, so the root view and toolbar exist when this returns.
        return Robolectric.buildActivity(CECReactCommonActivity.class, intent).setup().get();
    }

    @Test
    public void theUrisModuleLoadsWithItsQueryAndTitle() {
        // The title query value is percent-encoded. Props keep the URI exactly as given, while the
        // toolbar shows the decoded text, Order detail.
        CECReactCommonActivity page = open("hqdprice://route/rn/OrderDetail?orderId=9&title=Order%20detail");

        // The content container's first child is taken as the RN root view; the cast fails if the
        // page put anything else first.
        ReactRootView root = (ReactRootView) page.contentContainer.getChildAt(0);
        assertEquals("OrderDetail", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertEquals("hqdprice://route/rn/OrderDetail?orderId=9&title=Order%20detail", props.getString("protocolUri"));
        // Query values arrive in a nested query bundle as strings, so orderId=9 reads as the
        // string 9.
        assertEquals("9", props.getBundle("query").getString("orderId"));
        assertEquals("Order detail", ((ToolBarBuilder) page.toolbar).titleView.getText().toString());
        // The page records an analytics event of the form "page " followed by the module name.
        assertTrue(AnalyticsUtils.events.contains("page OrderDetail"));
    }

    @Test
    public void permissionAnswersOpenTheScanOrSayWhy() {
        CECReactCommonActivity page = open("hqdprice://route/rn/InquiryTab");

        // Request code 4 with camera granted leads to the scan screen being started.
        page.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The start may come after the answer is handled, so it is polled for.
        InfraWait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent scan = shadowOf(page).getNextStartedActivity();
        assertEquals(CECScanActivity2.class.getName(), scan.getComponent().getClassName());

        page.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Code 5 with storage denied shows the shared prompt message as a toast.
        assertEquals(app.reactnative.QuotationHistoryViewModel.promptMessage, ShadowToast.getTextOfLatestToast());

        // The JS side's own listener hears every answer after the page's handling.
        int[] heard = new int[1];
        // Replaces the page's listener; the lambda keeps the request code it is given.
        page.permissionListener = (requestCode, permissions, results) -> {
            heard[0] = requestCode;
            return true;
        };
        page.onRequestPermissionsResult(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // 3 is the code of this last answer, so the listener saw it and not an earlier one.
        assertEquals(3, heard[0]);
    }

    @Test
    public void anInterruptedCameraRequestOpensNoCamera() {
        CECReactCommonActivity page = open("hqdprice://route/rn/InquiryTab");

        // An interrupted request answers with no results at all: that is no grant.
        page.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[0]);
        // An empty results array counts as denied: no activity is started and the same prompt
        // toast as a denial is shown.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertEquals(app.reactnative.QuotationHistoryViewModel.promptMessage, ShadowToast.getTextOfLatestToast());
    }
}
