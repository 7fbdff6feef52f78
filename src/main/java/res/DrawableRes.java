package res;

import com.zalrivik.price.R;

public class DrawableRes {
    public static final int dialogBackground = R.drawable.cec_dialog_background;
}
