/*
 * Lets JavaScript show or hide the soft keyboard of the input view currently held by the shared
 * CECReactInputViewManager, registered as InputKeyBoard. Each method checks for a view on the
 * calling thread and then posts the keyboard change to the UI thread, where view work has to run.
 */
package com.velrovex.react.module.input;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrovex.base.util.ThreadUtils;
import com.velrovex.react.ui.widget.input.CECReactInputViewManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

public class CECInputKeyboardModule extends ReactContextBaseJavaModule {


    /**
     * Supplied by whoever creates the module; the module only reads the edit view from it and
     * never replaces it.
     */
    private final CECReactInputViewManager mInputViewManager;

    public CECInputKeyboardModule(@Nullable ReactApplicationContext reactContext, CECReactInputViewManager inputViewManager) {
        super(reactContext);
        this.mInputViewManager = inputViewManager;
    }

    @ReactMethod
    public void onBlur() {
        if (mInputViewManager.getInputEditView() != null) {
            // The view is called again inside the task. Blur runs later on the UI thread, after
            // this method has returned.
            UiThreadUtil.runOnUiThread(() -> {
                if (mInputViewManager.getInputEditView() != null) {
                    mInputViewManager.getInputEditView().hideKeyboard();
                }
            });
        }
    }

    @ReactMethod
    public void onFocus() {
        if (mInputViewManager.getInputEditView() != null) {
            // This uses the same two-step check as onBlur, because the view can be gone or
            // replaced by the time the posted task runs.
            UiThreadUtil.runOnUiThread(() -> {
                if (mInputViewManager.getInputEditView() != null) {
                    mInputViewManager.getInputEditView().showKeyboard();
                }
            });
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "InputKeyBoard";
    }
}
