package res;

import com.zalrivik.price.R;

/** Drawables of the uikit views. */
public final class ResDrawables {
    public static final int tabIconSelected = R.drawable.uikit_tab_icon_selected;
    public static final int tabIconNormal = R.drawable.uikit_tab_icon_normal;
}
