/*
 * Exposes one animation resource id from the app's R class.
 */
package app.reactnative;

import com.zalrivik.price.R;

/**
 * Fixed resource id.
 */
public final class StyleResources {
    public static final int styleId = R.anim.rn_trademark_pulse;
}
