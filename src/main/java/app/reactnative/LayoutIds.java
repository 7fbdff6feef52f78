/*
 * Maps readable names to the layout ids of the React Native screens, dialogs and views; each field
 * holds the int of the R.layout entry it names and nothing else. The simple name is shared with
 * app.resid.LayoutIds, so a file that needs both must qualify one.
 */
package app.reactnative;

import com.zalrivik.price.R;

/**
 * Layouts of the React Native screens, dialogs and views.
 */
public final class LayoutIds {
    public static final int activityVideoPlay = R.layout.rn_activity_video_play;
    public static final int appUpdate = R.layout.rn_dialog_app_update;
    public static final int localUpdate = R.layout.rn_dialog_local_update;
    public static final int joinCompany = R.layout.rn_dialog_join_company;
    public static final int rnWebView = R.layout.rn_web_view;
    public static final int NotificationRemindId = R.layout.rn_notification_remind;
    public static final int trademarkIconLayout = R.layout.rn_trademark_icon;
    public static final int trademarksLayout = R.layout.rn_trademarks;
    public static final int inputEditViewLayout = R.layout.rn_input_edit_view;
    public static final int vinInputLayout = R.layout.rn_vin_input;
}
