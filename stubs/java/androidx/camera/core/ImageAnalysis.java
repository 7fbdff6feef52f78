// Stand-in for CameraX (androidx.camera), which is not served at a version that fits this build.
// This machine has no camera device: binding succeeds, the preview stays blank and no frame
// reaches an analyzer.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    private Executor executor;
    private Analyzer analyzer;

    /** Receives the camera frames; each frame must be closed. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        executor = null;
        analyzer = null;
    }

    public static final class Builder {
        private int rotation;

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setImageQueueDepth(int depth) {
            return this;
        }

        public ImageAnalysis build() {
            ImageAnalysis analysis = new ImageAnalysis();
            analysis.setTargetRotation(rotation);
            return analysis;
        }
    }
}
