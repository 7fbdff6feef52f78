package com.velrovex.react.module.wiget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.velrovex.base.ui.CECBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.apptype.AppApplication;

/** JS's ECLoading shows and hides the current page's loading dialog, from any thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeLoadingDialogModuleTest {

    /** A native page of the app. */
    public static class Page extends CECBaseActivity {
    }

    @Test
    public void theCurrentPagesLoadingDialogShowsAndHides() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class)
                .putExtra("protocolUri", "hqdprice://route/rn/OrderList");
        Page page = Robolectric.buildActivity(Page.class, intent).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(page.getApplication());
        LoadingDialogModule module = new LoadingDialogModule(context);
        assertEquals("ECLoading", module.getName());

        // No page in front yet: nothing to show on.
        module.show();
        assertEquals(null, page.loadingHelper);

        context.onHostResume(page);
        module.show();
        assertTrue(page.loadingHelper.isShowing());
        module.hide();
        assertFalse(page.loadingHelper.isShowing());

        // Bridge calls arrive on the JS thread; the dialog is shown on the main thread.
        Thread js = new Thread(module::show);
        js.start();
        js.join();
        ShadowLooper.idleMainLooper();
        assertTrue(page.loadingHelper.isShowing());
    }
}
