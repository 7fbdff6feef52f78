package com.velrovex.inquiry.publish.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.resids.IdRes;

/**
 * Choosing between the VIN read on the phone and the one the server read from the same picture
 * (CECServerVinSelectDialog), shown as the parts requirement page shows it with its VIN callback.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishServerVinSelectDialogTest {

    private static final String SDK_VIN = "LSVAM4187C2184847";
    private static final String SERVER_VIN = "LSVAM4187C2184874";

    private final List<String> chosen = new ArrayList<>();

    private CECServerVinSelectDialog show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CECServerVinSelectDialog dialog = CECServerVinSelectDialog.Factory.create(SDK_VIN, SERVER_VIN, "https://img.example/vin.jpg");
        dialog.showDialog(host.getSupportFragmentManager(), CECServerVinSelectDialog.class.getName(), vin -> {
            chosen.add(vin);
            return kotlin.Unit.INSTANCE;
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Both VINs are shown; taking the server's hands it back and closes the dialog. */
    @Test
    public void theServersVinIsTaken() {
        CECServerVinSelectDialog dialog = show();
        assertEquals(SDK_VIN, ((TextView) dialog.getDialog().findViewById(IdRes.tv_sdk_vin)).getText().toString());
        assertEquals(SERVER_VIN, ((TextView) dialog.getDialog().findViewById(IdRes.tv_server_vin)).getText().toString());

        dialog.getDialog().findViewById(IdRes.tv_server_vin).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(SERVER_VIN), chosen);
        assertFalse(dialog.isAdded());
    }

    /** Keeping the phone's VIN hands nothing back; clearing hands back an empty VIN. */
    @Test
    public void keepingOrClearingTheVin() {
        CECServerVinSelectDialog keep = show();
        keep.getDialog().findViewById(IdRes.tv_sdk_vin).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chosen.isEmpty());
        assertFalse(keep.isAdded());

        CECServerVinSelectDialog clear = show();
        clear.getDialog().findViewById(IdRes.tv_clear_vin).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(""), chosen);
    }
}
