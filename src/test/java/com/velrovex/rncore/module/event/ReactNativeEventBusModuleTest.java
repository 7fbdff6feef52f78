/*
 * Checks that emitNativeEvent turns JS calls into ECEvent posts on the default EventBus. A
 * registered listener records every event it receives. A call without an event name must be
 * dropped, while a call without params still posts, with a null param map.
 */
package com.velrovex.rncore.module.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeEventBusModuleTest {

    public static class Listener {
        final List<ECEvent> events = new ArrayList<>();

        /**
         * The default thread mode delivers events on the posting thread, so each event is in the
         * list as soon as emitNativeEvent returns.
         */
        @Subscribe
        public void onEvent(ECEvent event) {
            events.add(event);
        }
    }

    @Test
    public void jsEventsReachTheNativeBus() {
        ECEventBusModule module = new ECEventBusModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        // The default bus is shared by the whole process, so the finally block unregisters the
        // listener even when a call throws.
        try {
            module.emitNativeEvent("cartChanged", JavaOnlyMap.of("count", 3.0));
            module.emitNativeEvent("refresh", null);
            module.emitNativeEvent(null, JavaOnlyMap.of("count", 1.0));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // Three calls produce two events. The nameless third call is the one not posted.
        assertEquals(2, listener.events.size());
        assertEquals("cartChanged", listener.events.get(0).getEventId());
        assertEquals(3.0, listener.events.get(0).getParam().get("count"));
        assertNull(listener.events.get(1).getParam());
    }
}
