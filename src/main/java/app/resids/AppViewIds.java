package app.resids;

/** Resource ids used by name in the code. */
public final class AppViewIds {
    public static final int recommend_item_view = com.zalrivik.price.R.id.recommend_item_view;
}
