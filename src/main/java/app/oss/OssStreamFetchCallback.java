/*
 * Finishes an OSS download by writing the object's content to a target file and telling a
 * FileCallback whether this worked. Both the file and the callback are fixed in the constructor.
 */
package app.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.File;

public class OssStreamFetchCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
    private final File file;
    private final OssFileTransfer.FileCallback callback;

    public OssStreamFetchCallback(File file, OssFileTransfer.FileCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    /**
     * The client and service exceptions are not passed on. A failed request only triggers onError.
     */
    @Override
    public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
        if (callback != null) {
            callback.onError();
        }
    }

    /**
     * The boolean from saveStream decides whether onSuccess or onError follows the response,
     * according to the write outcome.
     */
    @Override
    public void onSuccess(GetObjectRequest request, GetObjectResult result) {

        // saveStream closes the object content stream whatever the outcome.
        boolean saved = OssFileTransfer.saveStream(result.getObjectContent(), file);
        if (callback != null) {
            if (saved) {
                callback.onSuccess(file);
            } else {
                callback.onError();
            }
        }
    }
}
