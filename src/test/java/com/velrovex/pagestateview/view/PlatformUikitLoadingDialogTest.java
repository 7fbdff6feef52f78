package com.velrovex.pagestateview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import bh.ItemViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformUikitLoadingDialogTest {

    @Test
    public void showsTheMessageAnimatesAndCanBeShownAgainAfterDismiss() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        CassLoadingDialog dialog = CassLoadingDialog.Factory.create();

        dialog.showLoading(fm, "loading", "正在上传", false);
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.requireView();
        TextView title = root.findViewById(ItemViewIds.title_view);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("正在上传", title.getText().toString());
        assertFalse(dialog.isCancelable());
        assertTrue(((AnimationDrawable) ((ImageView) root.findViewById(ItemViewIds.icon_view)).getDrawable()).isRunning());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("loading"));

        // Without a message the title is hidden.
        dialog.showLoading(fm, "loading", null, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ((TextView) dialog.requireView().findViewById(ItemViewIds.title_view)).getVisibility());
        assertTrue(dialog.isCancelable());
        // The recreated view's icon animates too.
        assertTrue(((AnimationDrawable) ((ImageView) dialog.requireView().findViewById(ItemViewIds.icon_view)).getDrawable()).isRunning());
    }
}
