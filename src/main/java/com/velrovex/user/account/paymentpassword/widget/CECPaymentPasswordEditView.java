/*
 * Shows entry progress for a six-digit code. Appended digits go into a list; after each append,
 * delete or clear, the six item views are redrawn so the first N are visible, and the listener
 * gets the joined text. The constructor inflates the layout, and onFinishInflate then looks up the
 * container and items, so every edit method and setItemBackgroundResource depend on that lookup.
 * onInputComplete fires only after an append makes the joined text six characters long.
 */
package com.velrovex.user.account.paymentpassword.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class CECPaymentPasswordEditView extends FrameLayout {

    /**
     * Filled in onFinishInflate; slot i is visible while i is below the number of entered digits.
     */
    public View[] itemViews = new View[6];
    /**
     * Each entry is one appended string; appendDigit caps the list at six entries.
     */
    public List<String> inputDigits = new ArrayList(6);
    public PasswordInputStateListener inputListener;
    public View containerView;

    public CECPaymentPasswordEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Ignored, with no listener call, once six entries are held. Example: with five entries,
     * appending "7" shows all six items, then fires onInputChanged and onInputComplete with the
     * full text.
     */
    public void appendDigit(String digit) {
        if (inputDigits.size() == 6) {
            return;
        }
        inputDigits.add(digit);
        refreshItemVisibility();
        if (inputListener != null) {
            String inputText = getInputText();
            inputListener.onInputChanged(inputText);
            if (inputText.length() == 6) {
                inputListener.onInputComplete(inputText);
            }
        }
    }

    /**
     * The listener receives an empty string through onInputChanged; onInputComplete is not called.
     */
    public void clearInput() {
        inputDigits.clear();
        refreshItemVisibility();
        if (inputListener != null) {
            String inputText = getInputText();
            inputListener.onInputChanged(inputText);
        }
    }

    /**
     * Does nothing, and notifies no one, when the list is already empty.
     */
    public void deleteLastDigit() {
        if (inputDigits.isEmpty()) {
            return;
        }
        inputDigits.remove(inputDigits.size() - 1);
        refreshItemVisibility();
        if (inputListener != null) {
            String inputText = getInputText();
            inputListener.onInputChanged(inputText);
        }
    }

    // One visible item per entered digit, the rest are hidden.
    public final void refreshItemVisibility() {
        // Example: a count of 2 shows items 0 and 1 and hides items 2 to 5; an empty slot would
        // throw here, so this relies on onFinishInflate having run.
        int count = inputDigits.size();
        int i = 0;
        for (View item : itemViews) {
            if (i < count) {
                item.setVisibility(VISIBLE);
            } else {
                item.setVisibility(GONE);
            }
            i++;
        }
    }

    public String getInputText() {
        StringBuilder result = new StringBuilder(6);
        for (String digit : inputDigits) {
            result.append(digit);
        }
        return result.toString();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // findViewById returns null for an id missing from the inflated layout, so these ids must
        // exist in paymentPasswordLayout.
        containerView = findViewById(IdRes.passwordContainer);
        itemViews[0] = findViewById(IdRes.passwordDot1);
        itemViews[1] = findViewById(IdRes.passwordDot2);
        itemViews[2] = findViewById(IdRes.passwordDot3);
        itemViews[3] = findViewById(IdRes.passwordDot4);
        itemViews[4] = findViewById(IdRes.passwordDot5);
        itemViews[5] = findViewById(IdRes.passwordDot6);
    }

    public CECPaymentPasswordEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as the parent, so the children exist before onFinishInflate
        // looks them up.
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, LayoutRes.paymentPasswordLayout, this);
    }

    /**
     * Changes the background of the shared container, not of each item, and requires
     * onFinishInflate to have set containerView.
     */
    public void setItemBackgroundResource(int resId) {
        containerView.setBackgroundResource(resId);
    }

    public interface PasswordInputStateListener {

        public void onInputChanged(String inputText);

        public void onInputComplete(String input);
    }

    public void setPasswordInputStateListener(PasswordInputStateListener inputStateListener) {
        this.inputListener = inputStateListener;
    }
}
