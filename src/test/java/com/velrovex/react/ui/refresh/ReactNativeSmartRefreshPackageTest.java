package com.velrovex.react.ui.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.react.refresh.SmartRefreshPackage;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import refreshconstant.SpinnerStyle;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeSmartRefreshPackageTest {

    @Test
    public void packageGivesTheLayoutAndItsHeader() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ThemedReactContext themed = new ThemedReactContext(context, context);
        SmartRefreshPackage refreshPackage = new SmartRefreshPackage();
        assertEquals("SmartRefreshModule", refreshPackage.createNativeModules(context).get(0).getName());
        List<ViewManager> managers = refreshPackage.createViewManagers(context);

        SmartRefreshManager layoutManager = (SmartRefreshManager) managers.get(0);
        assertEquals("SmartRefreshLayout", layoutManager.getName());
        SwipeRefreshLayout layout = layoutManager.createViewInstance(themed);
        layoutManager.setEnableRefresh(layout, false);
        assertFalse(layout.isEnabled());

        RCTRefreshHeaderManager headerManager = (RCTRefreshHeaderManager) managers.get(1);
        assertEquals("RNRefreshHeader", headerManager.getName());
        RCTRefreshHeader header = headerManager.createViewInstance(themed);
        assertSame(header, header.getView());
        assertEquals(SpinnerStyle.Translate, header.getSpinnerStyle());
        assertEquals(0, header.onFinish(null, true));
    }
}
