/*
 * Checks the AsyncStorage-style bridge module against the app's storage content provider: items
 * are set, read, merged as JSON and removed. Each promise records its resolved value, or the word
 * rejected, in one shared list, so the assertions read the answers by call order.
 */
package com.velrovex.react.module.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.apptype.AppApplication;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.velrovex.storage.CTStorageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeStorageModuleTest {

    /**
     * Holds one entry per promise, in call order: set 0, get 1, set 2, merge 3, get 4, remove 5,
     * get 6, then set 7 and get 8 for the cache key.
     */
    private final List<Object> resolved = new ArrayList<>();

    private Promise promise() {
        return new PromiseImpl(args -> resolved.add(args[0]), args -> resolved.add("rejected"));
    }

    @Test
    public void itemsAreStoredReadAndRemoved() {
        // The storage provider is registered before the module is built, so the module's reads and
        // writes have a provider to reach.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        CECStorageModule module = new CECStorageModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals("ECAsyncStorage", module.getName());

        module.setItem("city", "Hangzhou", promise());
        module.getItem("city", promise());
        module.setItem("address", "{\"city\":\"Hangzhou\"}", promise());
        module.mergeItem("address", "{\"zip\":\"310000\"}", promise());
        module.getItem("address", promise());
        module.removeItem("city", promise());
        module.getItem("city", promise());
        // Setting an item resolves with null, so index 0 holds null rather than the stored value.
        assertEquals(null, resolved.get(0));
        assertEquals("Hangzhou", resolved.get(1));
        // the merge keeps the stored field and adds the new one
        assertEquals("{\"city\":\"Hangzhou\",\"zip\":\"310000\"}", resolved.get(4));
        // Removing a key and then reading it both resolve with null.
        assertNull(resolved.get(5));
        assertNull(resolved.get(6));

        // The quote-detail cache key answers with the session key, not the stored value.
        AppApplication.setSessionKey("session-1");
        module.setItem("CS_CACHE_INQUIRY_QUOTE_DETAIL", "stored", promise());
        module.getItem("CS_CACHE_INQUIRY_QUOTE_DETAIL", promise());
        assertEquals("session-1", resolved.get(8));
    }
}
