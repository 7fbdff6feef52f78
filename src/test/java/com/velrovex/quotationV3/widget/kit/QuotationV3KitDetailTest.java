/*
 * Drives the quotation result screen end to end under Robolectric against a backend object made
 * for each test. Setup points the app at that backend, seeds one inquiry whose only quote is a
 * product set (PR1, version V1), and stores the suite record for that product. The test opens the
 * result activity with a route URI for inquiry Q1 and polls until the replacement fragment shows a
 * kit line. It then checks the suites request the screen sent, the line's text, and the popup that
 * a click on the line opens.
 */
package com.velrovex.quotationV3.widget.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest.texts;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity;
import com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest;
import com.velrovex.uikit.text.CECKitDetailTextView;

import java.util.List;

import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.route.RouteNavigator;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A kit (product set) quote on the quotation result screen's part tab: the screen asks the server
 * what the kit holds, the quote row says it ("套件含…"), and a tap on that line opens the kit detail
 * with the kit's name and its parts.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationV3KitDetailTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own backend. The app is
     * pointed at it in start and it is closed in stop.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Runs before the test builds any activity, so the screen's requests are made against this
        // backend.
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // isProductSet:true together with productId PR1 and productVersion V1 makes this a kit
        // quote. The test later expects those same two values in the suites request.
        QuotationV3FavourDetailTest.seedTheInquiry(backend, "North store", 1, "{quotationProductId:'P1',"
                + " storeId:'S1', storeName:'North store', partsName:'前刹车片', partsNum:'OE-1', brandName:'博世', brandId:'BOSCH',"
                + " partsBrandQuality:'原厂', partsBrandQualityId:'ORIGINAL_BRAND', price:'100.00', btPrice:'90.00', quantity:1,"
                + " productId:'PR1', productVersion:'V1', isProductSet:true, source:'STORE',"
                + " stockInfo:[{facilityId:'F1', facilityName:'杭州仓', isDefault:true, availableToPromiseTotal:5}]}");
        // What the kit holds, as the product service keeps it.
        backend.collection("productSuites").add(json("{productId:'PR1', version:'V1', suiteDetail:{suiteId:'K1', suiteName:'前刹套装', remark:'',"
                + " products:[{partName:'刹车片', quantity:2}, {partName:'刹车盘', quantity:1}]}}"));
    }

    @After
    public void stop() {
        // @After runs whether the test passed or failed, so the backend is closed either way.
        backend.close();
    }

    /**
     * Gson's parseString is lenient and accepts the single-quoted strings and unquoted keys the
     * seed text uses. getAsJsonObject throws if the text is not a JSON object.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Measures and lays out the tree at an exact 1080 by 1920 size. Children that are only added
     * during a layout pass, as adapter-backed lists add theirs, are then present for the search
     * that follows.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The shown kit line of the part tab's quote rows, or null. */
    private static CECKitDetailTextView kitLine(View view) {
        // Matches only a shown kit view whose text contains the prefix. A TextView cannot be a
        // ViewGroup, so a kit view that fails this check ends the search on that branch.
        if (view instanceof CECKitDetailTextView && view.isShown() && ((TextView) view).getText().toString().contains("套件含")) {
            return (CECKitDetailTextView) view;
        }
        // Searches depth-first in child order and returns the first match, so when there are
        // several kit rows the earliest in tree order wins.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CECKitDetailTextView found = kitLine(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Returned for a leaf that does not match, or for a group with no matching descendant.
        return null;
    }

    @Test
    public void aKitQuoteSaysWhatTheKitHoldsAndOpensItsDetail() {
        // Opens the screen as the router does, with a native route URI whose JSON parameters name
        // inquiry Q1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECQuotationResultTabActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/quotationResult", "{\"inquiryId\":\"Q1\"}"));
        // setup() runs create, start and resume, and visible() attaches the window, so views can
        // report isShown as true in the search below.
        CECQuotationResultTabActivity activity = Robolectric.buildActivity(CECQuotationResultTabActivity.class, intent).setup().visible().get();
        // A one-element array lets the polling lambda, which can only capture effectively final
        // locals, hand out the view it found.
        CECKitDetailTextView[] kit = new CECKitDetailTextView[1];
        // Polls rather than looking once, because the kit line only appears after the screen has
        // its answer about the kit.
        InfraWait.until(() -> {
            // replacementFragment is null until the activity installs it, and its view is null
            // until created; both mean not ready yet.
            View page = activity.replacementFragment == null ? null : activity.replacementFragment.getView();
            if (page == null) {
                return false;
            }
            // Laid out again on every poll, because rows can arrive between polls.
            layOut(page);
            // Stores the search result and succeeds only when it is non-null.
            return (kit[0] = kitLine(page)) != null;
        });
        // The server was asked for the quoted product set's kit.
        JsonObject asked = backend.requests.stream().filter(r -> r.path.equals("/products/suites")).findFirst().get().json()
                .getAsJsonArray("products").get(0).getAsJsonObject();
        // The first entry of the request's products array names the kit by the seeded quote's
        // productId and productVersion. The findFirst().get() chain throws if no suites request
        // was sent.
        assertEquals("PR1", asked.get("productId").getAsString());
        assertEquals("V1", asked.get("version").getAsString());

        CECKitDetailTextView line = kit[0];
        // The expected prefix follows the seeded suite's products in order: each is name, then x,
        // then quantity, joined by " + ". 刹车片 with 2 and 刹车盘 with 1 give 套件含刹车片x2 + 刹车盘x1。. The
        // full text is also the failure message.
        assertTrue(line.getText().toString(), line.getText().toString().startsWith("套件含刹车片x2 + 刹车盘x1。"));

        // The popup may show after the click returns, so it is polled for rather than read at
        // once.
        line.performClick();
        InfraWait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // Robolectric returns the application's most recently shown popup, so this is the one the
        // click opened.
        PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(detail);
        assertTrue(detail.isShowing());
        View content = detail.getContentView();
        // Laid out before reading so any list children of the popup exist.
        layOut(content);
        List<String> shown = texts(content);
        // The kit name comes from the seeded suiteName. startsWith allows text after it on the
        // same view.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("前刹套装")));
        // contains is used for each part, so a part name can share a view with its quantity or
        // other text.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("刹车片")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("刹车盘")));
    }
}
