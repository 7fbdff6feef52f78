/*
 * Holds the base activity's layout id, taken from the generated R class.
 */
package app.resource;

import com.zalrivik.price.R;

public class LayoutIds {
    public static final int BASE_ACTIVITY = R.layout.cec_base_activity;
}
