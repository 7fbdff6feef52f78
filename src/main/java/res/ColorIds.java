package res;

import com.zalrivik.price.R;

/** Colours of the hq EPC detail list rows (inquiry.partlist.PartViewHolder). */
public final class ColorIds {
    public static final int CHECK_DISABLED = R.color.text_disabled;
    public static final int TEXT_NORMAL = R.color.text_normal;
    public static final int CODE_ACTIVE = R.color.position_text_highlight;
    public static final int CODE_DEFAULT = R.color.position_text;
}
