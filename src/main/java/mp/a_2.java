/*
 * Records image controller lifecycle events in one shared ImagePerfState and reports each change
 * to an ImagePerfMonitor. Each callback reads the MonotonicClock once, stamps the matching time,
 * controller id and image data, and then calls notifyStatusUpdated with a status code. Submit also
 * marks the image visible, and failure and release mark it invisible. Visibility changes go
 * through the two helpers, which call notifyListenersOfVisibilityStateUpdate.
 */
package mp;

import android.graphics.drawable.Animatable;

import com.facebook.common.time.MonotonicClock;
import com.facebook.drawee.backends.pipeline.info.ImagePerfMonitor;
import com.facebook.drawee.backends.pipeline.info.ImagePerfState;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public  class a_2 extends BaseControllerListener<ImageInfo> {

    public final MonotonicClock a;
    public final ImagePerfState b;
    public final ImagePerfMonitor c;

    public a_2(MonotonicClock clock, ImagePerfState timings, ImagePerfMonitor eventLogger) {
        this.a = clock;
        this.b = timings;
        this.c = eventLogger;
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo intermediateImageInfo) {
        final long now = a.now();
        b.setControllerIntermediateImageSetTimeMs(now);
        b.setControllerId(id);
        b.setImageInfo(intermediateImageInfo);

        c.notifyStatusUpdated(b, 2);
    }

    /**
     * Inside this method and c(long), the names b and c refer to the fields, not the methods.
     * Marking the image invisible reports visibility code 2.
     */
    public final void b(long now) {
        b.setVisible(false);
        b.setInvisibilityEventTimeMs(now);
        c.notifyListenersOfVisibilityStateUpdate(b, 2);
    }

    public void c(long now) {
        b.setVisible(true);
        b.setVisibilityEventTimeMs(now);
        c.notifyListenersOfVisibilityStateUpdate(b, 1);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        final long now = a.now();
        b.setControllerFailureTimeMs(now);
        b.setControllerId(id);

        c.notifyStatusUpdated(b, 5);
        // A failure also marks the image invisible, using the same timestamp as the failure time.
        b(now);
    }

    @Override
    public void onRelease(String id) {
        super.onRelease(id);
        final long now = a.now();
        final int imagePresenceState = b.getImageLoadStatus();
        // Codes 3 and 5 are the ones this class reports from onFinalImageSet and onFailure. When
        // the recorded status is either, no cancel time is set and no status 4 is sent, but
        // visibility is still cleared below.
        if (imagePresenceState != 3 && imagePresenceState != 5) {
            b.setControllerCancelTimeMs(now);
            b.setControllerId(id);

            c.notifyStatusUpdated(b, 4);
        }

        b(now);
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        final long now = a.now();
        b.setControllerSubmitTimeMs(now);
        b.setControllerId(id);
        b.setCallerContext(callerContext);
        c.notifyStatusUpdated(b, 0);
        // The image is marked visible with the submit timestamp, after the status update has been
        // sent.
        c(now);
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        final long now = a.now();
        // The controller's final-image time and the request end time both take this one clock
        // reading.
        b.setControllerFinalImageSetTimeMs(now);
        b.setImageRequestEndTimeMs(now);
        b.setControllerId(id);
        b.setImageInfo(imageInfo);
        c.notifyStatusUpdated(b, 3);
    }
}
