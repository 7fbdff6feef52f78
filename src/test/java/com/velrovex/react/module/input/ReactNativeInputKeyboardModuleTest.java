/*
 * Builds a CECInputEditView through its view manager inside a Robolectric activity, links the
 * InputKeyBoard module to that manager, and drives the module as JS would. The module's blur and
 * focus calls switch the view's keyboard panel off and on. Text set on the VIN field is expected
 * to come back through the JsSideContext as an emitted SPEECH_RECOGNIZED event. Each step idles
 * the main looper before checking, so queued main-thread work has run before the view or the
 * recorded emits are read.
 */
package com.velrovex.react.module.input;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.velrovex.react.JsSideContext;
import com.velrovex.react.module.util.ECUtilModule;
import com.velrovex.react.ui.widget.input.CECInputEditView;
import com.velrovex.react.ui.widget.input.CECReactInputViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;

/**
 * The CECReactInputView (VIN input with its own keyboard) and JS's InputKeyBoard: JS opens and
 * closes the view's keyboard, and what the user types reaches JS as SPEECH_RECOGNIZED events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeInputKeyboardModuleTest {

    @Test
    public void jsOpensAndClosesTheKeyboardAndReceivesTheTypedText() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // AppBootstrap runs on the page's application before any context, module or view is built.
        AppBootstrap.initialize(page.getApplication(), false);
        JsSideContext context = new JsSideContext(page.getApplication());
        // The ECUtilModule is created on the same context before the view exists, and it is
        // destroyed only after the typed-text event has been read.
        ECUtilModule util = new ECUtilModule(context);
        ThemedReactContext themed = new ThemedReactContext(context, page);
        CECReactInputViewManager manager = new CECReactInputViewManager();
        assertEquals("CECReactInputView", manager.getName());
        CECInputEditView view = manager.createViewInstance(themed);
        manager.addEventEmitters(themed, view);
        page.setContentView(view);
        CECInputKeyboardModule module = new CECInputKeyboardModule(context, manager);
        assertEquals("InputKeyBoard", module.getName());

        module.onBlur();
        ShadowLooper.idleMainLooper();
        // Blur is checked before focus, so the panel is seen going from GONE to VISIBLE rather
        // than merely starting visible.
        assertEquals(View.GONE, view.keyboardPanel.getVisibility());
        module.onFocus();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.keyboardPanel.getVisibility());

        view.getVinScanBar().getVinInput().setText("LSVAA4182E2123456");
        ShadowLooper.idleMainLooper();
        // Each recorded emit is a list whose third item is the event's payload map. The last one
        // is read because it is the one recorded after the whole text was set.
        List<List<Object>> typed = context.named("emit", "SPEECH_RECOGNIZED");
        assertEquals("LSVAA4182E2123456", ((ReadableMap) typed.get(typed.size() - 1).get(2)).getString("text"));
        util.onCatalystInstanceDestroy();
    }
}
