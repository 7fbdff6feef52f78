package app.oss;

import app.loader.f_2;

import c3.a_2;

import i3.b_2;
import i3.c_2;

import java.io.File;

public class OssStreamFetchCallback implements a_2<b_2, c_2> {
    private final File file;
    private final OssFileTransfer.FileCallback callback;

    public OssStreamFetchCallback(File file, OssFileTransfer.FileCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void b(b_2 request, b3.b_2 clientExcepion, f_2 serviceException) {
        if (callback != null) {
            callback.onError();
        }
    }

    /**
     * The boolean from saveStream is not consulted, so onSuccess follows every response, whatever
     * the write outcome.
     */
    @Override
    public void a(b_2 request, c_2 result) {

        OssFileTransfer.saveStream(result.j(), file);
        if (callback != null) {
            callback.onSuccess(file);
        }
    }
}
