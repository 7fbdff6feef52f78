/*
 * Checks that the IntentData module resolves JS's request with the extras of the context's current
 * activity. Before the context has a current activity, the promise resolves with an empty map.
 * After onHostResume hands it the activity, the orderId string and count int extras come back with
 * their types kept.
 */
package com.velrovex.react.ec.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeIntentDataModuleTest {

    @Test
    public void extrasOfTheOpeningIntentReachJs() {
        List<Object> resolved = new ArrayList<>();
        Intent intent = new Intent().putExtra("orderId", "A-1").putExtra("count", 2);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        IntentDataModule module = new IntentDataModule(context);
        assertEquals("IntentData", module.getName());

        // Only the resolved value is collected, at the next index of the list.
        module.getIntentData(new PromiseImpl(args -> resolved.add(args[0]), null));
        // With no current activity the answer is an empty map, not a rejection.
        assertFalse(((ReadableMap) resolved.get(0)).keySetIterator().hasNextKey());

        // Makes the activity the context's current one, whose intent the module then reads.
        context.onHostResume(activity);
        module.getIntentData(new PromiseImpl(args -> resolved.add(args[0]), null));
        ReadableMap data = (ReadableMap) resolved.get(1);
        assertEquals("A-1", data.getString("orderId"));
        // The int extra arrives as a number readable with getInt.
        assertEquals(2, data.getInt("count"));
    }
}
