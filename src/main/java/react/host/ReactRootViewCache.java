/*
 * Keeps prebuilt React root views by name and hands each one out once. takeView removes the entry
 * and, if the view's context is a MutableContextWrapper, rebinds that context to the requesting
 * activity. Unknown names return null.
 */
package react.host;

import android.app.Activity;
import android.content.MutableContextWrapper;

import com.facebook.react.ReactRootView;

import java.util.HashMap;
import java.util.Map;

public class ReactRootViewCache {
    public static Map<String, ReactRootView> views = new HashMap<>();

    public static ReactRootView takeView(Activity activity, String name) {
        ReactRootView item = views.remove(name);
        if (item != null && item.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) item.getContext()).setBaseContext(activity);
        }
        return item;
    }
}
