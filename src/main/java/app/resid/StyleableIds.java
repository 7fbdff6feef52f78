package app.resid;

public final class StyleableIds {
    /** The record progress ring's attributes (progress colour, stroke width, track colour). */
    public static final int[] styleableAttrs = com.zalrivik.price.R.styleable.CassCircleProgress;
    public static final int firstIndex = com.zalrivik.price.R.styleable.CassCircleProgress_cass_progress_color;
    public static final int secondIndex = com.zalrivik.price.R.styleable.CassCircleProgress_cass_progress_width;
    public static final int thirdIndex = com.zalrivik.price.R.styleable.CassCircleProgress_cass_track_color;
    /**
     * Ids stay in ascending order. The index constants below are positions in this array.
     */
    public static final int[] attrs_7f04037d = {2130969469, 2130969470, 2130969893};
    // Positions of the attributes within attrs_7f04037d
    public static final int index_7f04037d = 0;
    public static final int index_7f04037e = 1;
    public static final int index_7f040525 = 2;
    /**
     * Reordering this array would make the index constants below point at the wrong attributes.
     */
    public static final int[] attrs_7f0402a5 = {2130969253, 2130969254, 2130969479, 2130969503, 2130969504};
    // Positions of the attributes within attrs_7f0402a5
    public static final int index_7f0402a5 = 0;
    public static final int index_7f0402a6 = 1;
    public static final int index_7f040387 = 2;
    public static final int index_7f04039f = 3;
    public static final int index_7f0403a0 = 4;
}
