/*
 * Checks the ECNetInfo module in two ways. Its promise-based state query follows whatever active
 * network the shadow ConnectivityManager reports. A connectivity broadcast makes it emit a network
 * change event through the bridge. A connected Wi-Fi network answers connected with type wifi, and
 * no active network answers not connected with type none.
 */
package com.velrovex.react.module.netinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.velrovex.react.ReactNativeJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeNetInfoModuleTest {

    @Test
    public void stateFollowsTheConnection() {
        // Both answers collect here: index 0 holds the Wi-Fi state and index 1 the no-network
        // state.
        List<Object> resolved = new ArrayList<>();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CECNetworkInfoModule module = new CECNetworkInfoModule(context);
        assertEquals("ECNetInfo", module.getName());
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected Wi-Fi network with subtype 0, marked as available.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        module.getNetInfoState(new PromiseImpl(args -> resolved.add(args[0]), null));
        assertTrue(((ReadableMap) resolved.get(0)).getBoolean("isConnected"));
        assertEquals("wifi", ((ReadableMap) resolved.get(0)).getString("type"));

        // There is no active network at all, which is different from a disconnected one.
        shadowOf(manager).setActiveNetworkInfo(null);
        module.getNetInfoState(new PromiseImpl(args -> resolved.add(args[0]), null));
        assertFalse(((ReadableMap) resolved.get(1)).getBoolean("isConnected"));
        assertEquals("none", ((ReadableMap) resolved.get(1)).getString("type"));
    }

    @Test
    public void connectionChangesReachJs() {
        // The bridge records each JS call, and attach returns a context whose JS calls go to it.
        ReactNativeJsBridge js = new ReactNativeJsBridge();
        ReactApplicationContext context = js.attach(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // Building the module is the only setup before the broadcast, so the module must start
        // listening for connectivity changes on its own.
        new CECNetworkInfoModule(context);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        // Idling the main looper lets the broadcast be delivered and handled before the recorded
        // calls are read.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Each recorded call is laid out as module name, method, event name, then the payload map.
        assertEquals("RCTDeviceEventEmitter", js.calls.get(0).get(0));
        assertEquals("emit", js.calls.get(0).get(1));
        assertEquals(CECNetworkInfoModule.EVENT_NAME_NETWORK_CHANGE, js.calls.get(0).get(2));
        assertFalse(((ReadableMap) js.calls.get(0).get(3)).getBoolean("isConnected"));
    }
}
