package app.content;

import com.zalrivik.price.R;

/** Views of the pull-to-refresh header. */
public final class ViewIds {
    public static final int imageView = R.id.imageView;
    public static final int textView = R.id.textView;
}
