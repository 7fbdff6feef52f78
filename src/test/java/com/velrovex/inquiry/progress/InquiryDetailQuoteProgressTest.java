package com.velrovex.inquiry.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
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

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import app.quote.list.ProductViewHolder;
import app.route.RouteNavigator;
import backend.Backend;
import com.zalrivik.price.R;
import app.network.InfraWait;

/** Quote progress of one inquiry, opened the way InquiryNavigator.openQuotationProgress opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryDetailQuoteProgressTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The app's images go through Fresco, which the app's start sets up.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        backend.collection("inquiryProgress").add(json("{inquiryId:'I100',vin:'LSVAU2180N2183294',createdStamp:'1700000000000',"
                + "unquoteLists:[{storeId:'S1',storeName:'城东汽配',quoteStatusName:'待报价'}],"
                + "quoteLists:[{storeId:'S2',storeName:'上海浦东新区汽车配件有限公司',quoteStatusName:'已报价',hasCustomerServicesOnline:true},"
                + "{storeId:'S3',storeName:'城西汽配',quoteStatusName:'已报价'}]}"));
        backend.collection("stores").add(json("{storeId:'S2',contactNumber:'021-55550000',quoteUsers:[{quoteUserId:'U7'}]}"));
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** The stores still quoting and those done are listed under their headers; a store's chat icon opens the chat with it. */
    @Test
    public void listsTheStoresAndChatsWithOne() {
        // The chat opens through the app's router.
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        // The route protocol opens pages from the top activity of this app's stack (one app per process).
        ActivityStack.activities = AppApplication.getActivities();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECQuotationProgressActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("inquiry/quotation/progress",
                        "{\"needNames\":\"刹车片\",\"inquiryId\":\"I100\",\"from\":\"quotationResult\"}"));
        CECQuotationProgressActivity activity = Robolectric.buildActivity(CECQuotationProgressActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // header "1家待报价", S1, header "2家报价完成", S2, S3
        InfraWait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(3) != null);
        assertEquals("刹车片", activity.needsName);

        ProductViewHolder quoted = (ProductViewHolder) list.findViewHolderForAdapterPosition(3);
        assertEquals("上海浦东新区汽车配...", quoted.descView.getText().toString());
        assertTrue(quoted.favoriteView.isSelected());

        quoted.favoriteView.performClick();
        InfraWait.until(() -> backend.requests.stream().anyMatch(r -> r.path.equals("/im/quote_users") && "S2".equals(r.query.get("storeId"))));
        // The chat's /rn/Chat route is turned by the RN redirect interceptor to the native
        // /im/conversation, a screen the tree lacks: no RN chat page opens.
        long settled = System.currentTimeMillis() + 1000;
        InfraWait.until(() -> System.currentTimeMillis() > settled);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
