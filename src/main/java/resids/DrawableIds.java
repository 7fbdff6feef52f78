package resids;

/** Drawables used by name in the code. */
public final class DrawableIds {
    public static final int transparentBackground = android.R.color.transparent;
}
