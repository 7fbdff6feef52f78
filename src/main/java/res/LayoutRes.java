/*
 * Layout ids for the privacy and after-sale policy dialogs, the account screens, the payment
 * password editor, lottery details, the replacement quotation fragment, the publish views, and the
 * e-sign and face-check pages.
 */
package res;

import com.zalrivik.price.R;

public class LayoutRes {
    public static final int privacyPolicyDialog = R.layout.cec_privacy_policy_dialog;
    public static final int afterSalePolicyDialog = R.layout.cec_after_sale_policy_dialog;
    /**
     * Two naming styles sit side by side here. Some constants keep the layout's file name, and
     * others use a shorter camel-case name, so search for both when looking up a layout.
     */
    public static final int user_activity_change_pwd = R.layout.user_activity_change_pwd;
    public static final int activity_bind_phone = R.layout.activity_bind_phone;
    public static final int loginExpire = R.layout.user_activity_login_expire;
    public static final int paymentPasswordLayout = R.layout.user_payment_password_edit;
    public static final int activityLotteryDetail = R.layout.user_activity_lottery_detail;
    public static final int fragment_replacement_quotation = R.layout.fragment_replacement_quotation;
    public static final int requirementsView = R.layout.publish_requirements_view;
    public static final int originalPieceIntro = R.layout.publish_original_piece_intro;
    public static final int insuranceChooser = R.layout.publish_insurance_chooser;
    public static final int wishESign = R.layout.user_activity_wish_e_sign;
    public static final int livingFaceH5 = R.layout.user_activity_living_face_h5;
}
