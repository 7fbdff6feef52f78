package hqres;

import com.zalrivik.price.R;

/** View ids the hq screens look up by name. */
public final class ViewIds {
    public static final int tv_back = R.id.tv_back;
    public static final int tv_title = R.id.tv_title;
    public static final int layout_search = R.id.layout_search;
    public static final int et_search = R.id.et_search;
    public static final int tv_voice = R.id.tv_voice;
    // part image screen (layout activity_epc_image, shared with the EPC image page)
    public static final int iv_placeholder = R.id.no_image_view;
    public static final int epc_image_view = R.id.epc_image_view;
    public static final int layout_empty = R.id.placeholder_view;
    public static final int layout_parts = R.id.result_container;
    public static final int rv_parts = R.id.part_list;
    public static final int layout_state = R.id.state_layout;
    // hq replacement require screen (layout activity_replacement_require)
    public static final int addAccessTitleBar = R.id.titleBar;
    public static final int searchView = R.id.searchView;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int bottomLayout = R.id.llBottom;
    public static final int submitButton = R.id.btn_next;
    public static final int submitContainer = R.id.llBottom;
}
