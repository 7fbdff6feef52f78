package com.velrovex.inquiry.tabs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest.texts;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity;
import com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest;

import java.util.List;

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
 * The part tab of the quotation result screen (CECReplacementQuotationFragment, the page the screen
 * opens on): once the inquiry, its needs and the quoting stores are loaded from the backend, it
 * lists the need's decoded part with the quote.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationTabsReplacementFragmentTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        QuotationV3FavourDetailTest.seedTheInquiry(backend, "North store", 1, "{quotationProductId:'P1',"
                + " storeId:'S1', storeName:'North store', partsName:'前刹车片', partsNum:'OE-1', brandName:'博世', brandId:'BOSCH',"
                + " partsBrandQuality:'原厂', partsBrandQualityId:'ORIGINAL_BRAND', price:'100.00', btPrice:'90.00', quantity:1,"
                + " productId:'PR1', source:'STORE'}");
    }

    @After
    public void stop() {
        backend.close();
    }

    private static boolean shows(View root, String text) {
        if (root == null) {
            return false;
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return texts(root).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void thePartTabListsTheDecodedPartOfTheNeed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECQuotationResultTabActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/quotationResult", "{\"inquiryId\":\"Q1\"}"));
        CECQuotationResultTabActivity activity = Robolectric.buildActivity(CECQuotationResultTabActivity.class, intent).setup().get();
        InfraWait.until(() -> activity.replacementFragment != null && shows(activity.replacementFragment.getView(), "前刹车片"));
        assertTrue(texts(activity.replacementFragment.getView()).toString(), shows(activity.replacementFragment.getView(), "前刹车片"));
        // The list holds the decoded part followed by its one quote, then the list's bottom row.
        assertEquals(3, ((List<?>) activity.detailViewModel.getQuotationsLiveData().getValue()).size());
        // The part's EPC icon and the quote's store service icon show; the quote has no discount-card guidance,
        // so its guide takes no room; the side index names the part, readable on its row.
        View part = activity.replacementFragment.recyclerView.getLayoutManager().findViewByPosition(0);
        View quote = activity.replacementFragment.recyclerView.getLayoutManager().findViewByPosition(1);
        assertTrue(part.findViewById(R.id.iv_bomb).getWidth() > 1 && quote.findViewById(R.id.custom_service).getWidth() > 1);
        assertEquals(0, quote.findViewById(R.id.discount_card_guidance).getHeight());
        TextView index = activity.replacementFragment.accessIndexView.recyclerView.getChildAt(0).findViewById(R.id.accessIndexPartName);
        assertEquals("前刹车片", index.getText().toString());
        assertNotEquals(((ColorDrawable) ((View) index.getParent()).getBackground()).getColor(), index.getCurrentTextColor());
    }
}
