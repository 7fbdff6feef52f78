package com.velrovex.platform.uikit.imagePicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrivik.price.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.apptype.AppApplication;
import app.network.InfraWait;

/**
 * The image picker (/uiKit/imagePicker), opened with the extras the camera picker's album button
 * sends: pick pictures of the gallery in order, within the limit, by folder, and get them back
 * compressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitImagePickerTest {

    /** The device's media store: the pictures the test put in the gallery, newest first. */
    public static class Gallery extends ContentProvider {
        static final List<String> paths = new ArrayList<>();
        static final List<String> buckets = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "_display_name", "bucket_display_name"});
            for (int i = 0; i < paths.size(); i++) {
                cursor.addRow(new Object[] {i + 1, paths.get(i), new File(paths.get(i)).getName(), buckets.get(i)});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Gallery.paths.clear();
        Gallery.buckets.clear();
        addPicture("Camera", "a.png");
        addPicture("Camera", "b.png");
        addPicture("Screenshots", "c.png");
        Robolectric.buildContentProvider(Gallery.class).create("media");
    }

    private void addPicture(String bucket, String name) throws Exception {
        File dir = new File(app.getCacheDir(), bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.paths.add(file.getAbsolutePath());
        Gallery.buckets.add(bucket);
    }

    private CECImagePickerActivity open(int imageCount) {
        // As CECCameraPickerActivity's album button builds it.
        Intent intent = new Intent(app, CECImagePickerActivity.class)
                .putExtra("maxWidth", 30)
                .putExtra("maxHeight", 30)
                .putExtra("quality", 0.8f)
                .putExtra("imageFileType", "jpg")
                .putExtra("imageCount", imageCount);
        CECImagePickerActivity picker = Robolectric.buildActivity(CECImagePickerActivity.class, intent).setup().get();
        showing(picker, 3);
        return picker;
    }

    private static RecyclerView showing(CECImagePickerActivity picker, int count) {
        RecyclerView grid = picker.findViewById(R.id.imagePickerView);
        InfraWait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    private static View cell(CECImagePickerActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.imagePickerView);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(CECImagePickerActivity picker, int position) {
        cell(picker, position).findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String order(CECImagePickerActivity picker, int position) {
        return ((TextView) cell(picker, position).findViewById(R.id.selectOrder)).getText().toString();
    }

    @Test
    public void twoPicturesArePickedInOrderAndReturnedCompressed() {
        CECImagePickerActivity picker = open(9);
        tap(picker, 2);
        tap(picker, 0);
        assertEquals("1", order(picker, 2));
        assertEquals("2", order(picker, 0));
        assertEquals("完成(2)", ((TextView) picker.findViewById(R.id.okButton)).getText().toString());

        picker.findViewById(R.id.okButton).performClick();
        InfraWait.until(picker::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(1, result.getIntExtra("type", 0));
        ArrayList<String> urls = result.getStringArrayListExtra("fetchImageUrls");
        assertEquals(2, urls.size());
        for (String url : urls) {
            File written = new File(Uri.parse(url).getPath());
            assertTrue(url, written.exists() && written.getName().endsWith(".jpg"));
            assertEquals("imagePicker", written.getParentFile().getName());
        }
        assertTrue(urls.get(0).contains(com.velrovex.base.util.Md5Utils.stringMd5(Gallery.paths.get(2))));
    }

    /** The limit blocks one more picture and masks the rest; dropping a picture renumbers the later ones. */
    @Test
    public void theLimitBlocksAndDroppingRenumbers() {
        CECImagePickerActivity picker = open(2);
        tap(picker, 0);
        tap(picker, 1);
        tap(picker, 2);
        assertEquals("亲，最多选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("", order(picker, 2));
        assertEquals(View.VISIBLE, cell(picker, 2).findViewById(R.id.selectMask).getVisibility());

        tap(picker, 0);
        assertEquals("", order(picker, 0));
        assertEquals("1", order(picker, 1));
        assertEquals(View.GONE, cell(picker, 2).findViewById(R.id.selectMask).getVisibility());
        assertEquals(1, picker.selectedImages.size());
    }

    /** CECImagePickerFolderFragment: the folder popup lists the folders and switches the grid. */
    @Test
    public void theFolderPopupSwitchesTheGridToAFolder() {
        CECImagePickerActivity picker = open(9);
        picker.findViewById(R.id.folderName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView folders = picker.findViewById(R.id.imagePickerFolderList);
        folders.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        folders.layout(0, 0, 480, 800);
        assertEquals(3, folders.getAdapter().getItemCount());
        View screenshots = folders.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Screenshots (1)", ((TextView) screenshots.findViewById(R.id.albumTitle)).getText().toString());

        screenshots.performClick();
        RecyclerView grid = showing(picker, 1);
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.folderName)).getText().toString());
        assertTrue(picker.getSupportFragmentManager().findFragmentByTag("image_folder").isHidden());
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
