/*
 * Opens the inquiry detail screen against a local backend through the native route
 * "/inquiry/inquiryDetail" with a JSON query. Each test waits for the list to fill and then reads
 * its bound view holders. The first row holds the inquiry's facts and each later row one batch,
 * whose written parts sit in a nested list of their own.
 */
package com.velrovex.inquiry.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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
import app.config.EnvConfig;
import app.inquiry7.MetaStatusViewHolder;
import app.inquiry7.SimpleViewHolder;
import resids.IdRes;
import ui.detail.TextViewHolder;
import app.route.RouteNavigator;
import backend.Backend;
import app.network.InfraWait;

/** The single inquiry detail screen, opened the way InquiryNavigator.openInquiryDetail opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryDetailScreenTest {

    /**
     * A local server started for each test and closed after it; its request log lets the last test
     * check that no fetch was made.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        // I100 has two batches, so its list should end up with three rows.
        backend.collection("inquiries").add(json("{inquiryId:'I100',vin:'LSVAU2180N2183294',carBrandName:'大众',"
                + "saleModelName:'朗逸 1.5L',inquiryAddress:'上海',qualitiesDesc:'原厂',isOpenInvoice:true,"
                + "simpleInquiryBatchs:[{id:'B1',inquiryId:'I100',batchNum:'1'},{id:'B2',inquiryId:'I100',batchNum:'2'}]}"));
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** The inquiry named in the route is fetched and shown: its facts row, then one row a batch. */
    @Test
    public void showsTheInquiryNamedInTheRoute() {
        CECInquiryDetailActivity activity = open("{\"inquiryId\":\"I100\"}");
        RecyclerView list = activity.findViewById(IdRes.recyclerViewId);
        // Waits for the item count and for row 0 to be bound, because that holder is read straight
        // after.
        InfraWait.until(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(0) != null);

        MetaStatusViewHolder facts = (MetaStatusViewHolder) list.findViewHolderForAdapterPosition(0);
        // In the facts row, the title is the VIN, the id line is the inquiry id and the remark is
        // the sale model name.
        assertEquals("LSVAU2180N2183294", facts.metaView.titleView.getText().toString());
        assertEquals("I100", facts.metaView.idView.getText().toString());
        assertEquals("朗逸 1.5L", facts.metaView.remarkView.getText().toString());
        // isOpenInvoice true is shown as 开票.
        assertEquals("开票", facts.metaView.invoiceView.getText().toString());
        assertEquals("I100", activity.inquiryId);
        // the bottom bar's three buttons show what they do
        assertEquals("发送询价单", activity.actionView.detailView.getText().toString());
        assertEquals("结束询价", activity.actionView.confirmButton.getText().toString());
        assertEquals("询价购物车", activity.actionView.contactView.getText().toString());
    }

    /** A batch without pictures still shows the parts written in it. */
    @Test
    public void batchWithoutPicturesShowsItsWrittenParts() {
        // I300's single batch has a written content line but no pictures, which gives two rows in
        // all.
        backend.collection("inquiries").add(json("{inquiryId:'I300',vin:'LSVAU2180N2183294',simpleInquiryBatchs:"
                + "[{id:'B3',inquiryId:'I300',batchNum:'1',simpleInquiryContents:[{content:'前刹车片'}]}]}"));
        CECInquiryDetailActivity activity = Robolectric.buildActivity(CECInquiryDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CECInquiryDetailActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/inquiryDetail", "{\"inquiryId\":\"I300\"}"))).setup().visible().get();
        RecyclerView list = activity.findViewById(IdRes.recyclerViewId);
        // The wait covers the outer row and the first row of the batch's nested list, since both
        // are read below.
        InfraWait.until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null
                && ((SimpleViewHolder) list.findViewHolderForAdapterPosition(1)).simpleView.contentView.recyclerView
                        .findViewHolderForAdapterPosition(0) != null);
        SimpleViewHolder batch = (SimpleViewHolder) list.findViewHolderForAdapterPosition(1);
        // With no pictures, the image area is hidden.
        assertEquals(View.GONE, batch.simpleView.imageLayout.getVisibility());
        TextViewHolder part = (TextViewHolder) batch.simpleView.contentView.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("前刹车片", part.titleView.getText().toString());
        assertTrue(part.titleView.isShown());
    }

    /** Without an inquiry id the screen leaves at once and asks the server nothing. */
    @Test
    public void noInquiryIdLeaves() {
        // The query names no inquiryId.
        CECInquiryDetailActivity activity = open("{\"from\":\"list\"}");
        InfraWait.until(activity::isFinishing);
        assertNull(activity.inquiryId);
        // No request whose path starts with /inquiries/simple_inquiry was recorded.
        assertTrue(backend.requests.stream().noneMatch(r -> r.path.startsWith("/inquiries/simple_inquiry")));
        // The list stays empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(IdRes.recyclerViewId)).getAdapter().getItemCount());
    }

    private CECInquiryDetailActivity open(String query) {
        // The query becomes the route's JSON, wrapped by RouteNavigator into the protocolUri
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryDetailActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/inquiryDetail", query));
        // Built with setup() but not made visible.
        return Robolectric.buildActivity(CECInquiryDetailActivity.class, intent).setup().get();
    }

    static JsonObject json(String text) {
        // Parses the seed strings leniently, so unquoted keys and single quotes are accepted.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
