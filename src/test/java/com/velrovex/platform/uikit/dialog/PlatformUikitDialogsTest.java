package com.velrovex.platform.uikit.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.velrovex.platform.video.CECRecordExitPromptDialog;

import java.util.ArrayList;
import java.util.List;

import app.resources.ViewIds;
import uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformUikitDialogsTest {

    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vinNotSupportedTipNamesInquiryOrQueryAndOnlyConfirmCloses() {
        AppCompatActivity activity = host();
        FragmentManager fm = activity.getSupportFragmentManager();
        CECNotSupportVinDialog dialog = CECNotSupportVinDialog.newInstance(1);
        dialog.show(fm, "vinNotSupport");
        idle();
        assertFalse(dialog.isCancelable());
        String tip = dialog.tipText.getText().toString();
        assertTrue(tip, tip.endsWith("进行询价。"));

        dialog.confirmButton.performClick();
        idle();
        assertNull(fm.findFragmentByTag("vinNotSupport"));

        CECNotSupportVinDialog query = CECNotSupportVinDialog.newInstance(0);
        query.show(fm, "query");
        idle();
        assertTrue(query.tipText.getText().toString().endsWith("进行查询。"));
    }

    @Test
    public void recordExitPromptReportsConfirmOrDiscardAndCloseReportsNothing() {
        AppCompatActivity activity = host();
        FragmentManager fm = activity.getSupportFragmentManager();
        List<String> calls = new ArrayList<>();
        CECRecordExitPromptDialog.ExitListener listener = new CECRecordExitPromptDialog.ExitListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onDiscard() {
                calls.add("discard");
            }
        };
        String[] buttons = {"confirm", "discard", "close"};
        int[] ids = {ViewIds.confirmButton, ViewIds.discardButton, ViewIds.closeButton};
        for (int i = 0; i < ids.length; i++) {
            CECRecordExitPromptDialog dialog = CECRecordExitPromptDialog.newInstance();
            dialog.setListener(listener);
            dialog.show(fm, buttons[i]);
            idle();
            dialog.requireView().findViewById(ids[i]).performClick();
            idle();
            assertNull(fm.findFragmentByTag(buttons[i]));
        }
        assertEquals(List.of("confirm", "discard"), calls);
    }

    @Test
    public void photoMenuReportsTheTappedOptionAndCloses() {
        AppCompatActivity activity = host();
        List<Integer> picked = new ArrayList<>();
        CECPhotosOperationMenuDialog menu = CECPhotosOperationMenuDialog.newInstance(activity);
        menu.setClickListener(index -> {
            picked.add(index);
            return kotlin.Unit.INSTANCE;
        });
        idle();
        ((TextView) menu.requireView().findViewById(R.id.tv_second_option)).performClick();
        idle();
        assertEquals(List.of(1), picked);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CECPhotosOperationMenuDialog"));
    }
}
