/*
 * Writes an 800×600 blue JPEG to the cache dir and has the app's ImageLoader display it in one
 * ImageView, polling until a bitmap shows. It then checks three things: the shown bitmap is
 * narrower than the source, the disk cache holds an entry keyed by the MD5 of the file path, and a
 * second view gets the very same Bitmap object with no wait at all.
 */
package app.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.velrovex.base.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraMediaScanImageLoaderTest {

    /**
     * Returns null until the view holds a BitmapDrawable, which the polling loop relies on.
     */
    private static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void aPictureIsShownAsAThumbnailAndKeptInBothCaches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "album_photo.jpg");
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageLoader loader = ImageLoader.getInstance();
        loader.init(app, 8);
        ImageView first = new ImageView(app);

        loader.display(picture.getAbsolutePath(), first);
        // At most 100 rounds of 20 ms, about two seconds. Each round idles the main looper, so a
        // result posted from a background thread gets applied to the view.
        for (int i = 0; i < 100 && shown(first) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bitmap thumbnail = shown(first);
        assertNotNull(thumbnail);
        // A width under 800 shows the picture was scaled down instead of shown at full size.
        assertTrue(thumbnail.getWidth() < 800);
        // The disk cache is keyed by the MD5 of the absolute path, not by the path itself.
        String key = Md5Utils.stringMd5(picture.getAbsolutePath());
        assertNotNull(DiskCacheHolder.getCache(app).get(key));
        ImageView second = new ImageView(app);
        loader.display(picture.getAbsolutePath(), second);
        // No polling here: the second display must set the identical bitmap at once.
        assertSame(thumbnail, shown(second));
    }
}
