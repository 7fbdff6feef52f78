package hqres;

import com.zalrivik.price.R;

/** Strings the hq screens use by name. */
public final class StringIds {
    public static final int icon_voice = R.string.icon_voice;
    public static final int epc_image_empty = R.string.empty_title;
}
