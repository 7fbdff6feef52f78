package profileres;

import com.zalrivik.price.R;

/** id resources of the profile screens. */
public final class IdRes {
    private IdRes() {
    }

    public static final int Z0 = R.id.profile_Z0;
    public static final int a1 = R.id.profile_a1;
    public static final int b1 = R.id.profile_b1;
    public static final int b = R.id.profile_b;
    public static final int c = R.id.profile_c;
    public static final int c1 = R.id.profile_c1;
    public static final int btn_go_home = R.id.btn_go_home;
    public static final int btn_secondary = R.id.btn_secondary;
    public static final int iv_empty = R.id.iv_empty;
    public static final int ll_content = R.id.ll_content;
    public static final int tv_subtitle = R.id.tv_subtitle;
    public static final int tv_title = R.id.tv_title;
}
