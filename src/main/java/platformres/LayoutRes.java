package platformres;

import com.zalrivik.price.R;

/** Layouts of the platform screens. */
public final class LayoutRes {
    public static final int webView = R.layout.activity_web_view;
}
