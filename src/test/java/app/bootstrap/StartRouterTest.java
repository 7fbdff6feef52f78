package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.velrovex.base.route.provider.CECPathReplaceService;
import com.velrovex.react.ec.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The router at start: after the app's bootstrap, the generated route tables resolve, for a
 * provider and for a screen, through the app's own router facade.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRouterTest {

    @Test
    public void startRegistersTheRouteTables() {
        Application app = RuntimeEnvironment.getApplication();
        AppBootstrap.initialize(app, false);

        assertTrue(ModuleRegistry.getInstance().getModule("/base/PathReplaceService").navigate() instanceof CECPathReplaceService);

        ModuleRegistry.getInstance().getModule("/rn/video/play").withString("url", "http://127.0.0.1/v.mp4").navigate(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", started.getStringExtra("url"));
    }
}
