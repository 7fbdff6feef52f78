/*
 * Checks the notification reminder view's two click paths. The manager exports onOpen and onClose
 * as bubbling events, and the view takes Kotlin callbacks for open and close. Clicking the text
 * and the close controls must record "open" and then a single "close".
 */
package com.velrovex.react.ui.widget.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.reactnative.ViewIds;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeNotificationViewManagerTest {

    @Test
    public void titleOpensAndCloseAreaCloses() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CECReactNotificationManager manager = new CECReactNotificationManager();
        assertEquals("ECNotiRemindView", manager.getName());
        Map<String, Object> events = manager.getExportedCustomBubblingEventTypeConstants();
        assertTrue(events.containsKey("onClose") && events.containsKey("onOpen"));

        // The application context is used as the base, so no activity is needed to build this
        // view.
        CECNotificationView view = manager.createViewInstance(new ThemedReactContext(context, context));
        List<String> clicks = new ArrayList<>();
        // The callbacks are Kotlin function types, so each Java lambda must return Unit.INSTANCE.
        view.setOnOpenClick(() -> { clicks.add("open"); return kotlin.Unit.INSTANCE; });
        view.setOnCloseClick(() -> { clicks.add("close"); return kotlin.Unit.INSTANCE; });
        view.findViewById(ViewIds.NotificationTextId).performClick();
        view.findViewById(ViewIds.NotificationCloseIconId).performClick();
        view.findViewById(ViewIds.NotificationCloseViewId).performClick();
        // Three clicks leave only two entries. Between them, the close icon and the close view
        // fire onCloseClick once, and the order shows open happened first.
        assertEquals(List.of("open", "close"), clicks);
    }
}
