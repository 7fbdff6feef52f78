/*
 * Callback reporting the start, success or failure of work on a file.
 */
package app.file3;

import java.io.File;

public interface FileCallback {

    void onStart(File loadFile);

    void onSuccess(File loadedFile);

    void onFailure(File failedFile);
}
