package res;

import com.zalrivik.price.R;

/** Layout ids of the uikit views. */
public final class ResLayouts {
    public static final int footLayout = R.layout.uikit_foot_view;
    public static final int tabLayout = R.layout.uikit_inquiry_tab_view;
}
