package profileres;

import com.zalrivik.price.R;

/** color resources of the profile screens. */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int hotlineColor = R.color.profile_hotline;
}
