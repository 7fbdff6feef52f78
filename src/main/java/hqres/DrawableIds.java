package hqres;

import com.zalrivik.price.R;

/** Drawables the hq screens use by name. */
public final class DrawableIds {
    public static final int icon_voice_input = R.drawable.icon_voice_input;
    public static final int icon_back = R.drawable.icon_back;
    // part image screen (HqCECEpcImageActivity): the state drawables of the EPC image page
    public static final int img_empty = R.drawable.epc_empty_image;
    public static final int img_load_error = R.drawable.page_state_error_image;
}
