/*
 * Collects the string ids of the profile screens as static constants, each taken from a resource
 * whose name has the profile prefix. The private constructor blocks instances, so the class serves
 * only as a namespace for these ids.
 */
package profileres;

import com.zalrivik.price.R;

/** string resources of the profile screens. */
public final class StringRes {
    private StringRes() {
    }

    public static final int contactService = R.string.profile_contact_service;
    public static final int addressTitle = R.string.profile_address_title;
    public static final int hotlineNotice = R.string.profile_hotline_notice;
    public static final int dialHotlineConfirm = R.string.profile_dial_hotline_confirm;
    public static final int confirm = R.string.profile_confirm;
    public static final int addressEmptyTip = R.string.profile_address_empty_tip;
    public static final int nameEmptyTip = R.string.profile_name_empty_tip;
    public static final int phoneEmptyTip = R.string.profile_phone_empty_tip;
    public static final int cancel = R.string.profile_cancel;
    public static final int saveSuccess = R.string.profile_save_success;
}
