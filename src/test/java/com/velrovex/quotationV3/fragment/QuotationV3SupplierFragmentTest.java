/*
 * Tests the supplier tab of the quotation result screen against a seeded backend. Before each test
 * the session is signed out, the app is pointed at the backend and inquiry Q1 is seeded with one
 * store and one quote. The test then opens the screen through its route and waits for both tab
 * fragments and the linked quotations. It switches to the second tab and polls until the store,
 * part and price texts appear. Last, it checks the sizes of three views. Each test closes the
 * backend afterwards.
 */
package com.velrovex.quotationV3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest.texts;

import android.content.Intent;
import android.view.View;

import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity;
import com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest;

import java.util.List;

import app.apptype.AppApplication;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.route.RouteNavigator;
import backend.Backend;
import res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The supplier tab of the quotation result screen (CECSupplierQuotationV3Fragment): with the
 * inquiry, its needs and the quoting stores loaded from the backend, it lists each quoting store
 * with the parts it quoted.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationV3SupplierFragmentTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Signed out, whatever an earlier test left in the session.
        AppApplication.setUserInfoEntity(null);
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The quote is priced 100.00 with btPrice 90.00. The test expects ¥90.00, so the tab shows
        // the btPrice, not the list price.
        QuotationV3FavourDetailTest.seedTheInquiry(backend, "北汽配", 1, "{quotationProductId:'P1',"
                + " storeId:'S1', storeName:'北汽配', partsName:'前刹车片', partsNum:'OE-1', brandName:'博世', brandId:'BOSCH',"
                + " partsBrandQuality:'原厂', partsBrandQualityId:'ORIGINAL_BRAND', price:'100.00', btPrice:'90.00', quantity:1,"
                + " productId:'PR1', source:'STORE'}");
    }

    @After
    public void stop() {
        // Closed after each test, so the fresh Backend built for the next test starts empty.
        backend.close();
    }

    /**
     * Returns false while the fragment has no view yet. Otherwise it lays the tree out and looks
     * for the text as a substring of any TextView's text.
     */
    private static boolean shows(View root, String text) {
        if (root == null) {
            return false;
        }
        // The measure and layout give views real sizes; the width and height assertions at the end
        // read the sizes set here.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return texts(root).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void theSupplierTabListsTheQuotingStoreWithItsPart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECQuotationResultTabActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/quotationResult", "{\"inquiryId\":\"Q1\"}"));
        CECQuotationResultTabActivity activity = Robolectric.buildActivity(CECQuotationResultTabActivity.class, intent).setup().get();
        // The null check runs before the cast, so the condition stays false rather than throwing
        // while the quotations are still loading.
        InfraWait.until(() -> activity.fragments.size() == 2 && activity.detailViewModel.getLinkedQuotationsLiveData().getValue() != null
                && !((List<?>) activity.detailViewModel.getLinkedQuotationsLiveData().getValue()).isEmpty());

        // Index 1 is the supplier tab. Passing false skips the smooth scroll so the page changes
        // at once.
        activity.viewPager.setCurrentItem(1, false);
        CECSupplierQuotationV3Fragment supplier = (CECSupplierQuotationV3Fragment) activity.fragments.get(1);
        InfraWait.until(() -> shows(supplier.getView(), "北汽配") && shows(supplier.getView(), "前刹车片") && shows(supplier.getView(), "¥90.00"));
        // The failure message lists every text the view holds, or null when it has none.
        assertTrue(String.valueOf(supplier.getView() == null ? null : texts(supplier.getView())),
                shows(supplier.getView(), "北汽配") && shows(supplier.getView(), "前刹车片") && shows(supplier.getView(), "¥90.00"));
        // The part's EPC icon shows; the quote has no discount-card guidance and its store keeps no several
        // warehouses, so neither the guide nor the warehouse takes room.
        assertTrue(supplier.getView().findViewById(R.id.iv_epc).getWidth() > 1);
        // A view that is GONE lays out with height 0. This works because shows() has already laid
        // the view out.
        assertEquals(0, supplier.getView().findViewById(R.id.discount_card_guide).getHeight());
        assertEquals(0, supplier.getView().findViewById(R.id.tv_warehouse).getHeight());
    }
}
