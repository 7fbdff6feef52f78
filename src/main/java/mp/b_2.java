/*
 * Copies image origin details into a shared ImagePerfState and tells the ImagePerfMonitor that the
 * state changed.
 */
package mp;

import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.backends.pipeline.info.ImagePerfMonitor;
import com.facebook.drawee.backends.pipeline.info.ImagePerfState;

public class b_2 implements ImageOriginListener {
    public final ImagePerfState a;
    public final ImagePerfMonitor b;

    public b_2(ImagePerfState timings, ImagePerfMonitor eventLogger) {
        this.a = timings;
        this.b = eventLogger;
    }

    @Override
    public void onImageLoaded(String id, int requestStatus, boolean isStart, String callerContextClass) {
        // requestStatus is stored as the image origin and callerContextClass as the ultimate
        // producer name, and then status 1 is reported.
        this.a.setImageOrigin(requestStatus);
        this.a.setUltimateProducerName(callerContextClass);
        this.b.notifyStatusUpdated(this.a, 1);
    }
}
