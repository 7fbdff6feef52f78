/*
 * Wraps an ARouter Postcard as a RouteBuilder, so callers configure a route through the routing
 * interface instead of the ARouter types. Each with method forwards its argument to the postcard
 * and returns this, so calls can be chained before a navigate method. The navigate methods hand
 * the postcard to ARouter's navigation, and results come back through CallbackAdapter. The adapter
 * wraps each postcard ARouter passes it in a new RouteRequest before it reaches the
 * NavigationListener. The getters read postcard state and feed toString.
 */
package app.route2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velrovex.route.face.ICTProvider;

import java.util.ArrayList;

import routing.NavigationListener;
import routing.RouteBuilder;

public class RouteRequest implements RouteBuilder {
    public Postcard postcard;

    public RouteRequest(Postcard postcard) {
        this.postcard = postcard;
    }

    @Override
    public RouteRequest with(Bundle args) {
        // A null bundle is skipped, leaving the postcard unchanged while the chain still returns
        // this.
        if (args != null) {
            postcard.with(args);
        }
        return this;
    }

    @Override
    public RouteRequest withInt(String key, int value) {
        postcard.withInt(key, value);
        return this;
    }

    @Override
    public RouteRequest withFloat(String key, float value) {
        postcard.withFloat(key, value);
        return this;
    }

    @Override
    public RouteRequest withString(String key, String value) {
        postcard.withString(key, value);
        return this;
    }

    @Override
    public RouteRequest withStringArrayList(String key, ArrayList<String> value) {
        postcard.withStringArrayList(key, value);
        return this;
    }

    @Override
    public RouteRequest withFlags(int flag) {
        postcard.withFlags(flag);
        return this;
    }

    @Override
    public RouteRequest withTransition(int enterAnim, int exitAnim) {
        postcard.withTransition(enterAnim, exitAnim);
        return this;
    }

    @Override
    public Object navigate() {
        // Delegates with a null context, which in turn means a null listener as well.
        return navigate(null);
    }

    @Override
    public Object navigate(Context context) {
        return navigateWithCallback(context, null);
    }

    @Override
    public Object navigateWithCallback(Context context, NavigationListener callback) {
        // Passes -1 as the request code, unlike the Activity overload, which forwards the caller's
        // code. A null listener is still wrapped, and the adapter then ignores every event.
        return ARouter.getInstance().navigation(context, postcard, -1, new CallbackAdapter(callback));
    }

    @Override
    public void navigateForResult(Activity context, final int requestCode) {
        // The Activity-typed context and the int argument select the public overload below, not
        // the overridden Context one.
        navigateWithCallback(context, requestCode, null);
    }

    /**
     * Overload used by navigateForResult; the request code goes to ARouter.getInstance().navigation unchanged.
     */
    public void navigateWithCallback(Activity context, int requestCode, NavigationListener callback) {
        // The result of navigation is discarded here, while the Context overload returns it.
        ARouter.getInstance().navigation(context, postcard, requestCode, new CallbackAdapter(callback));
    }

    @Override
    public String toString() {
        // Builds the text from the getters, then appends Object's own toString of this wrapper on
        // a new line.
        return "ARouterPostcard{" +
                "uri=" + getUri() +
                ", tag=" + getTag() +
                ", mBundle=" + getExtras() +
                ", flags=" + getFlags() +
                ", timeout=" + getTimeout() +
                ", provider=" + getProvider() +
                ", greenChannel=" + isGreenChannel() +
                ", optionsCompat=" + getOptionsBundle() +
                ", enterAnim=" + getEnterAnim() +
                ", exitAnim=" + getExitAnim() +
                "}\n" + super.toString();
    }

    public int getEnterAnim() {
        return postcard.getEnterAnim();
    }

    public int getExitAnim() {
        return postcard.getExitAnim();
    }

    public Bundle getExtras() {
        return postcard.getExtras();
    }

    public int getFlags() {
        return postcard.getFlags();
    }

    public Bundle getOptionsBundle() {
        return postcard.getOptionsBundle();
    }

    public ICTProvider getProvider() {
        // The cast throws ClassCastException if the postcard holds a provider of another type.
        return (ICTProvider) postcard.getProvider();
    }

    public Object getTag() {
        return postcard.getTag();
    }

    public int getTimeout() {
        return postcard.getTimeout();
    }

    public Uri getUri() {
        return postcard.getUri();
    }

    public boolean isGreenChannel() {
        return postcard.isGreenChannel();
    }


    /**
     * An inner, non-static class, so each adapter keeps a reference to the RouteRequest that
     * created it. Its methods still work only with the postcard ARouter passes in.
     */
    public class CallbackAdapter implements NavigationCallback {
        public NavigationListener callback;

        public CallbackAdapter(NavigationListener callback) {
            this.callback = callback;
        }

        @Override
        public void onFound(Postcard postcard) {
            // A null listener turns each of the four callbacks into a no-op.
            if (callback == null) return;
            // A fresh wrapper is built for every event instead of reusing the outer RouteRequest,
            // so the listener sees the postcard ARouter reports.
            callback.onFound(new RouteRequest(postcard));
        }

        @Override
        public void onLost(Postcard postcard) {
            if (callback == null) return;
            callback.onLost(new RouteRequest(postcard));
        }

        @Override
        public void onArrival(Postcard postcard) {
            if (callback == null) return;
            callback.onArrival(new RouteRequest(postcard));
        }

        @Override
        public void onInterrupt(Postcard postcard) {
            if (callback == null) return;
            callback.onInterrupt(new RouteRequest(postcard));
        }
    }
}
