// Stand-in for CameraX (androidx.camera), which is not served at a version that fits this build.
// This machine has no camera device: binding succeeds, the preview stays blank and no frame
// reaches an analyzer.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;

    private final List<UseCase> bound = new ArrayList<>();

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider();
        }
        SettableFuture<ProcessCameraProvider> future = SettableFuture.create();
        future.set(instance);
        return future;
    }

    /** Binds the use cases; the camera reports a sensor that is not rotated. */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        bound.addAll(Arrays.asList(useCases));
        return new StandInCamera();
    }

    /** A camera whose sensor is not rotated and whose torch state is only remembered. */
    static final class StandInCamera implements Camera, CameraInfo, CameraControl {
        private final androidx.lifecycle.MutableLiveData<Integer> torch = new androidx.lifecycle.MutableLiveData<>(0);

        @Override public CameraInfo getCameraInfo() { return this; }
        @Override public CameraControl getCameraControl() { return this; }
        @Override public int getSensorRotationDegrees(int relativeRotation) { return 0; }
        @Override public androidx.lifecycle.LiveData<Integer> getTorchState() { return torch; }
        @Override public void enableTorch(boolean on) { torch.setValue(on ? 1 : 0); }
    }

    public void unbindAll() {
        bound.clear();
    }
}
