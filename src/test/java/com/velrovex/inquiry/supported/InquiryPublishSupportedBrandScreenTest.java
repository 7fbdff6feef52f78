/*
 * Seeds the backend's support_brands collection, opens the supported-brand activity and reads its
 * container: one series view per place, each holding a place-name text and a brand list found
 * through findCachedView. The test also checks that the page requested /inquiries/support_brands.
 */
package com.velrovex.inquiry.supported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velrovex.inquiry.supported.widget.CECSupportedBrandSeriesView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.EnvConfig;
import app.network.InfraWait;
import app.resids.IdRes;
import backend.Backend;

/**
 * The supported-brands page, opened as the "not supported" dialog and the VIN bar open it: the
 * brands the backend supports are shown grouped by place of origin.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishSupportedBrandScreenTest {

    private Backend backend;

    /**
     * A new backend per test, started before the activity so that the page's request goes to it.
     */
    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /**
     * Appends one brand record with the three fields the page groups by; records keep the order of
     * the calls.
     */
    private void brand(String name, String placeId, String placeName) {
        JsonObject brand = new JsonObject();
        brand.addProperty("carBrandName", name);
        brand.addProperty("placeId", placeId);
        brand.addProperty("placeName", placeName);
        backend.collection("support_brands").add(brand);
    }

    /** The page lists the supported brands, one group per place in the order places first appear. */
    @Test
    public void supportedBrandsAreShownByPlace() throws Exception {
        // Honda sits between Germany's two brands, so the check shows grouping by place rather
        // than by neighbouring records: two groups, Germany first with Audi and BMW.
        brand("Audi", "de", "Germany");
        brand("Honda", "jp", "Japan");
        brand("BMW", "de", "Germany");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECSupportedBrandActivity.class);
        CECSupportedBrandActivity activity = Robolectric.buildActivity(CECSupportedBrandActivity.class, intent).setup().get();

        LinearLayout container = activity.container;
        // Waits until the fetched brands are laid out as two groups; the container is empty until
        // then.
        InfraWait.until(() -> container.getChildCount() == 2);

        CECSupportedBrandSeriesView germany = (CECSupportedBrandSeriesView) container.getChildAt(0);
        assertEquals("Germany", ((TextView) germany.findCachedView(IdRes.placeNameText)).getText().toString());
        // Germany's list holds both of its brands, Audi and BMW.
        assertEquals(2, ((RecyclerView) germany.findCachedView(IdRes.brandRecyclerView)).getAdapter().getItemCount());
        CECSupportedBrandSeriesView japan = (CECSupportedBrandSeriesView) container.getChildAt(1);
        assertEquals("Japan", ((TextView) japan.findCachedView(IdRes.placeNameText)).getText().toString());
        // The page fetched the list through this path on the backend.
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/inquiries/support_brands")));
    }
}
