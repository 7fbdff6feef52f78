// Stand-in for the licence-plate OCR SDK (com.ocrgroup.plate.PlateAPI): a proprietary native engine
// that is not served anywhere. Its activation checks the vendor's licence file, which this
// machine does not have, so activation is refused and no plate is ever read.
package com.ocrgroup.plate;

import android.content.Context;

public class PlateAPI {
    /** Return code of an engine that is not activated. */
    public static final int NOT_ACTIVATED = -1;

    private static PlateAPI instance;

    /** The engine instance. */
    public static synchronized PlateAPI a() {
        if (instance == null) {
            instance = new PlateAPI();
        }
        return instance;
    }

    /** Activates the engine with a licence file; the licence is refused here. */
    public int d(Context context, String licenceFile, int mode) {
        return NOT_ACTIVATED;
    }

    /** Sets the region of the camera frame to read. */
    public void ETSetPlateROI(int[] borders, int width, int height) {
    }

    /** Reads the plate in a picture; without activation nothing is read and the result is empty. */
    public String RecogPlateBitmap(android.graphics.Bitmap bitmap) {
        return "";
    }

    /** Saves the image of the last recognised plate; there is none, so nothing is written. */
    public int SavePlateImg(String path, int type) {
        return NOT_ACTIVATED;
    }
}
