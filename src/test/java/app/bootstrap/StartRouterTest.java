package app.bootstrap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velrovex.base.route.provider.CECPathReplaceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The router at start: after the app's bootstrap, a route of a generated table resolves.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRouterTest {

    @Test
    public void startRegistersTheRouteTables() {
        Application app = ApplicationProvider.getApplicationContext();
        AppBootstrap.initialize(app, false);

        Object service = ARouter.getInstance().build("/base/PathReplaceService").navigation();
        assertNotNull(service);
        assertTrue(service instanceof CECPathReplaceService);
        // The app's own router facade reaches the same table.
        assertTrue(ModuleRegistry.getInstance().getModule("/base/PathReplaceService").navigate() instanceof CECPathReplaceService);
    }
}
