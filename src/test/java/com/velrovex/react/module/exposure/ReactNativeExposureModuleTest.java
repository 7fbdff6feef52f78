package com.velrovex.react.module.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.react.ui.widget.exposure.CECExposureViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.exposure.ExposureBean;
import app.exposure2.ExposureManager;

/**
 * JS's ECExposeManager lets a page's exposed elements be exposed again (when the page shows
 * again), for a named page or the page in front, and forgets a closed page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeExposureModuleTest {

    /** A native page of the app as the router opens it. */
    public static class Page extends CECBaseActivity {
    }

    private static ExposureBean exposed(String page, String id) {
        ExposureBean bean = new ExposureBean();
        bean.setExposureId(id);
        bean.setExposeCount(1);
        bean.setCanExpose(false);
        ExposureManager.Companion.getInstance().addExposureId(id);
        ExposureManager.Companion.getInstance().addBean(page, bean);
        return bean;
    }

    @Test
    public void exposedElementsAreResetAndClosedPagesForgotten() {
        ActivityStack.activities = AppApplication.getActivities();
        CECExposureModule module = new CECExposureModule(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()), new CECExposureViewManager());
        assertEquals("ECExposeManager", module.getName());
        String named = "ExposureList" + System.nanoTime();
        ExposureBean banner = exposed(named, named + "-banner");

        module.resetPage(named);
        assertEquals(0, banner.getExposeCount());
        assertTrue(banner.getCanExpose());

        // The page in front is the RN module of the top page.
        String front = "ExposureFront" + System.nanoTime();
        ExposureBean card = exposed(front, front + "-card");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class)
                .putExtra("protocolUri", "hqdprice://route/rn/" + front);
        Robolectric.buildActivity(Page.class, intent).setup();
        module.resetCurrentPage();
        assertTrue(card.getCanExpose());

        module.removePage(named);
        assertTrue(ExposureManager.Companion.getInstance().getPageList(named).isEmpty());
        assertFalse(ExposureManager.Companion.getInstance().getPageList(front).isEmpty());
    }
}
