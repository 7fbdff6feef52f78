/*
 * Registers the app's native modules with React Native. Each call to createNativeModules builds
 * fresh instances of twelve modules, all bound to the given ReactApplicationContext.
 * createViewManagers supplies no view managers.
 */
package app.react.modules;

import com.velrovex.react.ec.address.AddressInfoModule;
import com.velrovex.react.ec.logger.LogDataModule;
import com.velrovex.react.ec.reactnative.IntentDataModule;
import com.velrovex.react.ec.repositorydata.RNRepositoryDataModule;
import com.velrovex.react.ec.video.VideoModule;
import com.velrovex.react.ec.vin.ScanVinCodeModule;
import com.velrovex.react.module.date.CECDatePickerModule;
import com.velrovex.react.module.date.CECDateRangePickerModule;
import com.velrovex.react.module.date.CECTimePickerModule;
import com.velrovex.react.module.media.CECMediaModule;
import com.velrovex.react.module.photo.CECPhotoViewModule;
import com.velrovex.react.module.vin.CECVINNotSupportModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CecReactPackage implements ReactPackage  {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so adding or removing entries at runtime throws
        // UnsupportedOperationException; a new module has to be added to this argument list
        // instead. The explicit NativeModule type argument makes the result the List<NativeModule>
        // the signature requires.
        return Arrays.<NativeModule>asList(
            new ScanVinCodeModule(reactContext),
            new IntentDataModule(reactContext),
            new RNRepositoryDataModule(reactContext),
            new LogDataModule(reactContext),
            new VideoModule(reactContext),
            new CECPhotoViewModule(reactContext),
            new CECDatePickerModule(reactContext),
            new CECTimePickerModule(reactContext),
            new CECDateRangePickerModule(reactContext),
                new CECVINNotSupportModule(reactContext),
            new AddressInfoModule(reactContext),
            new CECMediaModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An immutable empty list, because this package contributes no native views.
        return Collections.emptyList();
    }
}
