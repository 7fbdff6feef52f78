// Stand-in for the VIN OCR SDK (com.ocrgroup.vin.VINAPI): a proprietary native engine that is not
// served anywhere. Its activation needs the vendor's licence, which this machine does not have, so
// activation is refused and no image is ever read: every recognition reports failure and the
// result is empty. The app's manual VIN entry is the path that works.
package com.ocrgroup.vin;

import android.content.Context;
import android.graphics.Bitmap;

public class VINAPI {
    /** Return code of an engine that is not activated. */
    public static final int NOT_ACTIVATED = -1;

    private static VINAPI instance;

    private String result = "";

    /** The engine instance. */
    public static synchronized VINAPI b() {
        if (instance == null) {
            instance = new VINAPI();
        }
        return instance;
    }

    /** Activates the engine; there is no licence here, so activation is refused. */
    public int c(Context context) {
        return NOT_ACTIVATED;
    }

    /** Releases the engine. */
    public void d() {
        result = "";
    }

    /** Sets the region of the camera frame to read. */
    public void VinSetROI(int[] borders, int width, int height) {
    }

    public int VinRecognizeImageFile(String path) {
        result = "";
        return NOT_ACTIVATED;
    }

    public int VinRecognizeBitmapImage(Bitmap bitmap) {
        result = "";
        return NOT_ACTIVATED;
    }

    /** The VIN read by the last recognition; empty, since nothing is read. */
    public String VinGetResult() {
        return result;
    }
}
