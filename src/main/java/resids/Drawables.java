package resids;

/** Resource ids used by name in the code. */
public final class Drawables {
    public static final int selectedBackground = com.zalrivik.price.R.drawable.selected_background;
    public static final int normalBackground = com.zalrivik.price.R.drawable.normal_background;
}
