/*
 * Robolectric tests of the image picker screen, opened the way the app opens it: through
 * GalteVikLauncher with a CassAlbumStrategy. The nested Album provider stands in for the media
 * store under the "media" authority, serving image and video rows from static lists. setUp fills
 * these with real PNGs and clears all static state, because the provider, the launcher and the
 * toast sink outlive a single test. openAlbum captures the intent the launcher starts, builds the
 * picker from it and waits for the grid to fill. It then lays the grid out so tapImage can find
 * view holders. Sent selections arrive in picked through the ListCallback.
 */
package com.daltenex.media.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrivik.price.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.media3.CassAlbumStrategy;
import app.media3.GalteVikInfo;
import app.media3.GalteVikLauncher;
import app.media3.ListCallback;
import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraMediaScanPickerTest {

    /** The device's media store: the images the test put in the album. */
    public static class Album extends ContentProvider {
        /**
         * The lists are static because Robolectric creates the provider instance itself; tests and
         * provider share rows only through them.
         */
        static final List<String> paths = new ArrayList<>();
        static final List<String> videos = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Video queries get their own columns, including size and duration. Ids start at 100
            // so they never collide with image ids, which start at 1.
            if (uri.toString().contains("video/media")) {
                MatrixCursor clips = new MatrixCursor(new String[] {"_id", "_data", "_display_name", "bucket_display_name", "_size", "duration", "date_modified"});
                for (int i = 0; i < videos.size(); i++) {
                    clips.addRow(new Object[] {100 + i, videos.get(i), new File(videos.get(i)).getName(), "Camera", 2048L, 5000L, 900L - i});
                }
                return clips;
            }
            // A URI that is neither a video nor an image URI gets an empty cursor that still has
            // the image columns.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "_display_name", "bucket_display_name", "date_modified"});
            if (!uri.toString().contains("images")) return cursor;
            for (int i = 0; i < paths.size(); i++) {
                // Ids count up from 1 and date_modified counts down from 1000, so list order is
                // also newest-first order.
                cursor.addRow(new Object[] {i + 1, paths.get(i), new File(paths.get(i)).getName(), "Camera", 1000L - i});
            }
            return cursor;
        }

        /** When set, a page past the first waits for it: the device's media store answering late. */
        static CountDownLatch laterPages;

        /** Pages as the media store serves them: the query's offset and limit. */
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // Without a Bundle, the offset defaults to 0 and the limit to Integer.MAX_VALUE, which
            // returns the whole list.
            int offset = args == null ? 0 : args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            int limit = args == null ? Integer.MAX_VALUE : args.getInt(ContentResolver.QUERY_ARG_LIMIT, Integer.MAX_VALUE);
            try {
                // Only pages after the first wait, for at most 10 seconds. The first page comes
                // back at once, so the grid can show it while later pages are held.
                if (offset > 0 && laterPages != null) laterPages.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller's thread still sees the
                // interruption.
                Thread.currentThread().interrupt();
            }
            // The full list comes from the legacy query, then the window is copied. With 1000
            // rows, offset 800 and limit 800, the loop copies rows 800 to 999: 200 rows.
            Cursor all = query(uri, projection, null, null, null);
            MatrixCursor page = new MatrixCursor(all.getColumnNames());
            for (int row = offset; row < all.getCount() && row - offset < limit; row++) {
                all.moveToPosition(row);
                Object[] values = new Object[all.getColumnCount()];
                for (int c = 0; c < values.length; c++) {
                    // Integer columns are copied as long and everything else as String, so the
                    // page keeps each column's type.
                    values[c] = all.getType(c) == Cursor.FIELD_TYPE_INTEGER ? (Object) all.getLong(c) : all.getString(c);
                }
                page.addRow(values);
            }
            all.close();
            return page;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The launcher is one per process and copies its config once, so the toast sink is shared. */
    private static final List<String> toasts = new ArrayList<>();
    /**
     * Per test instance; filled only by the launcher's callback.
     */
    private final List<GalteVikInfo> picked = new ArrayList<>();
    private AppCompatActivity caller;

    @Before
    public void setUp() throws Exception {
        GalteVikLauncher.Config config = new GalteVikLauncher.Config();
        config.setToastFunc((text, context) -> { toasts.add(text); return Unit.INSTANCE; });
        // init runs before every test; the toast function from the first call is the one that
        // stays in effect.
        GalteVikLauncher.Companion.init(config);
        toasts.clear();
        // The send button ignores taps within 1.5 s of the last one, across screens.
        com.daltenex.media.base.CassBaseActivity.Companion.setLastClickTime(0L);
        caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Album.paths.clear();
        Album.videos.clear();
        Album.laterPages = null;
        // The files live in a "Camera" folder, matching the bucket name the provider reports.
        File dir = new File(caller.getCacheDir(), "Camera");
        dir.mkdirs();
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Real, decodable 40x30 PNGs, so thumbnails and compression have actual pixels to
                // read.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Album.paths.add(file.getAbsolutePath());
        }
        // "media" is the MediaStore authority, so the picker's media-store queries reach Album.
        Robolectric.buildContentProvider(Album.class).create("media");
    }

    /**
     * Polls up to 200 times with 20 ms sleeps, about 4 s, idling the main looper each pass so
     * background results posted to it are delivered. It never fails on timeout; it idles once more
     * and leaves failure to the caller's asserts.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the album the way the app does, through the launcher, and returns the started screen once its grid lists {@code shown} items. */
    private CassImagePickerActivity openAlbum(CassAlbumStrategy strategy, int shown) throws InterruptedException {
        // Robolectric records the launched intent instead of starting the activity; it is read
        // back just below.
        GalteVikLauncher.Companion.getInstance().launch(strategy, caller, new ListCallback() {
            @Override
            public void onList(ArrayList<GalteVikInfo> list) {
                picked.addAll(list);
            }
        });
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CassImagePickerActivity.class.getName(), started.getComponent().getClassName());
        // Building the picker from that same intent carries the strategy's extras into it.
        CassImagePickerActivity album = Robolectric.buildActivity(CassImagePickerActivity.class, started).setup().get();
        RecyclerView grid = album.findViewById(R.id.imagePickerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == shown);
        // The grid has no real window size here. Measuring and laying it out at 480x800 creates
        // the view holders that tapImage looks up.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return album;
    }

    private static void tapImage(CassImagePickerActivity album, int position) {
        RecyclerView grid = album.findViewById(R.id.imagePickerView);
        // The click goes to the imageView child. The position must be laid out, or the view holder
        // lookup returns null.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingTwoImagesAndSendingHandsThemToTheCaller() throws Exception {
        // The second argument is the selection limit; it appears as 9 in the send label below.
        CassAlbumStrategy strategy = new CassAlbumStrategy(false, 9, 41943040);
        strategy.setConfirmText("Send");
        CassImagePickerActivity album = openAlbum(strategy, 3);

        tapImage(album, 0);
        tapImage(album, 2);
        android.widget.TextView send = album.findViewById(R.id.sendPhoto);
        assertTrue(send.isEnabled());
        // The label is the confirm text followed by (selected/limit): "Send" plus (2/9).
        assertEquals("Send(2/9)", send.getText().toString());

        send.performClick();
        // The send result is delivered asynchronously, so the test polls until the callback has
        // run.
        waitFor(() -> !picked.isEmpty());

        assertEquals(2, picked.size());
        assertEquals("file://" + Album.paths.get(0), picked.get(0).getUri());
        assertEquals("file://" + Album.paths.get(2), picked.get(1).getUri());
        assertFalse(picked.get(0).isVideo());
        // The picker finishes itself after handing the list over.
        assertTrue(album.isFinishing());
    }

    @Test
    public void aThirdImageBeyondTheLimitIsRefused() throws Exception {
        CassAlbumStrategy strategy = new CassAlbumStrategy(false, 2, 41943040);
        strategy.setConfirmText("OK");
        CassImagePickerActivity album = openAlbum(strategy, 3);

        tapImage(album, 0);
        tapImage(album, 1);
        // With a limit of 2, this third tap is refused.
        tapImage(album, 2);

        assertEquals(2, album.getSelectedImages().size());
        // The refusal is reported once, through the config's toast function, naming the limit 2.
        assertEquals(List.of("最多只能选择2张照片噢～"), toasts);
    }

    @Test
    public void compressedImagesAreWrittenAsNewFiles() throws Exception {
        CassAlbumStrategy strategy = new CassAlbumStrategy(false, 9, 41943040);
        // Once a compress size is set, the image that is sent is a newly written file rather than
        // the original.
        strategy.setCompressSize(1f);
        CassImagePickerActivity album = openAlbum(strategy, 3);

        tapImage(album, 1);
        album.findViewById(R.id.sendPhoto).performClick();
        waitFor(() -> !picked.isEmpty());

        assertEquals(1, picked.size());
        String uri = picked.get(0).getUri();
        assertFalse(uri.equals("file://" + Album.paths.get(1)));
        File written = new File(Uri.parse(uri).getPath());
        assertTrue(written.exists());
        assertNotNull(written.getParentFile());
        // The new file is written into a folder named imagePicker.
        assertEquals("imagePicker", written.getParentFile().getName());
    }

    @Test
    public void imagesPastTheFirstPageAreReachedByScrolling() throws Exception {
        // 1000 images: the album reads them in pages of 800, and the second page comes in while
        // the grid already shows the first.
        List<String> three = new ArrayList<>(Album.paths);
        Album.paths.clear();
        // The three real files are cycled to make 1000 rows.
        for (int i = 0; i < 1000; i++) Album.paths.add(three.get(i % 3));
        // This latch holds every page after the first until it is released.
        Album.laterPages = new CountDownLatch(1);
        // openAlbum returns once the first page of 800 is in the grid, while the rest is still
        // held.
        CassImagePickerActivity album = openAlbum(new CassAlbumStrategy(false, 9, 41943040), 800);
        RecyclerView grid = album.findViewById(R.id.imagePickerView);
        // The second page is released only after the first is on screen, so the test covers data
        // appended to a grid that is already showing.
        Album.laterPages.countDown();
        waitFor(() -> album.getAllPhotos().size() == 1000);

        // The user scrolls to the end of the grid: the last image is there.
        for (int i = 0; i < 20; i++) {
            // Scrolls past the end repeatedly, idling between scrolls so layout and any appended
            // items are processed.
            grid.scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 999 is the index of the 1000th item.
        assertEquals(999, ((GridLayoutManager) grid.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void anAlbumWithVideosButNoImagesListsTheVideos() throws Exception {
        Album.paths.clear();
        // Only the path is reported; the clip file itself is never created.
        Album.videos.add(new File(caller.getCacheDir(), "Camera/clip.mp4").getAbsolutePath());
        // The first flag is true here, and the single row shown is the video.
        CassImagePickerActivity album = openAlbum(new CassAlbumStrategy(true, 9, 41943040), 1);
        RecyclerView grid = album.findViewById(R.id.imagePickerView);

        assertNotNull(grid.getAdapter());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, album.getAllPhotos().size());
        assertTrue(album.getAllPhotos().get(0).isVideo());
    }
}
