/*
 * Sets up an activity, the app bootstrap and the media picker, grants camera and storage
 * permissions, and resumes a JsSideContext on the page so the ECMediaBrowser module can start
 * screens from it. Two tests drive the module, then call the picker launcher's preview and pick
 * callbacks directly, as the viewer and camera would. They check what reaches JS as an emitted
 * event or as a resolved promise. A third test reads the bridge's method descriptors by reflection
 * and counts the distinct names JS sees.
 */
package com.velrovex.react.module.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.daltenex.media.camera.CassCameraActivity;
import com.daltenex.media.photoPreview.CassPickerPreviewActivity2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.velrovex.react.JsSideContext;
import com.velrovex.react.module.util.ECUtilModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.galtevik.MediaManagerUtil;
import app.media3.GalteVikInfo;
import app.media3.GalteVikLauncher;

/**
 * JS's ECMediaBrowser opens the media viewer (pictures deleted there come back as JS events) and
 * the camera (the pictures taken come back in the promise).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeMediaModuleTest {

    /**
     * Collects resolved values from a test's promises in arrival order. In the viewer test, a
     * resolve with no arguments is stored as null.
     */
    private final List<Object> answers = new ArrayList<>();
    private AppCompatActivity page;
    private JsSideContext context;
    private CECMediaModule module;

    @Before
    public void start() {
        ActivityStack.activities = AppApplication.getActivities();
        page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppBootstrap.initialize(page.getApplication(), false);
        // The app's start sets up the media picker.
        MediaManagerUtil.INSTANCE.initGalteVik();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        context = new JsSideContext(page.getApplication());
        // Resuming the host gives the context a current activity, and the viewer and camera
        // screens are started from that page.
        context.onHostResume(page);
        module = new CECMediaModule(context);
    }

    /**
     * Builds one media entry the way a JS object would carry it, with url and type keys. A list of
     * these becomes the native array passed to showMedia.
     */
    private static Map<String, Object> media(String url, String type) {
        Map<String, Object> media = new HashMap<>();
        media.put("url", url);
        media.put("type", type);
        return media;
    }

    @Test
    public void theViewerOpensAndDeletedPicturesComeBackAsEvents() {
        ECUtilModule util = new ECUtilModule(context);
        assertEquals("ECMediaBrowser", module.getName());
        ReadableArray items = Arguments.makeNativeArray(Arrays.asList(
                media("http://127.0.0.1/a.jpg", "image"), media("http://127.0.0.1/b.mp4", "video")));
        // Opens the viewer at index 1, which is the video entry, and passes the event name under
        // which deletions are sent back.
        module.showMedia("Damage photos", 1, items, true, "photoDeleted",
                new PromiseImpl(args -> answers.add(args.length == 0 ? null : args[0]), null));
        // The promise is resolved exactly once as soon as the viewer is started, before anything
        // is deleted.
        assertEquals(1, answers.size());
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(CassPickerPreviewActivity2.class.getName(), viewer.getComponent().getClassName());

        // Calls the preview callback as the viewer would on deleting item 1. The event is read
        // right afterwards with no looper idling, so it must be recorded within this call.
        GalteVikLauncher.Companion.getInstance().getPreviewCallback().onIndexedString(1, "http://127.0.0.1/b.mp4");
        ReadableMap deleted = (ReadableMap) context.named("emit", "photoDeleted").get(0).get(2);
        assertEquals(1, deleted.getInt("index"));
        assertEquals("http://127.0.0.1/b.mp4", deleted.getString("url"));
        util.onCatalystInstanceDestroy();
    }

    @Test
    public void theCameraAnswersWithThePicturesTaken() {
        module.startCamera(true, 9, 3, new PromiseImpl(args -> answers.add(args[0]), null));
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(CassCameraActivity.class.getName(), camera.getComponent().getClassName());

        // One picture at a file uri, 800 by 600, which is handed to the pick callback the way the
        // camera would hand it over.
        GalteVikInfo taken = new GalteVikInfo(false, 0L, 2048L, "file:///sdcard/DCIM/1.jpg", "", "", 800, 600);
        GalteVikLauncher.Companion.getInstance().getPickCallback().onList(new ArrayList<>(Arrays.asList(taken)));
        // The promise resolves with an array of maps, and each map carries the picture's file
        // under uri.
        ReadableArray pictures = (ReadableArray) answers.get(0);
        assertEquals(1, pictures.size());
        assertEquals("file:///sdcard/DCIM/1.jpg", pictures.getMap(0).getString("uri"));
    }

    /** The bridge hands JS each method by its name, and JS keeps one method a name. */
    @Test
    public void everyMethodReachesJsUnderItsOwnName() throws Exception {
        // The descriptor's name field is private, so it is read through reflection.
        Field name = JavaModuleWrapper.MethodDescriptor.class.getDeclaredField("name");
        name.setAccessible(true);
        Set<Object> names = new HashSet<>();
        // Wrapping the module in a ModuleHolder lists its methods as the bridge would. The set
        // keeps each name only once, so methods that share a name count as one toward the four
        // distinct names expected.
        for (JavaModuleWrapper.MethodDescriptor method : new JavaModuleWrapper(null, new ModuleHolder(module)).getMethodDescriptors()) {
            names.add(name.get(method));
        }
        assertEquals(4, names.size());
    }
}
