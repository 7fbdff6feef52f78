package resids;

/** Resource ids used by name in the code. */
public final class Colors {
    public static final int selectedText = com.zalrivik.price.R.color.selectedText;
    public static final int normalText = com.zalrivik.price.R.color.normalText;
    public static final int stockUnavailable = com.zalrivik.price.R.color.stockUnavailable;
    public static final int stockAvailable = com.zalrivik.price.R.color.stockAvailable;
}
