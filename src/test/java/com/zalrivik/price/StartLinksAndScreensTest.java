/*
 * Checks what the manifest wires up at start. It resolves a browser link to the app-link screen,
 * starts routed screens with undeclared activities made to throw, and compares the declared
 * permissions with a fixed set. Before each test a fresh backend is started, EnvConfig is pointed
 * at it, and AppApplication's activity list is handed to ActivityStack.
 */
package com.zalrivik.price;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velrovex.inquiry.orderOcr.CECOrderImageClipActivity;
import com.velrovex.inquiry.share.history.CECInquiryShareSingleHistoryActivity;
import com.zalrivik.price.main.applink.CECAPPLinkActivity;
import com.zalrivik.price.main.splash.CECSplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashSet;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.ModuleRegistry;
import app.config.EnvConfig;
import app.network.InfraWait;
import app.route.RouteNavigator;
import backend.Backend;

/**
 * What the manifest joins at start: a browser link reaches the app-link screen through its intent
 * filter, routed screens are declared (a device throws ActivityNotFoundException otherwise), and so
 * are the permissions that the code asks for (a device refuses an undeclared one without asking).
 */
@RunWith(RobolectricTestRunner.class)
public class StartLinksAndScreensTest {

    /**
     * JUnit creates a new test instance for each method, so each test gets its own backend.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        EnvConfig.setServer(backend.start());
        // ActivityStack is given the list that AppApplication returns.
        ActivityStack.activities = AppApplication.getActivities();
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void aLinkFromTheBrowserGoesThroughTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // The native URI for /order/detail with orderId O1 is percent-encoded and carried as
        // jumpUrl on a web link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ec-hwbeta.store.example/?jumpUrl="
                + Uri.encode(RouteNavigator.buildNativeUri("/order/detail", "{\"orderId\":\"O1\"}"))))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY resolves only through intent filters that include the DEFAULT
        // category, so the link must reach the app-link screen through such a filter.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(CECAPPLinkActivity.class.getName(), target.activityInfo.name);

        // the app is not running yet: the link screen sends the jump through the splash
        CECAPPLinkActivity screen = Robolectric.buildActivity(CECAPPLinkActivity.class,
                link.setClassName(app, target.activityInfo.name)).setup().get();
        // The splash is started asynchronously, so the test polls until an intent has been
        // started.
        InfraWait.until(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(CECSplashActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routedScreensAreDeclared() {
        Application app = RuntimeEnvironment.getApplication();
        // With this on, starting an activity that the manifest does not declare throws, as it does
        // on a device.
        Shadows.shadowOf(app).checkActivities(true);
        ModuleRegistry.getInstance().getModule("/inquiry/orderImageClip").navigate(app);
        InfraWait.until(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CECOrderImageClipActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // This route is also given its own protocolUri carrying an inquiryId query.
        ModuleRegistry.getInstance().getModule("/inquiry/singleHistory").withString("protocolUri",
                RouteNavigator.buildNativeUri("/inquiry/singleHistory", "{\"inquiryId\":\"Q5\"}")).navigate(app);
        InfraWait.until(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CECInquiryShareSingleHistoryActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePermissionsTheCodeAsksForAreDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // The lists are compared as sets, so order is ignored. Both a listed permission that is
        // missing from the manifest and a declared permission that is not among these eleven make
        // the test fail.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE, Manifest.permission.REQUEST_INSTALL_PACKAGES)),
                new HashSet<>(Arrays.asList(declared)));
    }
}
