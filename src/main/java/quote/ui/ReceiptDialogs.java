/*
 * Shows a non-cancelable dialog that edits a QuoteSettings object in place. Two icons form a
 * mutually exclusive purchase or 4S choice, with two rate fields and an expiry field in days below
 * them. Icon taps write the selection into settings at once, so it holds even if the user then
 * cancels, while rates and expiry are parsed and written only on confirm. Confirm hands the same
 * settings object to the callback and closes the dialog.
 */
package quote.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView;

import app.log.Logger;

import app.brivora.QuoteSettings;

import app.res.StringRes;

import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

import listener.ViewClickListener;

/**
 * Dialog for purchase / 4S selection, their rates and the expiry in days
 */
public class ReceiptDialogs {

    /**
     * Wires every view of the inflated layout to the given settings, and expects the layout to
     * contain each id it looks up.
     */
    public static void bindDialogButtons(View dialogView, Dialog dialog, QuoteSettings settings, ReceiptResultCallback callback) {
        ImageView purchaseIcon = dialogView.findViewById(IdRes.purchaseIconId);
        ImageView fourSIcon = dialogView.findViewById(IdRes.fourSIconId);
        purchaseIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Tapping the choice that is already selected does nothing; otherwise both flags
                // and both icons flip together, so exactly one is checked.
                if (settings.isSelectedPurchase()) {
                    return;
                }
                settings.setSelectedPurchase(true);
                settings.setSelected4s(false);
                // Update UI: set purchase selected, 4S unselected
                purchaseIcon.setImageResource(DrawableRes.checkedIcon);
                fourSIcon.setImageResource(DrawableRes.uncheckedIcon);
            }
        });
        // Set initial selection state for purchase icon
        if (settings.isSelectedPurchase()) {
            purchaseIcon.setImageResource(DrawableRes.checkedIcon);
        } else {
            purchaseIcon.setImageResource(DrawableRes.uncheckedIcon);
        }
        fourSIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (settings.isSelected4s()) {
                    return;
                }
                settings.setSelected4s(true);
                settings.setSelectedPurchase(false);
                // Update UI: set 4S selected, purchase unselected
                purchaseIcon.setImageResource(DrawableRes.uncheckedIcon);
                fourSIcon.setImageResource(DrawableRes.checkedIcon);
            }
        });
        // Set initial selection state for 4S icon
        if (settings.isSelected4s()) {
            fourSIcon.setImageResource(DrawableRes.checkedIcon);
        } else {
            fourSIcon.setImageResource(DrawableRes.uncheckedIcon);
        }
        CECEditAndSelectTextView rateOfPurchase = dialogView.findViewById(IdRes.purchaseRateInputId);
        InputFieldHelper.setupRateField(rateOfPurchase);
        rateOfPurchase.setText(String.valueOf(settings.getRateOfPurchase()));
        CECEditAndSelectTextView rateOf4s = dialogView.findViewById(IdRes.fourSRateInputId);
        InputFieldHelper.setupRateField(rateOf4s);
        rateOf4s.setText(String.valueOf(settings.getRateOf4s()));
        CECEditAndSelectTextView expiresIn = dialogView.findViewById(IdRes.expiresInputId);
        // Entry is limited to two digits clamped to 99. Integer division below drops partial days:
        // 129600000 ms, which is 1.5 days, shows as 1.
        InputFieldHelper.setupTwoDigitField(expiresIn);
        // Expiry is stored in milliseconds and shown in days
        expiresIn.setText(String.valueOf(settings.getExpiresIn() / 86400000L));
        Button cancelBtn = dialogView.findViewById(IdRes.cancelButtonId);
        cancelBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirmBtn = dialogView.findViewById(IdRes.confirmButtonId);
        confirmBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Each field follows the same rule: empty text stores 0, and unparseable text is
                // logged and also stores 0.
                String purchaseRate = rateOfPurchase.getText();
                if (TextUtils.isEmpty(purchaseRate)) {
                    settings.setRateOfPurchase(0);
                } else {
                    int rate = 0;
                    try {
                        rate = Integer.parseInt(purchaseRate);
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                    settings.setRateOfPurchase(rate);
                }
                String fourSRate = rateOf4s.getText();
                if (TextUtils.isEmpty(fourSRate)) {
                    settings.setRateOf4s(0);
                } else {
                    int rate = 0;
                    try {
                        rate = Integer.parseInt(fourSRate);
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                    settings.setRateOf4s(rate);
                }
                String days = expiresIn.getText();
                if (TextUtils.isEmpty(days)) {
                    settings.setExpiresIn(0L);
                } else {
                    int day = 0;
                    try {
                        day = Integer.parseInt(days);
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                    // The long literal makes the product a long; in int arithmetic 30 days would
                    // be 2,592,000,000, beyond the int maximum.
                    settings.setExpiresIn(day * 86400000L);
                }
                // The callback gets the same object that was edited, before the dialog closes.
                callback.onResult(settings);
                dialog.dismiss();
            }
        });
    }

    public interface ReceiptResultCallback {
        void onResult(QuoteSettings settings);
    }

    public static void showReceiptDialog(Activity activity, QuoteSettings settings, ReceiptResultCallback callback) {
        // If any argument is null, nothing is shown and the callback is never called.
        if (activity == null || settings == null || callback == null) return;
        Dialog dialog = new Dialog(activity, StringRes.promptTextRes);
        View dialogView = LayoutInflater.from(activity).inflate(ResourceIdsPrimary.settingsDialogLayout, null);
        bindDialogButtons(dialogView, dialog, settings, callback);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Fixed size of 305 by 294 dp, applied after show.
            window.setLayout((int) DensityUtil.dpToPx(activity, 305F), (int) DensityUtil.dpToPx(activity, 294F));
        }
    }
}
