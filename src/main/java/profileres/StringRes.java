package profileres;

import com.zalrivik.price.R;

/** string resources of the profile screens. */
public final class StringRes {
    private StringRes() {
    }

    public static final int F = R.string.profile_F;
    public static final int T = R.string.profile_T;
    public static final int U = R.string.profile_U;
    public static final int W = R.string.profile_W;
    public static final int c = R.string.profile_c;
    public static final int d0 = R.string.profile_d0;
    public static final int e0 = R.string.profile_e0;
    public static final int f0 = R.string.profile_f0;
    public static final int k = R.string.profile_k;
    public static final int s0 = R.string.profile_s0;
}
