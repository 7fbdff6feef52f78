package com.daltenex.media.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.view.UCropView;
import com.zalrivik.price.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLegacyMatrix;

import app.apptype.AppApplication;
import app.galtevik.MediaManagerUtil;
import app.media3.GalteVikLauncher;
import app.media3.StringCallback;
import app.media3.VideoAndCameraStrategy;
import app.network.InfraWait;
import app.resid.IdIds;
import com.daltenex.media.album.CassImagePickerActivity;
import com.daltenex.media.base.CassBaseActivity;
import com.daltenex.media.video.CassCameraAndVideoActivity;

/**
 * The order picture crop, as the hand-written OCR entry reaches it: capture screen, album, picked
 * picture, crop. Confirming writes the cropped picture as a JPEG under OrderCrop and hands its path
 * to the entry's path callback; when the entry is done with it (OcrViewModel reports success) the
 * crop closes with RESULT_OK, and the album, its caller, closes on that result too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class, shadows = {
        CameraMediaScanOrderImageClipTest.SelfSetMatrix.class,
        CameraMediaScanOrderImageClipTest.OpenFdDecode.class})
public class CameraMediaScanOrderImageClipTest {

    /**
     * Robolectric's legacy Matrix resets itself on set(itself), where Android's copies nothing;
     * uCrop keeps its image matrix by setImageMatrix(currentMatrix), so its crop geometry was lost.
     */
    @Implements(Matrix.class)
    public static class SelfSetMatrix extends ShadowLegacyMatrix {
        @RealObject
        private Matrix self;

        @Implementation
        @Override
        protected void set(Matrix src) {
            if (src != self) {
                super.set(src);
            }
        }
    }

    /**
     * Robolectric's legacy decodeFileDescriptor closes the caller's descriptor after reading it, so
     * uCrop's second decode (after the bounds pass) got a blank 100x100 stand-in: here it reads
     * the file from its start and leaves the descriptor to its owner, as Android does.
     */
    @Implements(BitmapFactory.class)
    public static class OpenFdDecode extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
            try {
                FileInputStream in = new FileInputStream(fd);
                in.getChannel().position(0);
                return BitmapFactory.decodeStream(new BufferedInputStream(in), outPadding, opts);
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** The device's media store: one picture in the album. */
    public static class Album extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "_display_name", "bucket_display_name", "date_modified"});
            if (uri.toString().contains("images")) {
                cursor.addRow(new Object[] {1, path, new File(path).getName(), "Camera", 1000L});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void confirmingHandsTheCroppedPictureOnAndTheCallersClose() throws Exception {
        MediaManagerUtil.INSTANCE.initGalteVik();
        GalteVikLauncher launcher = GalteVikLauncher.Companion.getInstance();
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The album holds one 300x200 picture.
        File picture = new File(caller.getCacheDir(), "order.png");
        Bitmap drawn = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Album.path = picture.getAbsolutePath();
        Robolectric.buildContentProvider(Album.class).create("media");

        // As the multi-SKU input's photo entry builds it, with its path callback.
        VideoAndCameraStrategy strategy = new VideoAndCameraStrategy("", 1, 0.0, false, false, 41943040);
        strategy.setHideRecord(true);
        strategy.setNeedCrop(true);
        List<String> paths = new ArrayList<>();
        launcher.launchCameraAndVideoWithCallback(strategy, caller, new StringCallback() {
            @Override
            public void onString(String path) {
                paths.add(path);
            }
        });
        CassCameraAndVideoActivity capture = Robolectric.buildActivity(CassCameraAndVideoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        capture.findViewById(R.id.capture_album).performClick();
        Intent albumIntent = shadowOf(capture).getNextStartedActivityForResult().intent;
        CassImagePickerActivity album = Robolectric.buildActivity(CassImagePickerActivity.class, albumIntent).setup().get();
        RecyclerView grid = album.findViewById(R.id.imagePickerView);
        InfraWait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        CassBaseActivity.Companion.setLastClickTime(0L);
        album.findViewById(R.id.sendPhoto).performClick();

        // The album opens the crop for the picked picture under request code 258.
        InfraWait.until(() -> shadowOf(album).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(CassOrderImageClipActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(258, started.requestCode);
        assertEquals(picture.getAbsolutePath(), started.intent.getStringExtra("imagePath"));

        CassOrderImageClipActivity clip = Robolectric.buildActivity(CassOrderImageClipActivity.class, started.intent).setup().get();
        UCropView cropView = clip.findViewById(IdIds.cropView);
        // The picture loads in the background.
        InfraWait.until(() -> cropView.getCropImageView().getViewBitmap() != null);
        clip.findViewById(IdIds.confirmText).performClick();
        InfraWait.until(() -> !paths.isEmpty());

        // The untouched crop frame holds the whole picture: a 300x200 JPEG under OrderCrop.
        File cropped = new File(paths.get(0));
        assertTrue(cropped.exists());
        assertEquals("OrderCrop", cropped.getParentFile().getName());
        assertTrue(cropped.getName().endsWith(".jpg"));
        Bitmap result = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(300, result.getWidth());
        assertEquals(200, result.getHeight());
        int pixel = result.getPixel(150, 100);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
        assertTrue(!clip.isFinishing());

        // The entry is done with the path (OcrViewModel reports success): the crop closes with OK.
        launcher.getListener().onChanged(true);
        assertTrue(clip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The album reads that result and closes with OK as well.
        shadowOf(album).receiveResult(started.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
    }
}
