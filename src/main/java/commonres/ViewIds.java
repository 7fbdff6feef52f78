/*
 * Re-exports eight view ids from the app's R class as static constants, each equal to the R.id
 * field of the same name.
 */
package commonres;

import com.zalrivik.price.R;

/** View ids of the part selection rows. */
public final class ViewIds {
    public static final int check_box = R.id.check_box;
    public static final int tv_action = R.id.tv_action;
    public static final int tv_added_status = R.id.tv_added_status;
    public static final int tv_info = R.id.tv_info;
    public static final int tv_name = R.id.tv_name;
    public static final int tv_oe_number = R.id.tv_oe_number;
    public static final int tv_reason = R.id.tv_reason;
    public static final int view_detail = R.id.view_detail;
}
