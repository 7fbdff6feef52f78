/*
 * Tests OSS file transfer against the test backend. Each transfer first asks the server for an STS
 * token for an upload folder, then uploads a file or fetches one back with that token. Callbacks
 * put their results into AtomicReference holders, and InfraWait polls those holders on the test
 * thread. The second test covers the error paths: no token, and an object that was never stored.
 */
package app.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.net.callback.BaseHttpObserver;
import app.network.InfraWait;
import app.network.response.BaseResponse;
import backend.Backend;
import oss.OssStsToken;

/** File transfer through OSS: STS token from the server, upload into its store, fetch back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InfraOssTransferTest {

    /**
     * A new backend for each test method, so the oss_objects collection starts empty in each test.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        EnvConfig.setServer(backend.start());
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void uploadsWithStsTokenAndFetchesBack() throws Exception {
        // The callback fills the holder later, and the lambda passed to the wait needs an
        // effectively final holder it can read.
        AtomicReference<OssStsToken> token = new AtomicReference<>();
        // The argument names the upload folder; the token's upload dir comes back as that name
        // with a trailing slash.
        OssServiceClient.getInstance().requestStsToken("ocrHandWriting", new BaseHttpObserver<OssStsToken>() {
            @Override
            public void onData(BaseResponse<OssStsToken> response, OssStsToken t) {
                token.set(t);
            }
        });
        InfraWait.until(() -> token.get() != null);
        assertEquals("ocrHandWriting/", token.get().getUploadDir());

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = new File(dir, "photo.jpg");
        // The 0xff byte is above 127, so the Base64 round trip is checked for a byte that is
        // negative in Java.
        byte[] bytes = {1, 2, 3, 42, (byte) 0xff};
        Files.write(photo.toPath(), bytes);
        AtomicReference<String> uploaded = new AtomicReference<>();
        // uploadFile sends the local file up and reports where it now lives
        OssFileTransfer.uploadFile(token.get(), photo, "photo.jpg", new OssFileTransfer.UploadProgressListener() {
            public void onSuccess(String filePath) { uploaded.set(filePath); }
            // A failure also fills the holder, so the wait ends at once and the assertion shows
            // the reason.
            public void onFailure(String reason) { uploaded.set("failed: " + reason); }
            public void onProgress(int percent) { }
        });
        InfraWait.until(() -> uploaded.get() != null);
        // The expected location is endpoint + File.separator + upload dir + name, e.g.
        // <endpoint>/ocrHandWriting/photo.jpg on a host whose separator is "/".
        assertEquals(token.get().getEndpoint() + File.separator + "ocrHandWriting/photo.jpg", uploaded.get());
        JsonObject stored = backend.collection("oss_objects").get(0);
        assertEquals("ocrHandWriting/photo.jpg", stored.get("key").getAsString());
        // The backend keeps the content as Base64 without line breaks, so NO_WRAP decoding must
        // give back the five bytes written.
        assertArrayEquals(bytes, Base64.decode(stored.get("content").getAsString(), Base64.NO_WRAP));

        // downloadFile reads the object of that name back into a local file
        File copy = new File(dir, "copy.jpg");
        AtomicReference<String> fetched = new AtomicReference<>();
        // The URL shares only the file name with the stored key ocrHandWriting/photo.jpg. The test
        // expects that to be enough to find the object.
        OssFileTransfer.downloadFile(token.get(), "https://files/x/photo.jpg", copy, new OssFileTransfer.FileCallback() {
            public void onSuccess(File file) { fetched.set(file.getPath()); }
            public void onError() { fetched.set("error"); }
        });
        InfraWait.until(() -> fetched.get() != null);
        // onSuccess reports the target file passed in, not a new file.
        assertEquals(copy.getPath(), fetched.get());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void refusesWithoutTokenOrUnknownObject() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // One callback serves both downloads in this test, so the holder must be reset between
        // them.
        OssFileTransfer.FileCallback callback = new OssFileTransfer.FileCallback() {
            public void onSuccess(File file) { result.set("ok"); }
            public void onError() { result.set("error"); }
        };
        // No wait comes before the assertion, so a null token must report the error before
        // downloadFile returns.
        OssFileTransfer.downloadFile(null, "a.jpg", new File("a"), callback);
        assertEquals("error", result.get());

        // an object that was never stored comes back as an error
        AtomicReference<OssStsToken> token = new AtomicReference<>();
        OssServiceClient.getInstance().requestStsToken("avatar", new BaseHttpObserver<OssStsToken>() {
            @Override
            public void onData(BaseResponse<OssStsToken> response, OssStsToken t) {
                token.set(t);
            }
        });
        InfraWait.until(() -> token.get() != null);
        // The holder still holds "error" from the null-token call. Without this reset the wait
        // below would end at once.
        result.set(null);
        OssFileTransfer.downloadFile(token.get(), "missing.jpg", new File(RuntimeEnvironment.getApplication().getCacheDir(), "m.jpg"), callback);
        InfraWait.until(() -> result.get() != null);
        assertEquals("error", result.get());
        // The failed download added no object to the store.
        assertTrue(backend.collection("oss_objects").isEmpty());
    }
}
