package com.velrovex.inquiry.publish.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicInteger;

import app.resids.IdRes;

/**
 * The picture sample (CECInquiryNameplateSampleDialog), shown as the nameplate view shows it before
 * a picture is picked: only the demanded pictures' samples show, and confirming goes on to the pick.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishNameplateSampleDialogTest {

    /** Nameplate and tail demanded (1 | 4) -> their samples, not the header's; confirm closes and goes on. */
    @Test
    public void theDemandedSamplesShowAndConfirmGoesOn() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicInteger picks = new AtomicInteger();
        CECInquiryNameplateSampleDialog dialog = CECInquiryNameplateSampleDialog.Factory.create(1 | 4, () -> {
            picks.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        dialog.show(host.getSupportFragmentManager(), "sample");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(IdRes.img_nameplate).getVisibility());
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(IdRes.img_tail).getVisibility());
        assertEquals(View.GONE, dialog.getDialog().findViewById(IdRes.img_header).getVisibility());

        dialog.getDialog().findViewById(IdRes.bu_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picks.get());
        assertFalse(dialog.isAdded());
    }
}
