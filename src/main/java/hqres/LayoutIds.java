package hqres;

import com.zalrivik.price.R;

/** Layouts the hq screens inflate by name. */
public final class LayoutIds {
    public static final int view_add_access_title_bar = R.layout.view_add_access_title_bar;
    public static final int activity_epc_image = R.layout.activity_epc_image;
}
