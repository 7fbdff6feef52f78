/*
 * Points the app at a Backend, bootstraps the app, and builds a JsSideContext with an
 * ECUtilModule. It then sends requests through the ECNetwork module as JS would, passing each
 * request as a native map. The callback given to request receives the request's id. The outcome
 * turns up later among the context's emitted events, where awaitEvent polls for the event with a
 * matching requestId and returns its response map. Other tests inspect what the Backend recorded:
 * the method, a JSON body, a multipart body, or no request at all when a form's file part cannot
 * be read.
 */
package com.velrovex.react.module.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;
import com.velrovex.react.JsSideContext;
import com.velrovex.react.module.util.ECUtilModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.quotation4.PlatformUikitRecentQuoteTest;
import backend.Backend;

/**
 * JS's ECNetwork: a request gets an id at once; the server's answer comes back later as a
 * success or fail event carrying that id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeNetworkModuleTest {

    /**
     * Serves the seeded collections and records the requests it receives. It is closed after each
     * test.
     */
    private final Backend backend = new Backend();
    private JsSideContext context;
    private ECUtilModule util;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        AppBootstrap.initialize(app, false);
        context = new JsSideContext(app);
        // The host builds ECUtil with the bridge; the network module emits through it.
        util = new ECUtilModule(context);
    }

    @After
    public void stop() {
        // The util module is destroyed before the Backend is closed.
        util.onCatalystInstanceDestroy();
        backend.close();
    }

    /**
     * Polls for up to 200 rounds of 25 ms, about five seconds. Each round idles the main looper,
     * scans every emit of the given name for a matching requestId, and returns that event's
     * response map. Events for other ids are skipped, so several requests can be awaited in any
     * order. When time runs out it throws an AssertionError naming the event and the id.
     */
    private ReadableMap awaitEvent(String name, int requestId) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (List<Object> call : context.named("emit", name)) {
                ReadableMap event = (ReadableMap) call.get(2);
                if (event.getInt("requestId") == requestId) {
                    return event.getMap("response");
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + name + " for request " + requestId);
    }

    /** The bridge hands a module the JS object as a native map. */
    private static Map<String, Object> map(Object... keysAndValues) {
        // Reads the arguments as key, value pairs: map("url", "/x", "method", "get") gives
        // {url=/x, method=get}. An odd count fails on the last key's missing value, and every key
        // must be a String.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void anAnswerComesAsASuccessEventAndAMissingPathAsAFailEvent() throws Exception {
        // Seeds a config record named contact_number whose value holds a phone field. The first
        // request's path is expected to return this record.
        JsonObject phone = new JsonObject();
        phone.addProperty("phone", "400-800-1234");
        JsonObject config = new JsonObject();
        config.addProperty("name", "contact_number");
        config.add("value", phone);
        backend.collection("config").add(config);

        NetworkModule module = new NetworkModule(context);
        assertEquals("ECNetwork", module.getName());
        List<Object> ids = new ArrayList<>();

        module.request(Arguments.makeNativeMap(map("url", "/public/config/contact_number", "method", "get")),
                args -> ids.add(args[0]));
        module.request(Arguments.makeNativeMap(map("url", "/no_such_path", "method", "get")), args -> ids.add(args[0]));
        // An unknown method builds no call: no id, no event.
        module.request(Arguments.makeNativeMap(map("url", "/no_such_path", "method", "GET")), args -> ids.add(args[0]));
        // Only the two lowercase-method requests got an id, and the second id is larger than the
        // first.
        assertEquals(2, ids.size());
        assertTrue((int) ids.get(1) > (int) ids.get(0));

        ReadableMap success = awaitEvent("didCompleteSuccessResponse", (int) ids.get(0));
        assertEquals(200, success.getInt("status"));
        // The response body sits under data, and the body's own data key holds the seeded value
        // with its phone.
        assertEquals("400-800-1234", success.getMap("data").getMap("data").getString("phone"));
        assertEquals("/public/config/contact_number", success.getMap("config").getString("url"));

        ReadableMap fail = awaitEvent("didCompleteFailResponse", (int) ids.get(1));
        // A failure carries its status twice: as the string code, and as a number nested under
        // response. Its config keeps the method in the lowercase form JS gave.
        assertEquals("404", fail.getString("code"));
        assertEquals(404, fail.getMap("response").getInt("status"));
        assertEquals("get", fail.getMap("config").getString("method"));
    }

    /** A post's data reaches the server as the JSON object JS gave. */
    @Test
    public void aPostSendsItsDataAsAJsonBody() throws Exception {
        NetworkModule module = new NetworkModule(context);
        List<Object> ids = new ArrayList<>();
        module.request(Arguments.makeNativeMap(map("url", "/inquiries/drafts", "method", "post",
                "data", map("vin", "LSVAM4187C2184847"))), args -> ids.add(args[0]));
        // Waits up to about five seconds for the Backend to record the first request. The looper
        // is not idled here because only the outgoing request is checked.
        for (int i = 0; i < 200 && backend.requests.isEmpty(); i++) {
            Thread.sleep(25);
        }
        // JS gave the method as lowercase post, and the server sees POST.
        assertEquals("POST", backend.requests.get(0).method);
        assertEquals("LSVAM4187C2184847", backend.requests.get(0).json().get("vin").getAsString());
    }

    /** A patch whose data is a form goes out as a multipart PATCH. */
    @Test
    public void aPatchWithAFormIsSentAsPatch() throws Exception {
        NetworkModule module = new NetworkModule(context);
        List<Object> parts = new ArrayList<>();
        // Each part is a two-item list of name and value, which is the _parts layout of a React
        // Native FormData object.
        parts.add(Arrays.asList("remark", "前保险杠"));
        module.request(Arguments.makeNativeMap(map("url", "/inquiries/drafts", "method", "patch",
                "data", map("_parts", parts))), args -> { });
        for (int i = 0; i < 200 && backend.requests.isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertEquals("PATCH", backend.requests.get(0).method);
        // The text part's value is found in the raw request body.
        assertTrue(backend.requests.get(0).body.contains("前保险杠"));
    }

    /** A form whose file part cannot be read is not sent without it: no call is made. */
    @Test
    public void aFormWithAnUnreadableFilePartIsNotSent() throws Exception {
        NetworkModule module = new NetworkModule(context);
        List<Object> ids = new ArrayList<>();
        List<Object> parts = new ArrayList<>();
        parts.add(Arrays.asList("remark", "前保险杠"));
        // The file part names a uri at which no file is created, so the part cannot be read.
        parts.add(Arrays.asList("file", map("uri", "file:///sdcard/a.jpg", "name", "a.jpg")));
        module.request(Arguments.makeNativeMap(map("url", "/files/upload", "method", "post",
                "data", map("_parts", parts))), args -> ids.add(args[0]));
        // Both checks run straight after request with no waiting: no id was handed back, and the
        // Backend recorded nothing.
        assertTrue(ids.isEmpty());
        assertTrue(backend.requests.isEmpty());
    }
}
