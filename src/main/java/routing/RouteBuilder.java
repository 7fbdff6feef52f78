/*
 * Declares a fluent route request. Each with method returns a RouteBuilder, so extras, flags and a
 * transition chain onto one request, and a navigate call ends the chain.
 */
package routing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * A route request being built: its extras, flags and transition, then navigation.
 */
public interface RouteBuilder {
    RouteBuilder with(Bundle args);

    RouteBuilder withInt(String key, int value);

    RouteBuilder withFloat(String key, float value);

    RouteBuilder withString(String key, String value);

    RouteBuilder withStringArrayList(String key, ArrayList<String> value);

    RouteBuilder withFlags(int flag);

    RouteBuilder withTransition(int enterAnim, int exitAnim);

    Object navigate();

    Object navigate(Context context);

    Object navigateWithCallback(Context context, NavigationListener callback);

    /**
     * Unlike the other navigate methods, which each return an Object, this one returns nothing.
     */
    void navigateForResult(Activity context, int requestCode);
}
