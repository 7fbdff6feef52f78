/*
 * Shows a modal dialog for entering a free-parts amount and a discount percent against a
 * PriceInfo's total, and shows the resulting amount as the user types. The constructor copies the
 * passed PriceInfo into a working copy, and every watcher writes only to that copy. Confirm copies
 * it back and reports four derived numbers to the listener, while cancel discards it. The ratio
 * watcher sets the discount and refreshes the hint, the parts field and the result, and
 * discountWatcher handles typed parts through onDiscountInput. updateResultText holds the shared
 * formula, and bindViews ends by setting the ratio text so that its watcher fills in the first
 * state.
 */
package quote.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView;

import inquiry4.PriceInfo;

import app.log.Logger;

import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResIdsExtra;
import app.resids.ResourceIdsPrimary;

import listener.ViewClickListener;

/**
 * Discount dialog
 */
public class DiscountDialog extends Dialog {

    /**
     * Working copy that the watchers and the list selection edit.
     */
    public PriceInfo workingData;
    /**
     * Caller's object, written only on confirm through copyData.
     */
    public PriceInfo originalData;
    public CECEditAndSelectTextView partsInput;
    public CECEditAndSelectTextView ratioInput;
    public TextView resultView;
    public TextView hintView;
    /**
     * Holds the working copy's total price floored at zero; every result calculation and the parts
     * clamp use it as the total.
     */
    public int maxPercent;
    public String hintText;
    public String hintFormat;

    public DiscountDialog(Context context, PriceInfo priceInfo, DiscountConfirmListener listener) {
        super(context, ResIdsExtra.dialogStyle);
        // Edits go to a copy that is written back to the original on confirm
        originalData = priceInfo;
        workingData = new PriceInfo();
        copyData(originalData, workingData);
        
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsPrimary.discountDialogLayout, null);
        partsInput = view.findViewById(IdRes.partsInputId);
        ratioInput = view.findViewById(IdRes.ratioInputId);
        resultView = view.findViewById(IdRes.resultViewId);
        hintView = view.findViewById(IdRes.hintViewId);
        hintText = context.getString(ResIds.noDiscountText);
        hintFormat = context.getString(ResIds.discountFormat);
        
