/*
 * Checks the parts cart on the EPC catalogue home. The @Before step routes the app to the backend,
 * starts the image pipeline and seeds one catalogue group. The test then launches
 * CECEPCIndexActivity with two picked parts and opens the cart from the bottom bar's badge. It
 * removes the first row and checks that the dialog's list and both counters drop to one.
 */
package ui.cart;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;

import app.apptype.AppApplication;
import app.image.JvmImagePipeline;
import app.network.InfraWait;
import app.parts.PartItem;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.resids.IdRes;
import backend.Backend;
import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;
import resources.Ids;

/**
 * The parts cart of the EPC catalogue home: with the inquiry's parts passed in, the badge opens
 * the cart listing them, and taking one out there lowers the badge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryEpcPartsCartDialogTest {

    /**
     * The same VIN goes into the seeded catalogue group and into the intent's vinCode extra.
     */
    private static final String VIN = "LSVAB1234567890";
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        // The single-quoted values and bare keys parse because Gson's JsonParser.parseString reads
        // leniently.
        JsonObject group = JsonParser.parseString("{vin:'" + VIN + "', id:'G1', modelCatalogId:'G1', pid:'', name:'发动机', hasChild:false}").getAsJsonObject();
        backend.collection("epcCatalog").add(group);
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void takingAPartOutOfTheCart() throws Exception {
        // As the part page opens the catalogue for the parts picked so far (openEpcIndex).
        ArrayList<PartItem> needs = new ArrayList<>();
        // The two parts differ in partsNo, which is how the remaining row is identified after the
        // removal.
        needs.add(part("前保险杠", "5G0807221", "1280"));
        needs.add(part("左前大灯", "5G0941005", "-"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECEPCIndexActivity.class)
                .putExtra("vinCode", VIN)
                .putExtra("carBrand", "VW")
                .putExtra("titleName", "朗逸 2019")
                .putExtra("isSimpleInquiry", false)
                .putExtra("inquiryId", "Q1")
                .putExtra("sourceType", 1)
                .putExtra("isAdd", true)
                .putExtra("fromScreen", "EpcEntry")
                .putParcelableArrayListExtra("needs", needs)
                .putExtra("fromTag", 4);
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so that clicks and RecyclerView layout take effect.
        CECEPCIndexActivity activity = Robolectric.buildActivity(CECEPCIndexActivity.class, intent).setup().visible().get();
        InfraWait.until(() -> true);
        assertEquals(View.VISIBLE, activity.bottomOperationView.getVisibility());
        // 2 is the size of the needs list passed in the intent.
        assertEquals(2, activity.bottomOperationView.getNum());

        activity.bottomOperationView.findViewById(Ids.select_badge).performClick();
        InfraWait.until(() -> true);
        PartsCartDialog cart = activity.cartDialog;
        assertTrue(cart.isShowing());
        RecyclerView listed = cart.findViewById(IdRes.partsRecyclerView);
        // The test waits for the RecyclerView to lay out both rows, because findViewByPosition
        // below returns only a laid-out child.
        InfraWait.until(() -> listed.getChildCount() == 2);
        assertEquals(2, cart.adapter.getItemCount());

        // Removing row 0 (5G0807221) must leave only 5G0941005. Both the activity's bottom bar and
        // the dialog's own operation view must then show 1.
        listed.getLayoutManager().findViewByPosition(0).findViewById(IdRes.idAction).performClick();
        InfraWait.until(() -> true);
        assertEquals(1, cart.adapter.getItemCount());
        assertEquals("5G0941005", cart.adapter.getItems().get(0).getPartsNo());
        assertEquals(1, activity.bottomOperationView.getNum());
        assertEquals(1, cart.operationView.getNum());
    }

    /**
     * The same string is set as both partsName and stdName.
     */
    private static PartItem part(String name, String partsNo, String price4s) {
        PartItem item = new PartItem();
        item.setPartsName(name);
        item.setStdName(name);
        item.setPartsNo(partsNo);
        item.setPrice4s(price4s);
        return item;
    }
}
