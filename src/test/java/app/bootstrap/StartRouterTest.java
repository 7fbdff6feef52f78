/*
 * Drives navigation through ARouter after AppBootstrap.initialize. It looks up a provider by path
 * through ModuleRegistry and by type through ARouter, opens a screen with an extra, and checks the
 * interceptor paths for app type 2 and for an RN route URI. ActivityStack is reset to the
 * application's activity list before each test. The stored app type is cleared after each test, so
 * type 2 does not leak into the next one. Started screens are read from Robolectric's shadow start
 * queue after a wait, because navigation finishes off the test thread.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velrovex.base.route.provider.CECPathReplaceService;
import com.velrovex.user.account.login.CECLoginActivity;
import com.velrovex.user.select.SelectTypeActivity;
import com.velrovex.react.ec.video.VideoPlayActivity;
import com.zalrivik.price.main.CECMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicBoolean;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.apptype.AppTypeStore;
import app.network.InfraWait;
import app.route.RouteNavigator;

/**
 * The router at start: after the app's bootstrap, the generated route tables resolve, for a
 * provider (by path and by type) and for a screen, through the app's own router facade, and the
 * interceptors act on navigations.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRouterTest {

    @Before
    public void freshScreenStack() {
        ActivityStack.activities = AppApplication.getActivities();
    }

    @After
    public void clearAppType() {
        AppTypeStore.INSTANCE.clearAppType();
    }

    @Test
    public void startRegistersTheRouteTables() {
        Application app = RuntimeEnvironment.getApplication();
        AppBootstrap.initialize(app, false);

        // The same provider must come back by path and by interface type, which shows the
        // generated tables are registered for both lookups.
        assertTrue(ModuleRegistry.getInstance().getModule("/base/PathReplaceService").navigate() instanceof CECPathReplaceService);
        assertTrue(ARouter.getInstance().navigation(PathReplaceService.class) instanceof CECPathReplaceService);

        // Navigating with the application rather than an activity, so the started intent shows on
        // the application's shadow.
        ModuleRegistry.getInstance().getModule("/rn/video/play").withString("url", "http://127.0.0.1/v.mp4").navigate(app);
        // The interceptors run on ARouter's pool; the screen starts on the main looper.
        InfraWait.until(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", started.getStringExtra("url"));
    }

    @Test
    public void aGarageUsersLoginRouteIsTurnedToTheGarageLogin() {
        Application app = RuntimeEnvironment.getApplication();
        AppBootstrap.initialize(app, false);
        AppTypeStore.INSTANCE.setAppType(2);
        // The activity gives navigation a screen to start from, and the result is read from its
        // shadow. With app type 2 set, openLogin is expected to end in CECLoginActivity.
        SelectTypeActivity top = Robolectric.buildActivity(SelectTypeActivity.class).setup().get();

        RouteNavigator.openLogin();

        InfraWait.until(() -> Shadows.shadowOf(top).peekNextStartedActivity() != null);
        assertEquals(CECLoginActivity.class.getName(), Shadows.shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginRouteTurnedToTheGarageLoginEndsAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AppBootstrap.initialize(app, false);
        AppTypeStore.INSTANCE.setAppType(2);
        SelectTypeActivity top = Robolectric.buildActivity(SelectTypeActivity.class).setup().get();
        AtomicBoolean interrupted = new AtomicBoolean();

        // Passing a callback shows whether the original postcard ends. onInterrupt is how ARouter
        // reports that an interceptor stopped it; arrival is ignored.
        ARouter.getInstance().build("/user/account/login").navigation(top, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                interrupted.set(true);
            }
        });

        // the turned route's own navigation ends, instead of waiting out the interceptor timeout
        InfraWait.until(interrupted::get);
    }

    @Test
    public void anRnRouteToTheMainTabsOpensTheTabs() {
        Application app = RuntimeEnvironment.getApplication();
        AppBootstrap.initialize(app, false);
        SelectTypeActivity top = Robolectric.buildActivity(SelectTypeActivity.class).setup().get();

        // The RN route for mainPage/Tabs must end in the native main activity.
        RouteNavigator.handleRouteUri(Uri.parse(RouteNavigator.buildRnUri("mainPage/Tabs", null, false)), false);

        InfraWait.until(() -> Shadows.shadowOf(top).peekNextStartedActivity() != null);
        assertEquals(CECMainActivity.class.getName(), Shadows.shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }
}
