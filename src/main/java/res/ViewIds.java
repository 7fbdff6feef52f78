package res;

import com.zalrivik.price.R;

/** View ids of the EPC image screen. */
public final class ViewIds {
    public static final int epc_image_view = R.id.epc_image_view;
    public static final int guide_known = R.id.guide_known;
    public static final int no_image_view = R.id.no_image_view;
    public static final int part_list = R.id.part_list;
    public static final int placeholder_view = R.id.placeholder_view;
    public static final int result_container = R.id.result_container;
    public static final int state_layout = R.id.state_layout;
}
