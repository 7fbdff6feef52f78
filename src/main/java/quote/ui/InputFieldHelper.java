/*
 * Configures CECEditAndSelectTextView fields for numeric entry. Each setup method loads a
 * drop-down list from a string array resource, sets number input and often a length limit, then
 * adds a watcher and a focus listener. The watchers clamp typed values through applyLimit100 or
 * applyLimit99, which rewrite the field text and so re-trigger the same watcher until the text
 * stops changing. On focus loss an empty field gets a default: 100 for percent fields, 0 for rate
 * and two-digit fields. styleField and setupSpinnerField also hook the field into the host
 * activity when its context is a CECCarOwnerQuoteActivity.
 */
package quote.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.share.renriLix.CECCarOwnerQuoteActivity;
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView;

import java.util.Arrays;
import java.util.List;

import app.log.Logger;

import app.resids.ArrayIds;
import app.resids.DrawableRes;
import app.resids.ResIds;

import androidx.core.content.ContextCompat;

/**
 * Helper for input field configurations
 */
public class InputFieldHelper {

    /**
     * Clamps the text to 100 and strips leading zeros. Text of one character is skipped, since it
     * can't exceed 100 or carry a strippable zero. Example: "150" becomes "100" and "050" becomes
     * "50"; non-numeric text is logged and left alone.
     */
    public static void limitTo100(Editable s, CECEditAndSelectTextView view) {
        if (s == null) return;
        String text = s.toString();
        if (TextUtils.isEmpty(text) || text.length() <= 1) return;
        
        // Strip leading zeros
        boolean hasZeroPrefix = false;
        while (text.length() > 1 && text.startsWith("0")) {
            text = text.substring(1);
            hasZeroPrefix = true;
        }
        
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            return;
        }
        
