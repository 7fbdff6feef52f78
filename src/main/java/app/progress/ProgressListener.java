/*
 * Callback type through which a ByteProgress value is handed on.
 */
package app.progress;

public interface ProgressListener {
    void onProgress(ByteProgress progress);
}
