/*
 * Moves files between the device and Alibaba Cloud OSS using temporary STS credentials. Each
 * public transfer method checks its input, builds a request under the token's upload directory,
 * and passes a step to ThreadUtils.runOnMainThread. That step creates a fresh OSS client and
 * starts the async call. Results come back through OssStreamFetchCallback or OssUploadCallback.
 * The download callback writes the file with saveStream. No client or state is kept between calls.
 */
package app.oss;

import android.text.TextUtils;

import app.apptype.AppApplication;
import app.log.Logger;
import com.velrovex.base.util.FileUtils;
import com.velrovex.base.util.ThreadUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import oss.OssStsToken;

public class OssFileTransfer {
    public interface FileCallback {

        void onSuccess(File file);

        void onError();
    }

    /**
     * A null token or an empty fileName reports onError at once and sends no request.
     */
    public static void downloadFile(OssStsToken stsToken, String fileName, File file, FileCallback callback) {
        if (stsToken == null || TextUtils.isEmpty(fileName)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        // Only the last name segment of fileName is used, added to the token's upload directory.
        // For example, a path ending in "a/b.png" with upload dir "docs/" gives the key
        // "docs/b.png".
        String objectKey = stsToken.getUploadDir() + FileUtils.getFileName(fileName);
        GetObjectRequest request = new GetObjectRequest(stsToken.getOssBucket(), objectKey);
        // Marks the request as not needing a signed authorization header.
        request.setIsAuthorizationRequired(false);
        ThreadUtils.runOnMainThread(() -> downloadRequest(stsToken, request, file, callback));
    }

    public interface UploadProgressListener {
        void onSuccess(String filePath);
        void onFailure(String reason);
        void onProgress(int percent);
    }
    /**
     * A null token, a null file or a missing file fails at once with a fixed message. The object
     * key is the token's upload directory followed by fileDirectory.
     */
    public static void uploadFile(OssStsToken stsToken, File file, String fileDirectory, UploadProgressListener listener) {
        if (stsToken == null || file == null || !file.exists()) {
            if (listener != null) {
                listener.onFailure("本地文件不存在");
            }
            return;
        }
        ResumableUploadRequest request = new ResumableUploadRequest(stsToken.getOssBucket(), stsToken.getUploadDir() + fileDirectory, file.getPath());
        // The OSS SDK calls this with byte counts, and onUploadProgress turns them into whole
        // percentages.
        request.setProgressCallback((req, curSize, totalSize) -> onUploadProgress(listener, req, curSize, totalSize));
        ThreadUtils.runOnMainThread(() -> uploadRequest(stsToken, request, listener));
    }

    /**
     * Removes bucket + "." from the endpoint, so an endpoint of the form bucket.host becomes host.
     * If the bucket is empty, the result is an empty string.
     */
    public static String getObjectKey(OssStsToken ossStsToken) {
        String objectKey = "";
        if (!TextUtils.isEmpty(ossStsToken.getOssBucket())) {
            objectKey = ossStsToken.getEndpoint().replace(ossStsToken.getOssBucket()+".", "");
        }
        return objectKey;
    }

    public static OSS createOssClient(OssStsToken stsToken) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                stsToken.getAccessKeyId(),
                stsToken.getAccessKeySecret(),
                stsToken.getSecurityToken());
        // The stripped endpoint is what the client connects to. The bucket name is passed
        // separately in each request.
        String endpoint = getObjectKey(stsToken);
        return new OSSClient(AppApplication.getAppContext(), endpoint, credentialProvider, new ClientConfiguration());
    }

    public static boolean saveStream(InputStream inputStream, File file) {
        return writeStreamToFile(inputStream, file);
    }

    private static void downloadRequest(OssStsToken stsToken, GetObjectRequest request, File file, FileCallback callback) {
        OSS oss = createOssClient(stsToken);
        oss.asyncGetObject(request, new OssStreamFetchCallback(file, callback));
    }

    private static void onUploadProgress(UploadProgressListener listener, ResumableUploadRequest request, long curSize, long totalSize) {
        if (listener != null) {
            // Integer math rounds down. For example, curSize 512 of totalSize 2048 gives 51200 /
            // 2048 = 25.
            listener.onProgress((int) (curSize * 100L / totalSize));
        }
    }

    private static void uploadRequest(OssStsToken stsToken, ResumableUploadRequest request, UploadProgressListener listener) {
        OSS oss = createOssClient(stsToken);
        oss.asyncResumableUpload(request, new OssUploadCallback(listener, stsToken));
    }

    private static boolean writeStreamToFile(InputStream inputStream, File file) {
        if (file == null) return false;
        boolean success = false;
        try {
            // If createNewFile fails, the method only logs it and goes on. If the FileOutputStream
            // then cannot open the file, the catch returns false.
            if (!file.exists() && !file.createNewFile()) {
                Logger.error("createNewFile failed:" + file.getPath());
            }
            byte[] line = new byte[4096];
            int size = 0;
            try (FileOutputStream out = new FileOutputStream(file)) {
                while ((size = inputStream.read(line)) != -1) {
                    out.write(line, 0, size);
                }
                out.flush();
            }
            success = true;
        } catch (Exception e) {
            Logger.error(e.getMessage());
        } finally {
            try {
                // The input stream is closed on success and on failure.
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
        return success;
    }

}
