// Stand-in for CameraX (androidx.camera), which is not served at a version that fits this build.
// This machine has no camera device: binding succeeds, the preview stays blank and no frame
// reaches an analyzer.
package androidx.camera.core;

public interface Camera {
    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}
