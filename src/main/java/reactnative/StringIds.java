package reactnative;

import com.zalrivik.price.R;

/**
 * Strings of the update dialog.
 */
public final class StringIds {
    public static final int testFlightText = R.string.rn_test_flight_text;
    public static final int updateText = R.string.rn_update_text;
}
