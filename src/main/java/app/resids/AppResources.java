package app.resids;

/** Resource ids grouped by kind, read as AppResources.<Kind>.<name>. */
public final class AppResources {

    public static final class ResourceIdsPrimary {
        public static final int popupAction = com.zalrivik.price.R.layout.popup_action;
    }

    public static final class IdRes {
        public static final int actionThird = com.zalrivik.price.R.id.actionThird;
        public static final int actionSecond = com.zalrivik.price.R.id.actionSecond;
        public static final int actionFirst = com.zalrivik.price.R.id.actionFirst;
    }

    public static final class ColorRes {
        public static final int w = com.zalrivik.price.R.color.divider_w;
    }

    public static final class ArrayIds {
        public static final int sort_keywords = com.zalrivik.price.R.array.sort_keywords;
        public static final int sort_titles = com.zalrivik.price.R.array.sort_titles;
    }
}
