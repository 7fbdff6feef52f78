/*
 * Runs the stock-up inquiry from the parts basket through to submit against a local backend. The
 * test seeds invoice settings, brand qualities and an address, and launches the page through its
 * own launch method. It then raises one part's quantity, submits, and checks the one inquiry the
 * backend received.
 */
package com.velrovex.inquiry.publish.stockup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.inquiry.R;
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumInfo;
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.network.InfraWait;
import app.resids.IdRes;
import backend.Backend;

/**
 * The stock-up inquiry, opened from the parts basket for one brand's parts: the parts with their
 * quantities and the garage's requirements are sent as one stock-up inquiry.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishStockUpTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Each test starts its own backend and gives its address to the app's environment config.
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        // The page is used by a signed-in garage user. The stop method clears the user again.
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userName:'张师傅',companyName:'顺达汽修',userLoginId:'U1'}", UserInfoEntity.class));
        // Invoice is off. The sent inquiry is expected to carry "NO".
        backend.collection("invoice_settings").add(json("{openInvoiceType:'NO',invoiceType:'',isShowSuppliers:false}"));
        // Two qualities are checked and one is not. Only the checked ones are sent, in this order.
        backend.collection("brand_qualities").add(json("{qualityId:'ORIGINAL_BRAND',qualityName:'原厂',checked:true}"));
        backend.collection("brand_qualities").add(json("{qualityId:'BRAND',qualityName:'品牌',checked:true}"));
        backend.collection("brand_qualities").add(json("{qualityId:'SECOND_HAND',qualityName:'拆车件',checked:false}"));
        backend.collection("addresses").add(json("{id:'A1',receiverName:'张师傅',contactTell:'13800000000',actualAddress:'长宁路1号',"
                + "provinceGeoId:'31',provinceGeoName:'上海',cityGeoId:'3101',cityGeoName:'上海市',countyGeoId:'310105',countyGeoName:'长宁区',"
                + "villageGeoId:'31010501',villageGeoName:'华阳路街道',isComplete:true,isAccurate:true}"));
    }

    @After
    public void stopBackend() {
        // Clears the user so other tests start signed out.
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    /** Raise a part's quantity and send the stock-up inquiry; the server gets the parts, quantities and requirements. */
    @Test
    public void thePartsAreSentAsAStockUpInquiry() throws Exception {
        // The record's first value is the brand id that the inquiry sends as carBrandId.
        CECPartsNumRecord record = new CECPartsNumRecord("B1", "", "大众");
        record.getItems().add(new CECPartsNumInfo("06L115562", "机滤", "机油滤清器", "35"));
        record.getItems().add(new CECPartsNumInfo("5Q0129620", "空滤", "", ""));
        // As the parts basket opens it.
        Activity basket = Robolectric.buildActivity(Activity.class).setup().get();
        CECStockUpInquiryActivity.launch(basket, record);
        // The intent that launch built is captured and used to open the page, as the basket would.
        Intent intent = shadowOf(basket).getNextStartedActivity();
        CECStockUpInquiryActivity activity = Robolectric.buildActivity(CECStockUpInquiryActivity.class, intent).setup().get();

        RecyclerView needs = activity.findViewById(R.id.stock_up_needs_list);
        InfraWait.until(() -> needs.getLayoutManager().findViewByPosition(0) != null);
        View firstRow = needs.getLayoutManager().findViewByPosition(0);
        // Raising the first row's quantity once gives the quantity of 2 that is checked below.
        firstRow.findViewById(IdRes.btnIncrease).performClick();
        // The requirements below the parts are ready once the garage's qualities are shown.
        InfraWait.until(() -> {
            // The page is laid out tall on every check, so the requirement rows below the parts
            // are created by the list.
            layOutTall(activity);
            FlexboxLayout qualities = activity.findViewById(IdRes.qualityContainer);
            return qualities != null && qualities.getChildCount() > 0;
        });

        Button submit = activity.findViewById(R.id.stock_up_submit);
        submit.performClick();
        // This collection fills in once the backend receives the inquiry, so the test waits for
        // it.
        List<JsonObject> sent = backend.collection("stock_up_inquiries");
        InfraWait.until(() -> !sent.isEmpty());

        assertEquals(1, sent.size());
        JsonObject inquiry = sent.get(0);
        assertEquals("B1", inquiry.get("carBrandId").getAsString());
        assertEquals("DISTRIBUTION_INQUIRY", inquiry.get("inquiryType").getAsString());
        assertEquals("NO", inquiry.get("openInvoiceType").getAsString());
        assertEquals("SYSTEMHANDLER", inquiry.get("quotedType").getAsString());
        // Only the two checked qualities are sent. The unchecked one is left out.
        assertEquals("[\"ORIGINAL_BRAND\",\"BRAND\"]", inquiry.get("qualities").toString());
        assertEquals(2, inquiry.getAsJsonArray("userNeeds").size());
        JsonObject first = inquiry.getAsJsonArray("userNeeds").get(0).getAsJsonObject();
        assertEquals("06L115562", first.get("oeCode").getAsString());
        assertEquals(2, first.get("quantity").getAsInt());
        // The second part, which was left untouched, is sent with quantity 1.
        assertEquals(1, inquiry.getAsJsonArray("userNeeds").get(1).getAsJsonObject().get("quantity").getAsInt());
        // The page finishes itself after a successful submit.
        InfraWait.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** The screen laid out tall enough that the whole list, requirements included, is on it. */
    private static void layOutTall(Activity activity) {
        // Measures and lays out the whole window at 1080 by 8000 pixels, so rows far down the list
        // get laid out.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
