/*
 * Drives the car-owner quote activity against a local backend in two ways, chosen by pageType and
 * the intent extras: a draft fetched from the backend's carOwnerDrafts by targetId, or an
 * InquiryRequest of picked parts priced from the quoteSettings record. Each test reads the price
 * bar (tv_price) as NumberUtils.formatWithCurrency formats it. It then drives the part price field
 * or the discount dialog, and checks what reached the backend or the preview's intent. Setup
 * registers the storage provider, marks the guide as seen and seeds a maintain option, all before
 * each test builds its activity.
 */
package com.velrovex.inquiry.share.renriLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.inquiry.share.preview.CECCarOwnerPreviewActivity;
import com.velrovex.inquiry.share.renriLix.bean.PartsBean;
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView;
import com.velrovex.storage.CTStorageProvider;
import com.zalrivik.price.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.network.InfraWait;
import app.network.NetworkSetup;
import app.storage.PrefsHelper;
import backend.Backend;
import clickguard.ClickGuard;
import inquiry.bean.InquiryRequest;
import inquiry4.InquiryForm;

/**
 * The car-owner quote page (/inquiry/carOwnerQuotation). Opened from the drafts list on a draft,
 * a changed part price is summed into the price bar and saved back as that draft when the user
 * leaves. Opened from the quote result's favour panel with picked parts, the parts are priced
 * from the stored quote settings (purchase price plus its rate), a whole-order discount from the
 * discount dialog lowers the total, and the preview gets the quote with those prices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryShareCarOwnerQuoteTest {

    /**
     * A fresh backend per test, so collections seeded in one test never reach another.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // Set before any activity is built, so every load the page makes goes to this backend.
        EnvConfig.setServer(backend.start());
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
        // Registers the storage content provider under its authority, so the page can read and
        // write stored data inside the test process.
        Robolectric.setupContentProvider(CTStorageProvider.class, "com.zalrivik.price.ctstorage");
        // The first-use guide has been seen.
        PrefsHelper.INSTANCE.putBoolean("ec_inquiry_data", "inquiry_quotation_for_car_owner", false);
        // The one maintain option the page can fetch; its name matches the userNeed of the drafts
        // seeded below.
        backend.collection("maintainOptions").add(json("{name:'机修',briefDescription:'',descriptionImageUri:''}"));
        // Lets the next click through; the tests set it again before each later tap.
        ClickGuard.INSTANCE.setCanClick(true);
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Open a draft from the drafts list, change a part's price, leave: the draft is saved. */
    @Test
    public void draftPriceEditIsSavedOnLeaving() throws Exception {
        // One need with one part at price 120, count 2 and hour fee 30, so the expected total is
        // 120 × 2 + 30 = 270.
        backend.collection("carOwnerDrafts").add(json("{draftId:'D1',expiresDays:604800000,remark:'',"
                + "carInfo:{vin:'LSVAB1234567890',provinceCode:'沪',license:'A12345',mileage:'12000',carModelName:'朗逸'},"
                + "setting:{isShowMileage:true,isShowCarModelName:true,isShowVin:true},"
                + "prices:{discountRate:100,reduction:'0',reductionRule:0,totalCount:2},"
                + "userNeeds:[{userNeed:'机修',totalCount:0,totalPrice:'0',totalHourFee:'0',position:0,"
                + "parts:[{quoteId:'QT1',partsName:'刹车片',price:'120',count:2,hourFee:'30',"
                + "competitivePrice:'0',priceOf4s:'150',quotePrice:'100',serial:1}]}]}"));

        // As the drafts list opens it (QuotationHelper.requestQuotation(draftId, 4101)).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECCarOwnerQuoteActivity.class)
                .putExtra("pageType", 4101)
                .putExtra("targetId", "D1");
        // setup() creates, starts and resumes the activity, but the draft arrives later from the
        // backend, hence the wait below.
        CECCarOwnerQuoteActivity activity = Robolectric.buildActivity(CECCarOwnerQuoteActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.renriLixRecycleView);
        // Waits for a laid-out row with a price field, since the part list fills in only after the
        // draft is fetched.
        InfraWait.until(() -> partRow(list) != null);
        View row = partRow(list);
        assertNotNull("the draft's part is listed", row);
        EditText price = row.findViewById(R.id.accessoriesPrice);
        assertEquals("120", price.getText().toString());
        TextView total = activity.findViewById(R.id.tv_price);
        // The bar counts the hour fee along with the parts: 120 × 2 + 30 = 270.
        assertEquals(NumberUtils.formatWithCurrency(120 * 2 + 30), total.getText().toString());

        // Setting the text alone recomputes the bar, with no wait: 130 × 2 + 30 = 290.
        price.setText("130");
        assertEquals(NumberUtils.formatWithCurrency(130 * 2 + 30), total.getText().toString());

        // Leaving is what triggers the save, so the backend is read only after the activity
        // finishes.
        activity.onBackPressed();
        InfraWait.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Still one draft in the collection, and it keeps the id D1.
        assertEquals(1, backend.collection("carOwnerDrafts").size());
        JsonObject saved = backend.collection("carOwnerDrafts").get(0);
        assertEquals("D1", saved.get("draftId").getAsString());
        JsonObject part = saved.getAsJsonArray("userNeeds").get(0).getAsJsonObject()
                .getAsJsonArray("parts").get(0).getAsJsonObject();
        assertEquals("刹车片", part.get("partsName").getAsString());
        assertEquals("130", part.get("price").getAsString());
        // actualPrice includes the hour fee: 130 × 2 + 30 = 290.
        assertEquals("290", saved.getAsJsonObject("prices").get("actualPrice").getAsString());
        // The preview lists the hour fees on their own row (totalHourFee), apart from the parts.
        assertEquals("30", saved.getAsJsonObject("prices").get("totalHourFee").getAsString());
        assertEquals("沪", saved.getAsJsonObject("carInfo").get("provinceCode").getAsString());
    }

    /**
     * Rules: picked parts are priced at quote price plus the purchase rate, the price bar sums
     * price times count, a 90% whole-order discount takes 10% off, and the preview gets it all.
     */
    @Test
    public void pickedPartsArePricedDiscountedAndPreviewed() throws Exception {
        // Purchase is the chosen basis at a rate of 20 and 4S is off, so the picked parts are
        // priced from their quote prices by that rate.
        backend.collection("quoteSettings").add(json("{isSelectedPurchase:true,isSelected4s:false,rateOfPurchase:20,"
                + "rateOf4s:0,expiresIn:604800000,isShowMileage:true,isShowCarModelName:true,isShowVin:true}"));
        InquiryRequest params = new InquiryRequest();
        params.setInquiryId("Q7");
        params.setVin("LSVAB1234567890");
        params.setCarModelName("朗逸");
        List<PartsBean> picked = new ArrayList<>();
        // Quote prices 100 and 50 with counts 1 and 2; at rate 20 they become 120 and 60.
        picked.add(new PartsBean("QT1", "刹车片", "0", "100", 1));
        picked.add(new PartsBean("QT2", "机油滤清器", "0", "50", 2));
        params.setSelectedAccessItems(picked);

        // As the favour panel of the quote result share page opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECCarOwnerQuoteActivity.class)
                .putExtra("params", params)
                .putExtra("pageType", 4097);
        CECCarOwnerQuoteActivity activity = Robolectric.buildActivity(CECCarOwnerQuoteActivity.class, intent).setup().get();
        TextView total = activity.findViewById(R.id.tv_price);
        // 120 × 1 + 60 × 2 = 240, before any discount.
        String undiscounted = NumberUtils.formatWithCurrency(120 + 60 * 2);
        // Waits because the settings come from the backend before the parts are priced.
        InfraWait.until(() -> undiscounted.equals(total.getText().toString()));
        assertEquals(undiscounted, total.getText().toString());

        // Opens the discount dialog; the latest dialog shown is taken to be it.
        activity.findViewById(R.id.ll_discount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        CECEditAndSelectTextView ratio = dialog.findViewById(R.id.ratioInputId);
        // A rate of 90 keeps 90 percent of the total: 240 × 0.9 = 216, a discount of 24.
        ratio.setText("90");
        ClickGuard.INSTANCE.setCanClick(true);
        dialog.findViewById(R.id.confirmButtonId).performClick();
        // The bar updates as soon as the dialog is confirmed.
        assertEquals(NumberUtils.formatWithCurrency(216), total.getText().toString());

        ClickGuard.INSTANCE.setCanClick(true);
        // The preview starts on this tap itself, so the next started activity is read without
        // waiting.
        activity.findViewById(R.id.btn_check).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CECCarOwnerPreviewActivity.class.getName(), next.getComponent().getClassName());
        // The whole quote travels as the serializable "params" extra, the same key the preview
        // test uses to open the preview.
        InquiryForm form = (InquiryForm) next.getSerializableExtra("params");
        assertEquals("Q7", form.getInquiryId());
        assertEquals("240", form.getPrices().getTotalPrice());
        assertEquals("24", form.getPrices().getDiscount());
        assertEquals(90, form.getPrices().getDiscountRate());
        assertEquals("216", form.getPrices().getActualPrice());
        // The form carries the rate-adjusted part prices, not the quote prices 100 and 50.
        assertEquals("120", form.getUserNeeds().get(0).getParts().get(0).getPrice());
        assertEquals("60", form.getUserNeeds().get(0).getParts().get(1).getPrice());
    }

    /** Dropping the jiao (the first wipe-off way) takes the last two digits off the total. */
    @Test
    public void droppingTheJiaoTakesTheLastTwoDigitsOff() throws Exception {
        // A single part at 123 × 1 with no hour fee, so the bar starts at 123.
        backend.collection("carOwnerDrafts").add(json("{draftId:'D1',expiresDays:604800000,remark:'',"
                + "carInfo:{vin:'LSVAB1234567890',provinceCode:'沪',license:'A12345',mileage:'12000',carModelName:'朗逸'},"
                + "setting:{isShowMileage:true,isShowCarModelName:true,isShowVin:true},"
                + "prices:{discountRate:100,reduction:'0',reductionRule:0,totalCount:1},"
                + "userNeeds:[{userNeed:'机修',totalCount:0,totalPrice:'0',totalHourFee:'0',position:0,"
                + "parts:[{quoteId:'QT1',partsName:'刹车片',price:'123',count:1,hourFee:'0',"
                + "competitivePrice:'0',priceOf4s:'150',quotePrice:'100',serial:1}]}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECCarOwnerQuoteActivity.class)
                .putExtra("pageType", 4101)
                .putExtra("targetId", "D1");
        CECCarOwnerQuoteActivity activity = Robolectric.buildActivity(CECCarOwnerQuoteActivity.class, intent).setup().get();
        TextView total = activity.findViewById(R.id.tv_price);
        // Waits for the fetched draft to fill the bar.
        InfraWait.until(() -> NumberUtils.formatWithCurrency(123).equals(total.getText().toString()));

        activity.findViewById(R.id.ll_discount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The wipe-off input of the discount dialog.
        CECEditAndSelectTextView parts = dialog.findViewById(R.id.partsInputId);
        // Calls the input's item-click listener for position 0 directly, picking the first
        // wipe-off way without opening its dropdown; parent and view are passed as null.
        parts.inputView.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ClickGuard.INSTANCE.setCanClick(true);
        dialog.findViewById(R.id.confirmButtonId).performClick();
        // 123 becomes 100.
        assertEquals(NumberUtils.formatWithCurrency(100), total.getText().toString());
    }

    /**
     * Looks only at rows the RecyclerView has laid out as children and returns the first one
     * holding a price field. It returns null when no such row is laid out yet, which is what the
     * wait polls for.
     */
    private static View partRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.accessoriesPrice) != null) return child;
        }
        return null;
    }

    /**
     * Gson's JsonParser reads leniently, which lets the fixtures use unquoted keys and single
     * quotes; any text that is not a JSON object throws.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
