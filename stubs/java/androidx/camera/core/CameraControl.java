// Stand-in for CameraX (androidx.camera), which is not served at a version that fits this build.
// This machine has no camera device: binding succeeds, the preview stays blank and no frame
// reaches an analyzer.
package androidx.camera.core;

/** The camera's controls; only the torch is kept (there is no device to light). */
public interface CameraControl {
    void enableTorch(boolean torch);
}
