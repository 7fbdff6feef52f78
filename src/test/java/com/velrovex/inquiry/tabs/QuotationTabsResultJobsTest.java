package com.velrovex.inquiry.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.inquiry.tabs.dialog.CECInquiryOverdueDialog;
import com.velrovex.inquiry.tabs.dialog.CECNeedInvoiceTipsDialog;
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean;
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean;
import com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest;
import com.velrovex.storage.CTStorageProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.inquiry.model2.InquiryOverdueListener;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.resids.IdRes;
import app.route.RouteNavigator;
import app.widget.ActionPopup;
import backend.Backend;
import clickguard.ClickGuard;
import popup.BubblePopup;
import res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The quotation result screen (/inquiry/quotationResult) with an inquiry of one part quoted twice
 * by one store: appending to the inquiry (the append button and its popup), the bought box, the
 * part's header row, and ordering with a quote that must be decoded again (the overdue dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationTabsResultJobsTest {

    private final Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(CTStorageProvider.class);
        AppBootstrap.initialize(app, false);
        ActivityStack.activities = AppApplication.getActivities();
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userName:'张师傅',userLoginId:'U1',userId:'U1',garageCompanyId:'G1',isAuthenticated:true,companyName:'顺达汽修'}", UserInfoEntity.class));
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // Quote P1 was ordered before; P2 was not.
        QuotationV3FavourDetailTest.seedTheInquiry(backend, "North store", 2,
                quote("P1", "PR1", "100.00", true) + "," + quote("P2", "PR2", "120.00", false));
    }

    /** Seeds the inquiry again, in place of the one the class seeds, with these quotes. */
    private void reseed(String storeName, int itemCount, String quoteItems) {
        for (String seeded : List.of("quotationBasicInfos", "quotationNeeds", "quotationStores")) backend.collection(seeded).clear();
        QuotationV3FavourDetailTest.seedTheInquiry(backend, storeName, itemCount, quoteItems);
    }

    @After
    public void stop() {
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    private static String quote(String id, String productId, String price, boolean ordered) {
        return "{quotationProductId:'" + id + "', storeId:'S1', storeName:'North store', partsName:'前刹车片', partsNum:'OE-1', brandName:'博世',"
                + " brandId:'BOSCH', partsBrandQuality:'原厂', partsBrandQualityId:'ORIGINAL_BRAND', price:'" + price + "', btPrice:'" + price + "',"
                + " quantity:1, productId:'" + productId + "', source:'STORE', isOrdered:" + ordered + ","
                + " stockInfo:[{facilityId:'F1', facilityName:'杭州仓', isDefault:true, availableToPromiseTotal:5}]}";
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private CECQuotationResultTabActivity open() {
        Intent intent = new Intent(app, CECQuotationResultTabActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/quotationResult", "{\"inquiryId\":\"Q1\"}"));
        CECQuotationResultTabActivity activity = Robolectric.buildActivity(CECQuotationResultTabActivity.class, intent).setup().visible().get();
        InfraWait.until(() -> rows(activity).size() > 1);
        return activity;
    }

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The part tab's rows as its list holds them. */
    private static List<CECBaseQuotationV3Bean> rows(CECQuotationResultTabActivity activity) {
        if (activity.replacementFragment == null || activity.replacementFragment.recyclerView == null
                || activity.replacementFragment.recyclerView.getMListAdapter() == null
                || activity.replacementFragment.recyclerView.getMListAdapter().getItems2() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(activity.replacementFragment.recyclerView.getMListAdapter().getItems2());
    }

    private static List<String> quoteIds(CECQuotationResultTabActivity activity) {
        List<String> ids = new ArrayList<>();
        for (CECBaseQuotationV3Bean row : rows(activity)) {
            if (row instanceof CECQuoteItemV3Bean) ids.add(((CECQuoteItemV3Bean) row).getQuotationProductId());
        }
        return ids;
    }

    private static View row(CECQuotationResultTabActivity activity, int position) {
        layOut(activity.replacementFragment.getView());
        return activity.replacementFragment.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /**
     * Once the server allows appending, the title bar's append button offers what may be added
     * in a popup; its supplier entry has the server check that suppliers may be added and opens the
     * append-supplier page.
     */
    @Test
    public void theAppendButtonOffersTheAppendOptionsAndTheSupplierEntryOpensAppendSupplier() {
        backend.collection("open_inquiries").add(json("{inquiryId:'Q1'}"));
        backend.collection("inquiryAppendables").add(json("{inquiryId:'Q1', isAppendable:true, isPartAppendable:true, isQualityAppendable:true, isSupplierAppendable:true}"));
        CECQuotationResultTabActivity activity = open();
        InfraWait.until(() -> activity.findViewById(R.id.tv_right_btn).isSelected());
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/inquiries/append_by_inquiryId/Q1/is_allow")));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the screen started while loading is not the append's doing.
        }

        ClickGuard.INSTANCE.setCanClick(true);
        activity.findViewById(R.id.tv_right_btn).performClick();
        // The popup of what may be added opens; no page is opened yet.
        InfraWait.until(() -> shadowOf(app).getLatestPopupWindow() instanceof ActionPopup && shadowOf(app).getLatestPopupWindow().isShowing());
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/products/inquiry_appendable")));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        ((ActionPopup) shadowOf(app).getLatestPopupWindow()).getThirdButton().performClick();
        Intent[] next = new Intent[1];
        InfraWait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        Uri page = Uri.parse(next[0].getStringExtra("protocolUri"));
        assertEquals("/rn/AppendSupplier", page.getPath());
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/parts/append_result")));
        JsonObject query = json(page.getQueryParameter("query"));
        assertEquals("Q1", query.get("inquiryId").getAsString());
        assertEquals("LSVAB1234567890", query.get("vin").getAsString());
    }

    /**
     * The compare-price pilot is asked for by the car model; the compare button stays hidden while
     * the inquiry is neither an accident nor in the compare-price pilot.
     */
    @Test
    public void theCompareButtonWaitsForThePilotAskedByTheModel() {
        backend.collection("quotationBasicInfos").get(0).addProperty("carModelId", "M1");
        CECQuotationResultTabActivity activity = open();
        InfraWait.until(() -> backend.requests.stream().anyMatch(r -> r.path.equals("/brands/compare_price_pilot")));
        assertEquals("M1", backend.requests.stream().filter(r -> r.path.equals("/brands/compare_price_pilot")).findFirst().get().query.get("brandId"));
        assertEquals(View.GONE, activity.findViewById(R.id.compare_btn).getVisibility());
    }

    /** The bought box leaves the quotes already ordered out of the part list, and brings them back. */
    @Test
    public void theBoughtBoxLeavesOrderedQuotesOut() {
        CECQuotationResultTabActivity activity = open();
        assertEquals(List.of("P1", "P2"), quoteIds(activity));

        CheckBox bought = (CheckBox) ((ViewGroup) activity.boughtView).getChildAt(0);
        bought.performClick();
        InfraWait.until(() -> quoteIds(activity).equals(List.of("P2")));
        bought.performClick();
        InfraWait.until(() -> quoteIds(activity).equals(List.of("P1", "P2")));
    }

    /** 开票 on the filter bar looks selected and lists the invoice prices; a second tap clears both. */
    @Test
    public void theInvoiceTabListsInvoicePricesAndATapMoreClearsIt() {
        // P1 costs 100.00 with an invoice and 90.00 without.
        List<JsonObject> needs = backend.collection("quotationNeeds");
        needs.set(0, json(needs.get(0).toString().replace("\"btPrice\":\"100.00\"", "\"btPrice\":\"90.00\"")));
        CECQuotationResultTabActivity activity = open();
        TextView invoice = activity.findViewById(IdRes.openInvoiceTab);
        assertTrue(texts(row(activity, 1)).contains("¥90.00"));

        invoice.performClick();
        InfraWait.until(() -> texts(row(activity, 1)).contains("¥100.00"));
        assertTrue(invoice.isSelected());
        invoice.performClick();
        InfraWait.until(() -> texts(row(activity, 1)).contains("¥90.00"));
        assertTrue(!invoice.isSelected());
    }

    /** The part's header row shows the part's number and, with its quotes listed, claims no missing supplier. */
    @Test
    public void thePartsHeaderRowNumbersThePartAndDoesNotSayNoSupplier() {
        CECQuotationResultTabActivity activity = open();
        View header = row(activity, 0);
        assertTrue(texts(header).toString(), texts(header).contains("前刹车片") && texts(header).contains("1"));
        assertTrue(texts(header).toString(), !texts(header).contains("没有符合要求的供应商"));
    }

    /** Lists this part before the seeded one (前刹车片) of the same need and opens the screen. */
    private CECQuotationResultTabActivity openWithAPartBefore(String decode) {
        JsonArray decodes = backend.collection("quotationNeeds").get(0).getAsJsonArray("userNeeds").get(0)
                .getAsJsonObject().getAsJsonArray("decodeResults");
        decodes.add(decodes.get(0));
        decodes.set(0, json(decode));
        return open();
    }

    /** Types 前 into the part tab's search box, which leaves the part before 前刹车片 out: its row goes to 前刹车片. */
    private static View searchPastThePartBefore(CECQuotationResultTabActivity activity) {
        activity.replacementFragment.searchView.searchEdit.setText("前");
        InfraWait.until(() -> rows(activity).size() == 4);
        return row(activity, 0);
    }

    /** The row a voided part showed in, given to a part that is not voided, shows it as other parts are shown. */
    @Test
    public void aPartShownAfterAVoidedOneIsNotStyledVoided() {
        CECQuotationResultTabActivity activity = openWithAPartBefore("{decodeResultId:'D0', partsName:'后视镜', partsNum:'OE-0',"
                + " quantity:1, statusId:'QUOTED', statusDesc:'已报价', inquiryStatusId:'ABATE', remark:'作废'}");
        View plain = row(activity, 1);
        int plainColor = ((TextView) plain.findViewById(R.id.tv_parts_name)).getCurrentTextColor();
        View part = searchPastThePartBefore(activity);
        TextView name = part.findViewById(R.id.tv_parts_name);
        assertEquals("前刹车片", name.getText().toString());
        assertEquals(plainColor, name.getCurrentTextColor());
        assertEquals(null, part.findViewById(R.id.cl_root).getBackground());
    }

    /** A part without a status, shown in the row of a part no supplier quoted, does not say no supplier. */
    @Test
    public void aPartWithoutAStatusShownAfterAnUnquotedOneDoesNotSayNoSupplier() {
        backend.collection("quotationNeeds").get(0).getAsJsonArray("userNeeds").get(0).getAsJsonObject()
                .getAsJsonArray("decodeResults").get(0).getAsJsonObject().remove("statusId");
        CECQuotationResultTabActivity activity = openWithAPartBefore(
                "{decodeResultId:'D0', partsName:'后视镜', partsNum:'OE-0', quantity:1, statusId:'OUT_OF_STOCK', statusDesc:'缺货'}");
        View part = searchPastThePartBefore(activity);
        assertTrue(texts(part).toString(), texts(part).contains("前刹车片") && !texts(part).contains("没有符合要求的供应商"));
    }

    /** With a quote picked, the bottom bars (favour detail included) leave the part list its room: the next quote can be picked. */
    @Test
    public void thePartListKeepsItsRoomOnceAQuoteIsPicked() {
        CECQuotationResultTabActivity activity = open();
        RecyclerView list = activity.replacementFragment.recyclerView;
        tap(list, row(activity, 1));
        InfraWait.until(() -> activity.getDetailViewModel().getQuotationProductIds().size() == 1);
        layOut(activity.getWindow().getDecorView());
        assertTrue(String.valueOf(list.getHeight()), list.getHeight() > 960);
        tap(list, list.getLayoutManager().findViewByPosition(2));
        InfraWait.until(() -> activity.getDetailViewModel().getQuotationProductIds().size() == 2);
    }

    /**
     * Ordering two quotes of which the server wants one decoded again shows the overdue dialog
     * (that quote listed, the ordered/salable button row), and confirming hands back that quote to
     * leave out of the order.
     */
    @Test
    public void orderingAQuoteToDecodeAgainListsItAndHandsItBack() {
        backend.collection("inquiryStatuses").add(json("{inquiryId:'Q1', groups:[{id:'S1', name:'North store', items:["
                + "{name:'前刹车片', code:'OE-1', type:'RE_DECODE', productId:'P1'}, {name:'前刹车片', code:'OE-1', type:'SALABLE', productId:'P2'}]}]}"));
        CECQuotationResultTabActivity activity = open();
        RecyclerView list = activity.replacementFragment.recyclerView;
        tap(list, row(activity, 1));
        InfraWait.until(() -> activity.getDetailViewModel().getQuotationProductIds().size() == 1);
        tap(list, row(activity, 2));
        InfraWait.until(() -> activity.getDetailViewModel().getQuotationProductIds().size() == 2);

        ClickGuard.INSTANCE.setCanClick(true);
        activity.favourDetailView.getOrderBtn().performClick();
        CECInquiryOverdueDialog[] shown = new CECInquiryOverdueDialog[1];
        InfraWait.until(() -> (shown[0] = (CECInquiryOverdueDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(CECNeedInvoiceTipsDialog.class.getSimpleName())) != null && shown[0].getView() != null);
        View root = shown[0].requireView();
        assertEquals(View.VISIBLE, root.findViewById(IdRes.vinErrorGroup).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(IdRes.vinErrorButtons).getVisibility());
        TextView confirm = root.findViewById(IdRes.selectButton);
        assertTrue(confirm.getText().length() > 0);
        // The store's header, then the quote to decode again: its number and quantity.
        RecyclerView rows = root.findViewById(IdRes.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("North store", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(IdRes.tvTitle)).getText().toString());
        View item = rows.getLayoutManager().findViewByPosition(1);
        assertEquals("1", ((TextView) item.findViewById(IdRes.tvIndex)).getText().toString());
        assertEquals("x1", ((TextView) item.findViewById(IdRes.tvNumber)).getText().toString());

        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InfraWait.until(() -> activity.quotationViewModel.getSupplierQuoteList().getValue() != null);
        List<InquiryOverdueListener> handedBack = activity.quotationViewModel.getSupplierQuoteList().getValue();
        assertEquals(1, handedBack.size());
        assertEquals("P1", handedBack.get(0).getProductId());
        assertEquals("RE_DECODE", handedBack.get(0).getStatus());
    }

    /** The bar's 4096 action with no quote to decode again and no store in conflict: the checks end and the loading goes away. */
    @Test
    public void theLoadingGoesAwayWhenTheInvoiceCheckFindsNoConflict() {
        CECQuotationResultTabActivity activity = open();

        activity.onTypeClick(4096);
        InfraWait.until(() -> activity.quotationViewModel.getResponseData().getValue() != null);
        assertEquals(100, activity.quotationViewModel.getResponseData().getValue().getTeamCode());
        assertTrue(!activity.loadingHelper.isShowing());
    }

    /** The filter bar's 默认 drops the sort window under the bar; its 价格 lists the part's cheaper quote first. */
    @Test
    public void theSortTabOpensItsChoicesAndPriceListsTheCheaperQuoteFirst() {
        // P1 costs more than P2 here.
        reseed("North store", 2,
                quote("P1", "PR1", "150.00", true) + "," + quote("P2", "PR2", "120.00", false));
        CECQuotationResultTabActivity activity = open();
        assertEquals(List.of("P1", "P2"), quoteIds(activity));
        // The title bar has put the screen on its part tab, whose filter bar the sort answers.
        InfraWait.until(() -> activity.currentFragment == activity.replacementFragment);

        TextView sort = activity.replacementFragment.tabLayout.replacementView;
        assertEquals("默认", sort.getText().toString());
        sort.performClick();
        BubblePopup window = activity.replacementFragment.tabLayout.sortWindow;
        assertTrue(window != null && window.isShowing());
        ListView choices = window.getContentView().findViewById(IdRes.sortListView);
        layOut(choices.getRootView());
        assertEquals(List.of("默认", "价格"), texts(choices));

        choices.performItemClick(choices.getChildAt(1), 1, 1);
        InfraWait.until(() -> quoteIds(activity).equals(List.of("P2", "P1")));
        assertEquals("价格", sort.getText().toString());
        assertTrue(!window.isShowing());
    }

    /** The filter bar's 全部品质 drops its choices on a white window; leaving 品牌件 unticked lists only the 原厂件 quote. */
    @Test
    public void theQualityTabOpensItsChoicesAndAChoiceLeavesTheOtherQualityOut() {
        // P1 is 原厂件, P2 a 国际品牌 (品牌件) quote.
        reseed("North store", 2, quote("P1", "PR1", "100.00", true).replace("ORIGINAL_BRAND", "ORIGINAL_CURRENCY")
                + "," + quote("P2", "PR2", "120.00", false).replace("ORIGINAL_BRAND", "EXTERNAL_BRAND"));
        backend.collection("quotationBasicInfos").get(0).add("qualities", JsonParser.parseString(
                "[{qualityId:'ORIGINAL_CURRENCY', qualityName:'原厂件'}, {qualityId:'EXTERNAL_BRAND', qualityName:'国际品牌'}]"));
        CECQuotationResultTabActivity activity = open();
        InfraWait.until(() -> activity.currentFragment == activity.replacementFragment);

        TextView quality = activity.replacementFragment.tabLayout.qualityView;
        quality.performClick();
        BubblePopup window = activity.replacementFragment.tabLayout.qualityWindowPopup;
        assertTrue(window != null && window.isShowing());
        ListView choices = window.getContentView().findViewById(IdRes.qualityListView);
        layOut(choices.getRootView());
        assertEquals(List.of("全部品质", "原厂件", "品牌件"), texts(choices));
        assertTrue(((View) choices.getParent()).getBackground() != null);

        choices.performItemClick(choices.getChildAt(2), 2, 2);
        window.getContentView().findViewById(IdRes.qualityConfirmButton).performClick();
        InfraWait.until(() -> quoteIds(activity).equals(List.of("P1")));
        assertEquals("原厂件", quality.getText().toString());
        assertTrue(!window.isShowing());
    }

    /** Lets the screen draw its frames for half a second, as the drawer's slide is moved on by drawing. */
    private static void drawFrames(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(bitmap));
        }
    }

    /** The filter bar's 供应商 opens the drawer listing the quoting stores; unticking one and 确定 leaves its quote out. */
    @Test
    public void theSupplierTabListsTheStoresAndConfirmingLeavesTheUntickedOneOut() {
        // P2 is quoted by a second store, South store of company C2.
        reseed("North store", 1, quote("P1", "PR1", "100.00", true)
                + "," + quote("P2", "PR2", "120.00", false).replace("S1", "S2").replace("North store", "South store"));
        backend.collection("quotationStores").get(0).getAsJsonArray("inquiryStoreInfos").add(json(
                "{storeId:'S2', storeName:'South store', supplierCompanyId:'C2', quoteStatusId:'QUOTED', quoteStatusName:'已报价', quoteNeedNumber:1, itemCount:1}"));
        CECQuotationResultTabActivity activity = open();
        InfraWait.until(() -> activity.currentFragment == activity.replacementFragment
                && activity.getDetailViewModel().getSyncResultLiveData().getValue() != null);

        TextView supplier = activity.replacementFragment.tabLayout.supplierView;
        supplier.performClick();
        View root = activity.getWindow().getDecorView();
        drawFrames(root);
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerContainer));
        ExpandableListView stores = activity.supplierFilterView.findViewById(IdRes.supplierListId);
        assertTrue(stores.getWidth() > 0);
        assertEquals(List.of("同城", "", "North store", "无可用优惠", "South store", "无可用优惠"), texts(stores));

        stores.performItemClick(stores.getChildAt(2), 2, stores.getItemIdAtPosition(2));
        activity.supplierFilterView.confirmButton.performClick();
        InfraWait.until(() -> quoteIds(activity).equals(List.of("P1")));
        assertEquals("North store", supplier.getText().toString());
        drawFrames(root);
        assertTrue(!activity.drawerLayout.isDrawerOpen(activity.drawerContainer));
    }
}
