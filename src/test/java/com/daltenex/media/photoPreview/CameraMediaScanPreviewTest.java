package com.daltenex.media.photoPreview;

import clickguard.ClickGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrovex.base.util.ContextCallback;
import com.zalrivik.price.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import app.apptype.AppApplication;
import app.image4.ImageLoader;
import app.media.MediaItem;
import app.media3.GalteVikLauncher;
import app.media3.IndexedStringCallback;
import app.media3.MediaPickerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanPreviewTest {

    /**
     * The preview opened for three photos at the second: deleting it tells the caller which photo
     * went (index and path as shown), and the preview goes on with the two left, at the one before.
     */
    @Test
    public void deletingTheShownPhotoReportsItAndShowsThePreviousOne() throws Exception {
        List<String> deleted = new ArrayList<>();
        CassPickerPreviewActivity2 preview = openPreview((index, path) -> deleted.add(index + ":" + path), "front", "side", "rear");
        String sidePath = new File(preview.getCacheDir(), "side.png").getAbsolutePath();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = preview.findViewById(R.id.viewPager);
        TextView title = preview.findViewById(R.id.titleText);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("side", title.getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.deleteButton).getVisibility());

        preview.findViewById(R.id.deleteButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        assertNotNull("the delete confirmation", dialog);
        dialog.requireView().findViewById(R.id.videoTrimDelConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("1:" + sidePath), deleted);
        RecyclerView thumbs = preview.findViewById(R.id.thumbRecyclerView);
        assertEquals(2, thumbs.getAdapter().getItemCount());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("front", title.getText().toString());
    }

    /** A thumbnail tapped while the list is changing (before its next layout) is ignored, not a crash. */
    @Test
    public void thumbnailTappedWhileTheListChangesIsIgnored() throws Exception {
        CassPickerPreviewActivity2 preview = openPreview(null, "front", "rear");

        RecyclerView thumbs = preview.findViewById(R.id.thumbRecyclerView);
        thumbs.getAdapter().notifyDataSetChanged();
        thumbs.getChildAt(0).findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Opens the preview for a small picture of each name, at the second, as the app launches it once storage is granted. */
    private static CassPickerPreviewActivity2 openPreview(IndexedStringCallback callback, String... names) throws Exception {
        // The app-wide click guard reopens 500 ms after a click on that test's looper; an earlier
        // test's looper is gone, so it is opened here as a fresh process has it.
        ClickGuard.INSTANCE.setCanClick(true);
        // The program's start sets up the image pipeline the preview's pages draw with.
        ImageLoader.init(RuntimeEnvironment.getApplication(), new OkHttpClient());
        GalteVikLauncher.Companion.init(new GalteVikLauncher.Config());
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<MediaItem> items = new ArrayList<>();
        for (String name : names) {
            File file = new File(caller.getCacheDir(), name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaItem item = new MediaItem();
            item.setUrl(file.getAbsolutePath());
            item.setTitle(name);
            items.add(item);
        }
        new ContextCallback(caller, new MediaPickerConfig("", 1, true, items, null), callback).onGranted();
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CassPickerPreviewActivity2.class.getName(), started.getComponent().getClassName());
        CassPickerPreviewActivity2 preview = Robolectric.buildActivity(CassPickerPreviewActivity2.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }
}
