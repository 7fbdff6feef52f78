/*
 * Exercises the ECAction module against real activities of a minimal page class. Each page is
 * built with a protocolUri extra and is tracked in the application's activity list, which the
 * module reads as the stack. Callback answers go into one list, so each assertion reads the index
 * that matches the order of the calls. Stack entries run bottom to top and pops finish pages from
 * the top. performWithUri and replaceWithUri start the common RN page from the current page, and
 * replaceWithUri also finishes that page.
 */
package com.velrovex.react.module.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.react.common.CECReactCommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.network.InfraWait;

/**
 * JS's ECAction reads and changes the app's page stack: the pages' module names and protocol
 * URIs, pops, and opening a route URI on top of the current page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeActionModuleTest {

    /** A native page of the app as the router opens it, with its protocol URI. */
    public static class Page extends CECBaseActivity {
    }

    /**
     * Callback values in call order; each test reads them by position.
     */
    private final List<Object> answers = new ArrayList<>();
    private ECActionModule module;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // The stack is this application's list of live pages.
        ActivityStack.activities = AppApplication.getActivities();
        AppBootstrap.initialize(app, false);
        module = new ECActionModule(new ReactApplicationContext(app));
    }

    private Page open(String protocolUri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Page.class).putExtra("protocolUri", protocolUri);
        // setup() runs through resume, so the page is live in the stack when this returns.
        return Robolectric.buildActivity(Page.class, intent).setup().get();
    }

    @Test
    public void stacksLengthAndIndexDescribeTheOpenPages() {
        assertEquals("ECAction", module.getName());
        open("hqdprice://route/rn/OrderList?status=1");
        // Opened second, so this page is the top of the stack.
        open("hqdprice://route/rn/OrderDetail?orderId=9");

        module.getStackLength(args -> answers.add(args[0]));
        // The length counts both open pages.
        assertEquals(2, answers.get(0));

        module.getStacks(args -> answers.add(args[0]));
        ReadableArray stacks = (ReadableArray) answers.get(1);
        assertEquals(2, stacks.size());
        // Index 1 is the top, the last page opened.
        ReadableMap top = stacks.getMap(1);
        assertEquals("OrderDetail", top.getString("moduleName"));
        assertEquals("hqdprice://route/rn/OrderDetail?orderId=9", top.getString("protocol"));
        // Each entry's index equals its position in the array.
        assertEquals(1, top.getInt("index"));
        // moduleName is the path segment after rn, without the query, as OrderList shows.
        assertEquals("OrderList", stacks.getMap(0).getString("moduleName"));

        // The page is found by its URI without the query.
        module.getLastestStackIndex("hqdprice://route/rn/OrderList?status=2", args -> answers.add(args[0]));
        // status=2 still matches the page opened with status=1, which sits at index 0.
        assertEquals(0, answers.get(2));
        module.getLastestStackIndex("hqdprice://route/rn/Cart", args -> answers.add(args[0]));
        // A URI that matches no open page gives -1.
        assertEquals(-1, answers.get(3));
    }

    @Test
    public void popsFinishPagesFromTheTop() {
        Page list = open("hqdprice://route/rn/OrderList");
        Page detail = open("hqdprice://route/rn/OrderDetail");
        Page logistics = open("hqdprice://route/rn/Logistics");

        // Popping one finishes only the top page, logistics, and leaves detail open.
        module.pop(1, false);
        assertTrue(logistics.isFinishing());
        assertFalse(detail.isFinishing());

        // popToTop finishes every page still open, here detail and list.
        module.popToTop();
        assertTrue(detail.isFinishing());
        assertTrue(list.isFinishing());
    }

    @Test
    public void routeUrisOpenTheRnPageOverOrInsteadOfTheCurrentOne() {
        Page current = open("hqdprice://route/rn/OrderList");

        module.performWithUri("hqdprice://route/rn/OrderDetail?orderId=9");
        // Idling lets any work the module posted to the main looper run before the start is polled
        // for.
        ShadowLooper.idleMainLooper();
        InfraWait.until(() -> shadowOf(current).peekNextStartedActivity() != null);
        Intent started = shadowOf(current).getNextStartedActivity();
        // A route URI under rn opens the common RN page, which receives the full URI as its
        // protocolUri.
        assertEquals(CECReactCommonActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("hqdprice://route/rn/OrderDetail?orderId=9", started.getStringExtra("protocolUri"));
        // performWithUri leaves the current page open.
        assertFalse(current.isFinishing());

        module.replaceWithUri("hqdprice://route/rn/Logistics?orderId=9");
        ShadowLooper.idleMainLooper();
        InfraWait.until(() -> shadowOf(current).peekNextStartedActivity() != null);
        started = shadowOf(current).getNextStartedActivity();
        assertEquals("hqdprice://route/rn/Logistics?orderId=9", started.getStringExtra("protocolUri"));
        // replaceWithUri starts the new page from the same current page and finishes that page.
        assertTrue(current.isFinishing());
    }
}
