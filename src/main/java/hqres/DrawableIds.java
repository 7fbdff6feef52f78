package hqres;

import com.zalrivik.price.R;

/** Drawables the hq screens use by name. */
public final class DrawableIds {
    public static final int icon_voice_input = R.drawable.icon_voice_input;
    public static final int icon_back = R.drawable.icon_back;
}
