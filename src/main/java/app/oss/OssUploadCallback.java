/*
 * Receives the result of a resumable OSS upload and passes it on to an UploadProgressListener. On
 * success it reports a remote path built from the STS token's endpoint. On failure it reports a
 * message taken from the SDK exceptions. Nothing is called when the listener is null.
 */
package app.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import oss.OssStsToken;

import java.io.File;

public class OssUploadCallback implements OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {

    private final OssFileTransfer.UploadProgressListener listener;
    private final OssStsToken stsToken;

    public OssUploadCallback(OssFileTransfer.UploadProgressListener listener, OssStsToken stsToken) {
        this.listener = listener;
        this.stsToken = stsToken;
    }


    @Override
    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
        if (listener != null) {
            // If neither exception is present, the listener gets an empty string as the reason.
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
    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
        if (listener != null) {
            // The token given to the constructor is read only here, and only when a listener is
            // set.
            String endpoint = stsToken.getEndpoint();
            // The reported path joins the token endpoint with request.getObjectKey(); it is not the local
            // file path.
            String path = endpoint + File.separator + request.getObjectKey();
            listener.onSuccess(path);
        }
    }
}