        // Each setText fires the watcher again, but the new text has no leading zero and is at
        // most 100, so the second pass changes nothing.
        if (value > 100) {
            view.setText(String.valueOf(100));
        } else if (hasZeroPrefix) {
            view.setText(String.valueOf(value));
        }
    }

    /**
     * Same steps as limitTo100 with a ceiling of 99; for example "07" becomes "7".
     */
    public static void limitTo99(Editable s, CECEditAndSelectTextView view) {
        if (s == null) return;
        String text = s.toString();
        if (TextUtils.isEmpty(text) || text.length() <= 1) return;
        
        // Strip leading zeros
        boolean hasZeroPrefix = false;
        while (text.length() > 1 && text.startsWith("0")) {
            text = text.substring(1);
            hasZeroPrefix = true;
        }
        
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            return;
        }
        
        if (value > 99) {
            view.setText(String.valueOf(99));
        } else if (hasZeroPrefix) {
            view.setText(String.valueOf(value));
        }
    }

    /**
     * Percent field: up to three digits, a drop-down item count of 4, and values clamped to 100.
     */
    public static void setupPercentField(CECEditAndSelectTextView view) {
        String[] arr = view.getContext().getResources().getStringArray(ArrayIds.percentItemsArray);
        List<String> list = Arrays.asList(arr);
        view.setInputType(InputType.TYPE_CLASS_NUMBER);
        view.setList(list);
        view.setMaxLength(3);
        view.setDropDownItemCount(4f);
        view.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                applyLimit100(s, view);
            }
        });
        view.setTextEventListener(new CECEditAndSelectTextView.TextEventListener() {
            @Override
            public void onItemSelected(int position, String name) {}

            @Override
            public void onFocusChanged(boolean hasFocus) {
                // An empty percent field becomes 100, matching DiscountDialog's default for an
                // empty ratio.
                if (!hasFocus && TextUtils.isEmpty(view.getText())) {
                    view.setText(String.valueOf(100));
                }
            }
        });
    }

    /**
     * Sets a plain, hinted style with the edit background; parts search is enabled only when the
     * context implements SearchSource.
     */
    public static void styleField(CECEditAndSelectTextView field) {
        field.setIsBold(false);
        field.setHint(ResIds.fieldHint);
        Context ctx = field.getContext();
        field.setEditBackground(ContextCompat.getDrawable(ctx, DrawableRes.editBackground));
        if (ctx instanceof CECEditAndSelectTextView.SearchSource) {
            field.setUsePartsSearch((CECEditAndSelectTextView.SearchSource) ctx);
        }
        if (ctx instanceof CECCarOwnerQuoteActivity) {
            // The cast inside openCarOwnerQuote relies on this instanceof check.
            field.setFocusedListener(() -> openCarOwnerQuote(ctx, field));
        }
    }

    /**
     * Rate field: like the percent field, but with a drop-down item count of 5.5 and 0 as the
     * default when left empty.
     */
    public static void setupRateField(CECEditAndSelectTextView rateField) {
        String[] arr = rateField.getContext().getResources().getStringArray(ArrayIds.rateItemsArray);
        List<String> list = Arrays.asList(arr);
        rateField.setInputType(InputType.TYPE_CLASS_NUMBER);
        rateField.setList(list);
        rateField.setMaxLength(3);
        rateField.setDropDownItemCount(5.5f);
        rateField.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                applyLimit100(s, rateField);
            }
        });
        rateField.setTextEventListener(new CECEditAndSelectTextView.TextEventListener() {
            @Override
            public void onItemSelected(int position, String name) {}

            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(rateField.getText())) {
                    rateField.setText(String.valueOf(0));
                }
            }
        });
    }

    public static void setupSpinnerField(CECEditAndSelectTextView spinnerView, List<String> dataList) {
        // Leaves the view unchanged when StringUtils3.isEmpty reports the list as empty.
        if (StringUtils3.isEmpty(dataList)) {
            return;
        }
        Context ctx = spinnerView.getContext();
        spinnerView.setFromType(1);
        spinnerView.setList(dataList);
        // Preselects the first item of the list.
        spinnerView.setText(dataList.get(0));
        spinnerView.setDropDownItemCount(5.5f);
        spinnerView.setEditBackground(ContextCompat.getDrawable(ctx, DrawableRes.editBackground));
        spinnerView.setDropDownBackground(ctx, DrawableRes.dropDownBackground);
        if (ctx instanceof CECCarOwnerQuoteActivity) {
            spinnerView.setFocusedListener(() -> openCarOwnerQuoteFromList(ctx, spinnerView));
        }
    }

    /**
     * Only sets number input and the list, with no length limit, clamping watcher or focus
     * default, so callers add their own as DiscountDialog does.
     */
    public static void setupSimpleList(CECEditAndSelectTextView discountInput) {
        String[] arr = discountInput.getContext().getResources().getStringArray(ArrayIds.simpleItemsArray);
        List<String> list = Arrays.asList(arr);
        discountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        discountInput.setList(list);
    }

    /**
     * Two-digit field clamped to 99, with 0 written when it is left empty.
     */
    public static void setupTwoDigitField(CECEditAndSelectTextView expiresInput) {
        String[] arr = expiresInput.getContext().getResources().getStringArray(ArrayIds.twoDigitItemsArray);
        List<String> list = Arrays.asList(arr);
        expiresInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        expiresInput.setList(list);
        expiresInput.setMaxLength(2);
        expiresInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                applyLimit99(s, expiresInput);
            }
        });
        expiresInput.setTextEventListener(new CECEditAndSelectTextView.TextEventListener() {
            @Override
            public void onItemSelected(int position, String name) {}

            @Override
            public void onFocusChanged(boolean hasFocus) {
                if (!hasFocus && TextUtils.isEmpty(expiresInput.getText())) {
                    expiresInput.setText(String.valueOf(0));
                }
            }
        });
    }

    /**
     * Thin wrappers that the watchers above call.
     */
    public static void applyLimit100(Editable s, CECEditAndSelectTextView view) {
        limitTo100(s, view);
    }

    public static void applyLimit99(Editable s, CECEditAndSelectTextView view) {
        limitTo99(s, view);
    }

    /**
     * The context must be a CECCarOwnerQuoteActivity, or the cast throws ClassCastException.
     */
    public static void openCarOwnerQuote(Context ctx, CECEditAndSelectTextView field) {
        ((CECCarOwnerQuoteActivity) ctx).setupDropdownPosition(field);
    }

    public static void openCarOwnerQuoteFromList(Context ctx, CECEditAndSelectTextView view) {
        ((CECCarOwnerQuoteActivity) ctx).setupDropdownPosition(view);
    }
}
