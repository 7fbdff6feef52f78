/*
 * Picks camera sizes whose shape matches a target width and height. Both methods follow the same
 * path. They turn the target into a short-over-long ratio and find the smallest gap between it and
 * any tall-enough size's height/width. They then keep every tall-enough size within a fixed
 * tolerance of that smallest gap and return them widest first. They differ only in the minimum
 * height and the tolerance.
 */
package app.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeSelector {
    /**
     * Extra gap allowed above the best match for preview sizes; the picture tolerance below is ten
     * times tighter.
     */
    public static final double PREVIEW_MAX_RATIO_DELTA = 0.01;
    public static final double PICTURE_MAX_RATIO_DELTA = 0.001;

    public List<Camera.Size> filterPreviewSizes(List<Camera.Size> sizes, int width, int height) {
        List<Camera.Size> filtered = new ArrayList<Camera.Size>();
        // Short side over long side
        double ratio = (double) width / height > 1.0 ? (double) height / width : (double) width / height;
        // If no size is at least 1000 high, minDelta stays 1.0, but the height check in the second
        // loop still leaves the result empty.
        double minDelta = 1.0;
        for (Camera.Size size : sizes) {
            // Example: a 1080x1920 target gives ratio 0.5625; a 1920x1080 size gives 1080/1920 =
            // 0.5625, gap 0, while 1440x1080 gives 0.75, gap 0.1875.
            double delta = Math.abs((double) size.height / size.width - ratio);
            if (size.height >= 1000 && delta < minDelta) {
                minDelta = delta;
            }
        }
        for (Camera.Size size : sizes) {
            double delta = Math.abs((double) size.height / size.width - ratio);
            // With a best gap of 0 the bound is 0.01, so 1920x1080 is kept and 1440x1080 is
            // dropped.
            if (size.height >= 1000 && delta < PREVIEW_MAX_RATIO_DELTA + minDelta) {
                filtered.add(size);
            }
        }
        Collections.sort(filtered, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size left, Camera.Size right) {
                // Returns 1 when left is narrower, so the list ends up widest first.
                return left.width < right.width ? 1 : -1;
            }
        });
        return filtered;
    }

    public List<Camera.Size> filterPictureSizes(List<Camera.Size> sizes, int width, int height) {
        List<Camera.Size> filtered = new ArrayList<Camera.Size>();
        // Short side over long side
        double ratio = (double) width / height > 1.0 ? (double) height / width : (double) width / height;
        double minDelta = 1.0;
        for (Camera.Size size : sizes) {
            double delta = Math.abs((double) size.height / size.width - ratio);
            // Same search as for previews, but sizes only need to be 600 high.
            if (size.height >= 600 && delta < minDelta) {
                minDelta = delta;
            }
        }
        for (Camera.Size size : sizes) {
            double delta = Math.abs((double) size.height / size.width - ratio);
            // Only sizes within 0.001 of the best gap survive, so nearly exact shapes only.
            if (size.height >= 600 && delta < PICTURE_MAX_RATIO_DELTA + minDelta) {
                filtered.add(size);
            }
        }
        Collections.sort(filtered, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size left, Camera.Size right) {
                return left.width < right.width ? 1 : -1;
            }
        });
        return filtered;
    }
}
