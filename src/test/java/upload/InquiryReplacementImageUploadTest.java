/*
 * Checks how ImageUploadViewModel uploads picked pictures. Each test starts the backend and points
 * EnvConfig at it, and photo writes a tiny file into the cache dir. With a limit of 2, three
 * picked files must become two entries. Both must reach progress 100, with two objects stored
 * under the oldPart/ prefix and OSS URLs ending in the file name. A path with no file behind it
 * must stay at progress 1, with nothing stored.
 */
package upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Old-part pictures of a replacement inquiry: picked files past the limit are dropped, the others
 * go to the object store with an STS token of the upload type and end at progress 100 with their
 * OSS address; a picture whose file is gone stays queued.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryReplacementImageUploadTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // start() registers every endpoint set and returns the base URL, which ends in '/'.
        EnvConfig.setServer(backend.start());
    }

    @After
    public void stop() {
        backend.close();
    }

    private File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The content is three bytes; the assertions look only at counts, keys and URLs, never at
        // the bytes.
        Files.write(file.toPath(), new byte[]{7, 8, 9});
        return file;
    }

    /**
     * True only when exactly count images are at progress 100. For example, with two images at 100
     * and count 2, it returns true.
     */
    private static boolean allDone(List<CECImageUploadBean> images, int count) {
        int done = 0;
        for (CECImageUploadBean image : images) if (image.getProgress() == 100) done++;
        return done == count;
    }

    @Test
    public void picturesUpToTheLimitReachTheStore() throws Exception {
        ImageUploadViewModel viewModel = new ImageUploadViewModel(RuntimeEnvironment.getApplication());
        // "oldPart" is the prefix the stored keys are checked for below.
        viewModel.setUploadUrl("oldPart");
        viewModel.setMaxCount(2);
        // The list starts empty, so the size check below counts only the added pictures.
        viewModel.getImages().setValue(new ArrayList<>());

        viewModel.addImages(new ArrayList<>(Arrays.asList(
                photo("a.jpg").getPath(), photo("b.jpg").getPath(), photo("c.jpg").getPath())));
        List<CECImageUploadBean> images = viewModel.getImages().getValue();
        // Three paths are given against a maximum of 2, so only two entries remain.
        assertEquals(2, images.size());

        // Up to 400 rounds of idling the main looper and sleeping 25 ms, which is about 10 s,
        // stopping once both images are done.
        for (int i = 0; i < 400 && !allDone(images, 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(allDone(images, 2));
        assertEquals(2, backend.collection("oss_objects").size());
        String key = backend.collection("oss_objects").get(0).get("key").getAsString();
        // The key is passed as the assertion message, so a failure shows the actual key.
        assertTrue(key, key.startsWith("oldPart/"));
        assertTrue(images.get(0).getImageOssUrl().endsWith(images.get(0).getName()));
    }

    @Test
    public void aMissingFileStaysQueued() throws Exception {
        ImageUploadViewModel viewModel = new ImageUploadViewModel(RuntimeEnvironment.getApplication());
        viewModel.setUploadUrl("oldPart");
        viewModel.getImages().setValue(new ArrayList<>());

        viewModel.addImages(new ArrayList<>(Arrays.asList(new File("/nowhere/x.jpg").getPath())));
        // A fixed 40 rounds (about 1 s) rather than polling, since the point is that nothing
        // changes.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Progress stays at 1, and no object reaches the store.
        assertEquals(1, viewModel.getImages().getValue().get(0).getProgress());
        assertTrue(backend.collection("oss_objects").isEmpty());
    }
}
