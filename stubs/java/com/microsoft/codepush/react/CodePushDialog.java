// Stands in for react-native-code-push 7.1.0's CodePushDialog (npm Java sources, no served
// artifact): the "CodePushDialog" native module that JS uses to ask about an update.
package com.microsoft.codepush.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class CodePushDialog extends ReactContextBaseJavaModule {

    public CodePushDialog(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CodePushDialog";
    }
}
