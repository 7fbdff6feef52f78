package app.beanresids;

import com.zalrivik.price.R;

/** Resource ids used by name in the code. */
public final class LayoutIds {
    public static final int beanTitleItem = R.layout.item_bean_title;
    public static final int beanTextItem = R.layout.item_bean_text;
}
