/*
 * Checks the inquiry-ready dialog built from a supply readiness response. One test shows a
 * two-brand response, expects one child in the image container per brand in response order with
 * carBrandNameCn as each row's text, and expects the close button to remove the dialog fragment.
 * The other shows a response with no brand list and expects an empty container. Each test shows
 * the dialog on a plain AppCompat host and idles the main looper before reading views.
 */
package com.velrovex.quotationV3.widget.ready;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.apptype.AppApplication;
import app.resids.IdRes;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import supply.SupplyReadinessResponse;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class QuotationV3ReadyDialogTest {

    private AppCompatActivity host;

    @Before
    public void setUp() {
        // Fresco is initialized for each test before any dialog view is inflated.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        // DialogFragment.show and dismissal both commit fragment transactions that run on the main
        // looper, so views exist, or are gone, only after idling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsOneItemPerReadyBrandInOrderAndCloses() {
        SupplyReadinessResponse data = new Gson().fromJson("{\"brands\":["
                + "{\"carBrandCode\":\"AUDI\",\"carBrandNameCn\":\"Audi\",\"brandLogo\":\"http://127.0.0.1/audi.png\"},"
                + "{\"carBrandCode\":\"BMW\",\"carBrandNameCn\":\"BMW\",\"brandLogo\":\"http://127.0.0.1/bmw.png\"}]}",
                SupplyReadinessResponse.class);
        CECInquiryReadyDialog dialog = CECInquiryReadyDialog.Companion.newInstance(data);
        dialog.show(host.getSupportFragmentManager(), "CECInquiryReadyDialog");
        idle();

        ViewGroup brands = dialog.getDialog().findViewById(IdRes.imageContainer);
        // Two brands give exactly two children, so the container holds nothing but brand rows.
        assertEquals(2, brands.getChildCount());
        assertEquals("Audi", ((TextView) brands.getChildAt(0).findViewById(IdRes.itemText)).getText().toString());
        assertEquals("BMW", ((TextView) brands.getChildAt(1).findViewById(IdRes.itemText)).getText().toString());

        dialog.getDialog().findViewById(IdRes.closeButton).performClick();
        idle();
        // A null lookup by tag shows the fragment was removed from the manager, not just hidden.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("CECInquiryReadyDialog"));
    }

    @Test
    public void noBrandsLeavesTheListEmpty() {
        // A null brand list is the empty case: the dialog still shows and its container has no
        // children rather than failing.
        CECInquiryReadyDialog dialog = CECInquiryReadyDialog.Companion.newInstance(new SupplyReadinessResponse(null));
        dialog.show(host.getSupportFragmentManager(), "CECInquiryReadyDialog");
        idle();
        ViewGroup brands = dialog.getDialog().findViewById(IdRes.imageContainer);
        assertEquals(0, brands.getChildCount());
    }
}
