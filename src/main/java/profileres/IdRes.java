/*
 * Groups the view ids of the profile screens as static constants in a class whose private
 * constructor blocks instances, so code refers to them through this one holder.
 */
package profileres;

import com.zalrivik.price.R;

/** id resources of the profile screens. */
public final class IdRes {
    private IdRes() {
    }

    public static final int contactName = R.id.profile_contact_name;
    public static final int contactPhone = R.id.profile_contact_phone;
    public static final int contactAddress = R.id.profile_contact_address;
    public static final int addressAction = R.id.profile_address_action;
    public static final int submitButton = R.id.profile_submit;
    public static final int hotline = R.id.profile_hotline;
    /**
     * From here on, each constant keeps its resource's own name, which has no profile prefix.
     */
    public static final int btn_go_home = R.id.btn_go_home;
    public static final int btn_secondary = R.id.btn_secondary;
    public static final int iv_empty = R.id.iv_empty;
    public static final int ll_content = R.id.ll_content;
    public static final int tv_subtitle = R.id.tv_subtitle;
    public static final int tv_title = R.id.tv_title;
}
