package com.zalrivik.price;

import static org.junit.Assert.assertEquals;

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

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.ModuleRegistry;
import app.config.EnvConfig;
import app.network.InfraWait;
import app.route.RouteNavigator;
import backend.Backend;

/**
 * What the manifest joins at start: a browser link reaches the app-link screen through its intent
 * filter, and routed screens are declared (a device throws ActivityNotFoundException otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public class StartLinksAndScreensTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        EnvConfig.setServer(backend.start());
        ActivityStack.activities = AppApplication.getActivities();
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void aLinkFromTheBrowserGoesThroughTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ec-hwbeta.store.example/?jumpUrl="
                + Uri.encode(RouteNavigator.buildNativeUri("/order/detail", "{\"orderId\":\"O1\"}"))))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(CECAPPLinkActivity.class.getName(), target.activityInfo.name);

        // the app is not running yet: the link screen sends the jump through the splash
        CECAPPLinkActivity screen = Robolectric.buildActivity(CECAPPLinkActivity.class,
                link.setClassName(app, target.activityInfo.name)).setup().get();
        InfraWait.until(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(CECSplashActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routedScreensAreDeclared() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).checkActivities(true);
        ModuleRegistry.getInstance().getModule("/inquiry/orderImageClip").navigate(app);
        InfraWait.until(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CECOrderImageClipActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ModuleRegistry.getInstance().getModule("/inquiry/singleHistory").withString("protocolUri",
                RouteNavigator.buildNativeUri("/inquiry/singleHistory", "{\"inquiryId\":\"Q5\"}")).navigate(app);
        InfraWait.until(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CECInquiryShareSingleHistoryActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
