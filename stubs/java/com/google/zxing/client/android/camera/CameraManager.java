// Stand-in for the camera manager of the ZXing Android wrapper the app uses (not served). It
// holds the framing rectangle of the scan box, on screen and in preview-frame coordinates.
package com.google.zxing.client.android.camera;

import android.graphics.Rect;

public class CameraManager {
    private final Rect framingRect;
    private final Rect framingRectInPreview;

    public CameraManager(Rect framingRect, Rect framingRectInPreview) {
        this.framingRect = framingRect;
        this.framingRectInPreview = framingRectInPreview;
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    public Rect getFramingRectInPreview() {
        return framingRectInPreview;
    }
}
