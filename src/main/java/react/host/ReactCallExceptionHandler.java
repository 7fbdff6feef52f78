/*
 * Handles exceptions thrown from native module calls. It logs them and, when the top activity is a
 * CECReactCommonActivity, finishes that activity. Any exception raised along the way is caught and
 * logged, so the handler itself does not throw.
 */
package react.host;

import android.app.Activity;

import app.activity.ActivityStack;
import app.log.Logger;

import com.velrovex.react.common.CECReactCommonActivity;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ReactCallExceptionHandler implements NativeModuleCallExceptionHandler {
    @Override
    public void handleException(Exception e) {
        try {
            Logger.error(String.valueOf(e));
            Map<String, String> map = new HashMap<>();
            StackTraceElement[] traceElements = e.getStackTrace();
            if(null != traceElements ) {
                for (StackTraceElement traceElement : traceElements) {
                    Objects.toString(traceElement);
                }
            }
            // Only a React screen of that type is closed; any other top activity, or no activity
            // at all, is left as it is.
            Activity topActivity = ActivityStack.getTopActivity();
            if(topActivity instanceof CECReactCommonActivity) {
                topActivity.finish();
            }
        }catch (Exception ex) {
            Logger.error(ex.getMessage());
        }
    }
}
