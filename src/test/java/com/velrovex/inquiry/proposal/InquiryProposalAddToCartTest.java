package com.velrovex.inquiry.proposal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.image.JvmImagePipeline;
import app.network.InfraWait;
import app.quote.item.QuoteDialogType;
import app.resids.IdRes;
import com.velrovex.inquiry.proposal.widget.CECInquiryReDecodeDialog;
import com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.route.RouteNavigator;
import backend.Backend;
import clickguard.ClickGuard;
import resources.R;

/**
 * The sales proposal screen (/inquiry/salesAssociate), opened with a proposal and its inquiry: it
 * lists the proposal's quote under its need; checking the quote enables "add to cart", and adding
 * puts the quote in the inquiry cart on the server and shows the cart's new count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryProposalAddToCartTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        AppApplication.setUserInfoEntity(null);
        // The inquiry as the quotation pages load it: its basic info, its need with one quote, the store.
        QuotationV3FavourDetailTest.seedTheInquiry(backend, "North store", 1, "{quotationProductId:'P1',"
                + " storeId:'S1', storeName:'North store', partsName:'前刹车片', partsNum:'OE-1', brandName:'博世', brandId:'BOSCH',"
                + " partsBrandQuality:'原厂', partsBrandQualityId:'ORIGINAL_BRAND', price:'100.00', btPrice:'90.00', quantity:1,"
                + " productId:'PR1', source:'STORE', stockInfo:[{facilityId:'F1', facilityName:'北仓', availableToPromiseTotal:5, isDefault:true}]}");
        // The proposal a sales associate made of it: one scheme (the store's), one row (the need) holding quote P1.
        backend.collection("quotationSchemes").add(json("{quotationId:'QS1', inquiryId:'Q1', vin:'LSVAB1234567890', carModelName:'朗逸 2019',"
                + " isOpenInvoice:false, inquiryStatusId:'QUOTING', markedType:'NORMAL', expiredDesc:'', inTheDecodingNum:0, unRecommendParts:0,"
                + " header:[{schemeItemId:11, storeId:'S1', storeName:'North store', quotationId:1, title:'推荐方案', introduction:'',"
                + " schemeTypeId:'PRICE_FIRST', maxArrivalTime:1}],"
                + " rows:[{userNeedsId:'N1', needsName:'刹车片', quantity:1, resolveResultId:'D1', partsName:'前刹车片', partsNum:'OE-1',"
                + " showOrderedFlag:false, schemeList:[{schemeItemId:11, resolveResultId:'D1', userNeedsItemId:'P1', partsName:'前刹车片',"
                + " partsBrandName:'博世', partsNum:'OE-1', storeId:'S1', atBuyerPriceAndBoxFee:'100.00', btBuyerPriceAndBoxFee:'90.00',"
                + " quantity:1, arrivalTime:1}]}]}"));
    }

    @After
    public void stop() {
        backend.close();
    }

    /** Opens the sales proposal QS1 of inquiry Q1 by its route (/inquiry/salesAssociate). */
    private static CECQuotationProposalActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECQuotationProposalActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/salesAssociate",
                        "{\"quotationId\":\"QS1\",\"inquiryId\":\"Q1\"}"));
        return Robolectric.buildActivity(CECQuotationProposalActivity.class, intent).setup().visible().get();
    }

    @Test
    public void checkingTheProposalsQuoteAndAddingItPutsItInTheCart() throws Exception {
        CECQuotationProposalActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        TextView addToCart = activity.findViewById(R.id.text_add_cart);
        InfraWait.until(() -> quoteRow(list) != null);
        assertFalse(addToCart.isEnabled());

        ClickGuard.INSTANCE.setCanClick(true);
        quoteRow(list).findViewById(R.id.item_check).performClick();
        InfraWait.until(addToCart::isEnabled);

        ClickGuard.INSTANCE.setCanClick(true);
        addToCart.performClick();
        InfraWait.until(() -> backend.collection("inquiryCart").size() == 1);
        JsonObject line = backend.collection("inquiryCart").get(0);
        assertEquals("Q1", line.get("inquiryId").getAsString());
        assertEquals("P1", line.get("quoteId").getAsString());

        TextView badge = activity.findViewById(R.id.tv_cart_count);
        InfraWait.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    /** Adding a quote the server wants decoded again lists it in the re-decode dialog: its number, part code and quantity. */
    @Test
    public void addingAQuoteToDecodeAgainListsItInTheReDecodeDialog() throws Exception {
        backend.collection("inquiryStatuses").add(json("{inquiryId:'Q1', groups:[{id:'S1', title:'North store', items:["
                + "{name:'前刹车片', code:'OE-1', type:'RE_DECODE', productId:'P1'}]}]}"));
        CECQuotationProposalActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        TextView addToCart = activity.findViewById(R.id.text_add_cart);
        InfraWait.until(() -> quoteRow(list) != null);
        ClickGuard.INSTANCE.setCanClick(true);
        quoteRow(list).findViewById(R.id.item_check).performClick();
        InfraWait.until(addToCart::isEnabled);
        ClickGuard.INSTANCE.setCanClick(true);
        addToCart.performClick();

        CECInquiryReDecodeDialog[] shown = new CECInquiryReDecodeDialog[1];
        InfraWait.until(() -> (shown[0] = (CECInquiryReDecodeDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(QuoteDialogType.RE_DECODE_ON_ADD_CART.name())) != null && shown[0].getDialog() != null);
        RecyclerView rows = shown[0].getDialog().findViewById(IdRes.reDecodeRecyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 1080, 1920);
        View item = rows.getLayoutManager().findViewByPosition(1);
        assertEquals("1", ((TextView) item.findViewById(IdRes.tvIndex)).getText().toString());
        assertEquals("OE-1", ((TextView) item.findViewById(IdRes.tvContent)).getText().toString());
        assertEquals("x1", ((TextView) item.findViewById(IdRes.tvNumber)).getText().toString());
        assertTrue(backend.collection("inquiryCart").isEmpty());
    }

    /** The laid-out row of the proposal's quote (the row with a quote check box), or null while none is shown. */
    private static View quoteRow(RecyclerView list) {
        if (list.getAdapter() == null) {
            return null;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The form lays out one column per scheme beside the needs column; rows fill the screen's
        // width, so the scheme's column is reached by scrolling sideways.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (child.findViewById(R.id.item_check) != null && child.getRight() > 0 && child.getLeft() < list.getWidth()) {
                    return child;
                }
            }
            // A sideways drag, as the list reads one (it scrolls only along the drag's direction).
            ((com.velrovex.inquiry.proposal.form.CECFormRecyclerView) list).touchDirection = 1;
            list.scrollBy(list.getWidth(), 0);
            ((com.velrovex.inquiry.proposal.form.CECFormRecyclerView) list).touchDirection = 0;
        }
        return null;
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
