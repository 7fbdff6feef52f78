/*
 * Stand-in for the swipe-back library's entry point (see com.fenrezo.slider.a_2): lets the user
 * close the activity by sliding it away, through Slidr.
 */
package swipeback;

import android.app.Activity;

import com.fenrezo.slider.a_2;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

public final class SliderUtils {

    private SliderUtils() {
    }

    public static void bindSlider(Activity activity, a_2 options) {
        Slidr.attach(activity, new SlidrConfig.Builder().position(SlidrPosition.LEFT).edge(options.edgeOnly).build());
    }
}
