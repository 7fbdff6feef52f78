package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalrivik.price.R;

import app.dialog2.DialogBuilder;

/**
 * Prompts of the phone number screens.
 */
public class PhoneDialogHelper {

    /**
     * The number already belongs to an account of the named company: the user changes the
     * number (onChangeNumber) or goes on with it and types the code.
     */
    public static void showRebindDialog(Activity activity, String companyName, EditText codeEdit,
                                        DialogInterface.OnClickListener onChangeNumber) {
        new DialogBuilder(activity)
                .setTitle(activity.getString(R.string.user_phone_rebind_title))
                .setMessage(activity.getString(R.string.user_phone_rebind_message, companyName))
                .setNegativeButton(activity.getString(R.string.user_phone_rebind_change), onChangeNumber)
                .setPositiveButton(activity.getString(R.string.user_phone_rebind_continue), (dialog, which) -> {
                    dialog.dismiss();
                    codeEdit.requestFocus();
                })
                .create().show();
    }

    /**
     * The account has no phone to receive the code: it is reset through customer service.
     * Flag 11 is the forgotten-password entry, other flags the account-safety one.
     */
    public static void showPasswordHint(Activity activity, int flag) {
        new DialogBuilder(activity)
                .setTitle(activity.getString(flag == 11 ? R.string.assure_account : R.string.account_safe))
                .setMessage(activity.getString(R.string.user_phone_not_bound))
                .setPositiveButton(activity.getString(R.string.ec_user_confirm), (dialog, which) -> dialog.dismiss())
                .create().show();
    }
}
