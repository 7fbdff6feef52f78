/*
 * Checks the MD5 gate on installing a downloaded APK. The test writes a small file at the
 * installer's own APK path and computes its digest. It then calls the installer twice with that
 * file: once with the matching digest, which must start a view activity of the APK MIME type, and
 * once with a wrong one, which must delete the file, start nothing and show the download-failed
 * toast. Both calls share the file and the shadow start queue, so the matching call has to come
 * first, while the file still exists.
 */
package app.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalrivik.price.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import app.apptype.AppApplication;
import app.network.InfraWait;

/** A downloaded APK is installed only when its MD5 is the one the version check announced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InfraApkInstallTest {

    @Test
    public void installsOnlyMatchingApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file goes where the installer itself looks for it. The parent directory may not
        // exist yet in a fresh sandbox, which is why mkdirs runs first.
        File apk = new File(ApkInstaller.getApkPath(app));
        apk.getParentFile().mkdirs();
        byte[] content = "apk bytes".getBytes();
        Files.write(apk.toPath(), content);
        // Signum 1 reads the 16-byte digest as a non-negative number, and %032x pads it to 32
        // lowercase hex digits, so a digest that starts with zero bytes keeps its full length.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));

        ApkInstaller.installDownloadedFile(app, "3.2.0", md5, apk);
        // The install intent is started asynchronously. getNextStartedActivity also takes it off
        // the queue, so the null check further down sees only what the second call started.
        InfraWait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // "0123" can never equal a 32-digit digest, so this call takes the mismatch path.
        ApkInstaller.installDownloadedFile(app, "3.2.0", "0123", apk);
        InfraWait.until(() -> !apk.exists());
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }
}
