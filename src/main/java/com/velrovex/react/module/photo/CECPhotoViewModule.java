/*
 * A bridge module, registered as "ECImageBrowser", opens CECPhotosActivity to show a list of
 * images passed from JavaScript, starting at a given index. Both methods turn the JavaScript array
 * into strings, drop null entries, and send them as the "imageList" extra with "imageIndex".
 * showImagesAndroid also adds a "source" extra. A call does nothing when the array is null or
 * empty or when there is no current activity.
 */
package com.velrovex.react.module.photo;

import android.app.Activity;
import android.content.Intent;

import com.velrovex.platform.uikit.photoView.CECPhotosActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;

public class CECPhotoViewModule extends ReactContextBaseJavaModule {

    public CECPhotoViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ECImageBrowser";
    }

    /**
     * JavaScript gets no promise or callback here, so it receives no signal that the viewer opened
     * or was skipped.
     */
    @ReactMethod
    public void showImages(ReadableArray imageItems, int index) {
        if (null == imageItems) {
            return;
        }
        ArrayList<Object> items = imageItems.toArrayList();
        // This check runs before nulls are filtered out, so an array holding only nulls still
        // opens the viewer with an empty list.
        if (items.isEmpty()) {
            return;
        }
        // Without a foreground activity there is nothing to start the viewer from, so the call is
        // dropped.
        Activity activity = getCurrentActivity();
        if (null == activity) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Object tmp = items.get(i);
            if (null != tmp) {
                // Entries are stringified, so a JavaScript number arrives as a Double, and 5
                // becomes "5.0".
                images.add(tmp.toString());
            }
        }
        Intent intent = new Intent();
        intent.setClass(activity, CECPhotosActivity.class);
        // The index is not checked against the list, and each dropped null shifts the later images
        // down by one place.
        intent.putExtra("imageIndex", index);
        intent.putStringArrayListExtra("imageList", images);
        activity.startActivity(intent);
    }

    @ReactMethod
    public void showImagesAndroid(ReadableArray imageItems, int index, String portraitPicUrl) {
        if (null == imageItems) {
            return;
        }
        ArrayList<Object> items = imageItems.toArrayList();
        if (items.isEmpty()) {
            return;
        }
        Activity activity = getCurrentActivity();
        if (null == activity) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Object tmp = items.get(i);
            if (null != tmp) {
                images.add(tmp.toString());
            }
        }
        Intent intent = new Intent();
        intent.setClass(activity, CECPhotosActivity.class);
        intent.putExtra("imageIndex", index);
        intent.putStringArrayListExtra("imageList", images);
        // This is the only difference from showImages: the extra string is passed under "source"
        // unchanged, even when it is null.
        intent.putExtra("source",portraitPicUrl);
        activity.startActivity(intent);
    }

}
