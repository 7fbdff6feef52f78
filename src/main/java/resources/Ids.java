/*
 * Copies view ids from R, each under its resource's exact name. Renaming an id in a layout
 * requires the same change here.
 */
package resources;

import com.zalrivik.price.R;

/** View ids of the parts catalogue index widgets. */
public final class Ids {
    /**
     * Private, so the class only holds constants and is never instantiated.
     */
    private Ids() {
    }

    public static final int btn_inquiry = R.id.btn_inquiry;
    public static final int car_params_action = R.id.car_params_action;
    public static final int rv_car_params = R.id.rv_car_params;
    public static final int rv_main_group = R.id.rv_main_group;
    public static final int select_badge = R.id.select_badge;
    public static final int tv_back = R.id.tv_back;
    public static final int tv_car_params = R.id.tv_car_params;
    public static final int tv_title = R.id.tv_title;
}
