/*
 * Exposes the VIN input view to React Native under the name CECReactInputView. createViewInstance
 * builds a new input view for each instance, and addEventEmitters then attaches a text watcher
 * that sends each change of the VIN field as a SPEECH_RECOGNIZED event carrying the text.
 */
package com.velrovex.react.ui.widget.input;

import app.route.EventUrlHelper;

import android.text.Editable;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Collections;

import listener.SimpleTextWatcher;

public class CECReactInputViewManager extends SimpleViewManager<CECInputEditView> {

    public static final String REACT_CLASS = "CECReactInputView";  //CECReactInputView
    /**
     * Holds only the most recently created view; with several instances on screen,
     * getInputEditView returns the last one.
     */
    public CECInputEditView mInputEditView;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void addEventEmitters(ThemedReactContext reactContext, CECInputEditView view) {
        super.addEventEmitters(reactContext, view);
        view.getVinScanBar().getVinInput().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // A null editable sends no event, while an empty string still does.
                if (s == null) {
                    return;
                }
                // The event's query is read back as a JSON object, so the text travels in one.
                EventUrlHelper.performEventWithParams("SPEECH_RECOGNIZED", Collections.singletonMap("text", s.toString()));
            }
        });
    }

    @Override
    public CECInputEditView createViewInstance(ThemedReactContext reactContext) {
        mInputEditView = new CECInputEditView(reactContext);
        return mInputEditView;
    }

    public CECInputEditView getInputEditView() {
        return mInputEditView;
    }
}
