package app.oss;

import app.loader.b_2;
import app.loader.f_2;

import c3.a_2;

import i3.g_2;
import i3.h_2;

import oss.OssStsToken;

import java.io.File;

public class OssDownloadCallback implements a_2<g_2, h_2> {

    private final OssFileTransfer.DownloadProgressListener listener;
    private final OssStsToken stsToken;

    public OssDownloadCallback(OssFileTransfer.DownloadProgressListener listener, OssStsToken stsToken) {
        this.listener = listener;
        this.stsToken = stsToken;
    }


    /**
     * Passes an empty string when neither exception is present.
     */
    @Override
    public void b(g_2 request, b_2 clientExcepion, f_2 serviceException) {
        if (listener != null) {
            String failMessage = "";
            if (clientExcepion != null) {
                failMessage = clientExcepion.getMessage();
            }
            // The service error message takes precedence over the client one
            String failReason = failMessage;
            if (serviceException != null) {
                failReason = serviceException.getMessage();
            }
            listener.onFailure(failReason);
        }
    }

    @Override
    public void a(g_2 request, h_2 result) {
        if (listener != null) {
            String endpoint = stsToken.getEndpoint();
            // The reported path joins the token endpoint with request.i(); it is not the local
            // file path.
            String path = endpoint + File.separator + request.i();
            listener.onSuccess(path);
        }
    }
}
