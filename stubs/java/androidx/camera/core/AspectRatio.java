// Stand-in for CameraX (androidx.camera), which is not served at a version that fits this build.
// This machine has no camera device: binding succeeds, the preview stays blank and no frame
// reaches an analyzer.
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;

    private AspectRatio() {
    }
}