        // bindViews needs the four views and both hint strings assigned above, because its last
        // step fires the ratio watcher, which reads them.
        bindViews(view, workingData, listener);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setLayout((int) (DensityUtil.dpToPx(context, 305F)), (int) (DensityUtil.dpToPx(context, 273.5f)));
        }
        // Back presses and outside taps do not close it, so only the two buttons end the dialog.
        setCancelable(false);
    }

    /**
     * Subtracts the rounded discount from the total, then the free input, and floors the result at
     * zero. Example: total 1000, percent 90, free 200 gives round(10 * 1000 / 100) = 100, a limit
     * of 900 and a result of 700; with free 950 the result would be -50, so 0 is shown.
     */
    public static void updateResultText(int totalPrice, int freeInput, int discountPercent, TextView resultView) {
        int discountLimit = totalPrice - Math.round(((100 - discountPercent) * totalPrice) / 100.0f);
        int result = discountLimit - freeInput;
        if (result < 0) {
            result = 0;
        }
        resultView.setText(NumberUtils.formatWithCurrency(result));
    }

    /**
     * Copies seven fields one by one, in both directions: original to working copy in the
     * constructor, and back on confirm.
     */
    public final void copyData(PriceInfo source, PriceInfo target) {
        target.setNeedPrice(source.getNeedPrice());
        target.setFreeWay(source.getFreeWay());
        target.setInputFree(source.getInputFree());
        target.setDiscount(source.getDiscount());
        target.setExpiresIn(source.getExpiresIn());
        target.setNeedCount(source.getNeedCount());
        target.setWorkPrice(source.getWorkPrice());
    }

    /**
     * Returns 100 for null or empty text and for text that Integer.parseInt rejects, such as
     * non-digits or values beyond int range; rejected text is logged.
     */
    public final int parsePercentOrDefault(String text) {
        int value = 100;
        if (!TextUtils.isEmpty(text)) {
            try {
                value = Integer.parseInt(text);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
        return value;
    }

    public final void bindViews(View view, PriceInfo priceInfo, DiscountConfirmListener listener) {
        int total = priceInfo.getTotalPrice();
        // A negative total becomes 0, which then also caps the parts input at 0.
        maxPercent = total < 0 ? 0 : total;
        int initialParts = priceInfo.getFreeRemainder();
        if (initialParts > maxPercent) {
            initialParts = maxPercent;
        }
        // Set before discountWatcher is attached, so the initial value does not switch the free
        // way to 100 or write inputFree.
        partsInput.setText(String.valueOf(initialParts));
        InputFieldHelper.setupSimpleList(partsInput);
        // discountWatcher is a field initializer, so it already exists here; Java runs field
        // initializers before the constructor body.
        partsInput.addTextWatcher(discountWatcher);
        partsInput.setTextEventListener(new CECEditAndSelectTextView.TextEventListener() {
            @Override
            public void onItemSelected(int position, String name) {
                // List positions map to free way 1, 2, 3 and so on.
                priceInfo.setFreeWay(position + 1);
                // Detached while the text is replaced, so discountWatcher does not overwrite the
                // chosen free way with 100; the result is then refreshed by calling
                // onDiscountInput directly.
                partsInput.removeTextWatcher(discountWatcher);
                partsInput.setText(String.valueOf(priceInfo.getFreeRemainder()));
                int remaining = priceInfo.getFreeRemainder();
                onDiscountInput(String.valueOf(remaining), remaining);
                partsInput.addTextWatcher(discountWatcher);
            }

            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(partsInput.getText())) {
                    partsInput.setText(String.valueOf(0));
                }
            }
        });
        InputFieldHelper.setupPercentField(ratioInput);
        ratioInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // An empty field counts as 100, the same default as parsePercentOrDefault.
                int percent = s.length() == 0 ? 100 : parsePercentOrDefault(content);
                priceInfo.setDiscount(percent);
                int freeCount = priceInfo.getFreeRemainder();
                int freeWay = priceInfo.getFreeWay();
                // Only free ways 1 to 3 refill the parts field from the remainder; after manual
                // typing the free way is 100 and the typed value stays.
                if (freeWay > 0 && freeWay < 4) {
                    partsInput.removeTextWatcher(discountWatcher);
                    partsInput.setText(String.valueOf(freeCount));
                    partsInput.addTextWatcher(discountWatcher);
                }
                if (percent >= 100) {
                    hintView.setText(hintText);
                } else {
                    // The hint shows the percent in tenths: 80 gives "8", 85 gives "8.5".
                    String percentText = (percent % 10 == 0) ? String.valueOf(percent / 10) : String.valueOf((float) percent / 10f);
                    hintView.setText(String.format(hintFormat, percentText));
                }
                updateResultText(maxPercent, freeCount, percent, resultView);
            }
        });
        Button cancelBtn = view.findViewById(IdRes.cancelButtonId);
        cancelBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Closes without copyData, so the caller's PriceInfo keeps its earlier values.
                DiscountDialog.this.dismiss();
            }
        });
        Button confirmBtn = view.findViewById(IdRes.confirmButtonId);
        confirmBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                DiscountDialog.this.dismiss();
                int inputValue = 0;
                // Confirm reads the current text of both fields, not the working copy; empty or
                // unparseable parts count as 0, and an empty or unparseable ratio counts as 100.
                String inputText = partsInput.getText();
                if (inputText.length() > 0) {
                    try {
                        inputValue = Integer.parseInt(inputText);
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }
                int ratioValue = 100;
                String ratioText = ratioInput.getText();
                if (ratioText.length() > 0) {
                    try {
                        ratioValue = Integer.parseInt(ratioText);
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }
                // Same formula as updateResultText. Example: total 1000, ratio 90, input 200 gives
                // a limit of 900, remaining 700 and freeRemaining 1000 - 700 - 200 = 100, so the
                // listener gets (200, 100, 90, 700).
                int discountLimit = maxPercent - Math.round(maxPercent * (100 - ratioValue) / 100.0f);
                int remaining = discountLimit - inputValue;
                if (remaining < 0) {
                    remaining = 0;
                }
                int freeRemaining = maxPercent - remaining - inputValue;
                copyData(workingData, originalData);
                if (listener != null) {
                    listener.onConfirm(inputValue, freeRemaining, ratioValue, remaining);
                }
            }
        });
        // Done last, after all listeners exist, so the ratio watcher runs once and sets the hint,
        // the parts field and the result for the starting discount.
        this.ratioInput.setText(String.valueOf(priceInfo.getDiscount()));
    }

    /**
     * Called from discountWatcher and from list selection with the parsed parts value; empty text
     * shows the result with no free input.
     */
    public final void onDiscountInput(String text, int freeValue) {
        if (TextUtils.isEmpty(text)) {
            int ratio = parsePercentOrDefault(ratioInput.getText());
            updateResultText(maxPercent, 0, ratio, resultView);
            return;
        }
        // Strip leading zeros; setting the text triggers this again
        boolean hasZeroPrefix = false;
        // A single character is never stripped, so "0" stays. "007" is rewritten to "7", and
        // setting that text re-enters this method through discountWatcher, which then does the
        // real update.
        if (text.length() > 1) {
            while (text.length() > 1 && text.startsWith("0")) {
                text = text.substring(1);
                hasZeroPrefix = true;
            }
            if (hasZeroPrefix) {
                partsInput.setText(text);
                return;
            }
        }
        // A value above the total is replaced by the total; that setText fires discountWatcher
        // again, which then updates the result.
        if (freeValue > maxPercent) {
            partsInput.setText(String.valueOf(maxPercent));
        } else {
            int ratio = parsePercentOrDefault(ratioInput.getText());
            updateResultText(maxPercent, freeValue, ratio, resultView);
        }
    }

    /**
     * Handles typed parts: text that is not an integer is ignored entirely, and empty text counts
     * as 0.
     */
    public TextWatcher discountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int freeValue = 0;
            if (!TextUtils.isEmpty(text)) {
                boolean isNumber = true;
                try {
                    freeValue = Integer.parseInt(text);
                } catch (Exception e) {
                    isNumber = false;
                    Logger.debug(e.getMessage());
                }
                if (!isNumber) {
                    return;
                }
            }
            // Marks the working copy as manually entered with free way 100, outside the 1 to 3
            // range that the ratio watcher refills.
            workingData.setFreeWay(100);
            workingData.setInputFree(freeValue);
            onDiscountInput(text, freeValue);
        }
    };

    /**
     * Receives, in order, the parts input, the total minus the result and the input, the discount
     * percent, and the displayed result.
     */
    public interface DiscountConfirmListener {
        void onConfirm(int freeInput, int discountAfter, int discountRatio, int discountForTotal);
    }

    public static void showDialog(Context context, PriceInfo priceInfo, DiscountConfirmListener listener) {
        Dialog dialog = new DiscountDialog(context, priceInfo, listener);
        dialog.show();
    }
}
