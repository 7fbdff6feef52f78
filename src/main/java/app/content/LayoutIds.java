package app.content;

import com.zalrivik.price.R;

/** Layouts of the pull-to-refresh header. */
public final class LayoutIds {
    public static final int content = R.layout.cass_refresh_head;
}
