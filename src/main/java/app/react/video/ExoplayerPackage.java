/*
 * Registers a single React Native view manager that shows Exoplayer video and exposes no native
 * modules. The manager takes its video settings from a VideoConfigProvider.
 */
package app.react.video;

import com.velrovex.react.module.video.exoplayer.ReactExoplayerViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

import app.video.DefaultVideoConfig;
import app.video.VideoConfigProvider;

/**
 * Exoplayer播放器package
 */
public class ExoplayerPackage implements ReactPackage {
    /**
     * 视频配置参数
     */
    public VideoConfigProvider playerFactory;

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A provider assigned to playerFactory before React asks for view managers is kept. Only
        // when none was set is a DefaultVideoConfig built from the React context.
        if (null == playerFactory) {
            playerFactory = new DefaultVideoConfig(reactContext);
        }
        return Collections.<ViewManager>singletonList(
                new ReactExoplayerViewManager(playerFactory));
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
