package hqres;

import com.zalrivik.price.R;

/** View ids the hq screens look up by name. */
public final class ViewIds {
    public static final int tv_back = R.id.tv_back;
    public static final int tv_title = R.id.tv_title;
    public static final int layout_search = R.id.layout_search;
    public static final int et_search = R.id.et_search;
    public static final int tv_voice = R.id.tv_voice;
}
