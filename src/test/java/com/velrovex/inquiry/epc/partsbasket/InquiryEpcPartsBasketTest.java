package com.velrovex.inquiry.epc.partsbasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.apptype.AppApplication;
import app.image.JvmImagePipeline;
import app.inquiry5.InquiryServiceDelegate;
import app.network.InfraWait;
import app.parts.PartItem;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.resids.IdRes;
import backend.Backend;
import com.velrovex.inquiry.epc.partsbasket.bean.CECCarInfo;
import com.velrovex.inquiry.epc.partsbasket.bean.CECEpcRecord;
import com.velrovex.inquiry.epc.partsbasket.export.provider.PartsBasketProvider;
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity;
import com.zalrivik.price.R;
import parts.basket.PartsBasketStore;
import replacement.bean.ReplacementOeBean;

/**
 * The EPC parts basket: the parts picked for a car are listed by car; choosing the car's card and
 * submitting asks whether the VIN has an open inquiry to append to, and with none starts a new
 * inquiry (1040) with those parts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryEpcPartsBasketTest {

    private static final String VIN = "LFV3A23C0K3000001";
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        // The app starts its image loader at launch.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        backend.close();
    }

    @Test
    public void submittingACarsPartsStartsAnInquiry() throws Exception {
        // The EPC pages have put two parts of this car in the basket.
        CECCarInfo car = new CECCarInfo();
        car.setVinCode(VIN);
        car.setModel("M-BASKET");
        car.setCarBrandCode("VW");
        car.setCarBrandName("大众");
        car.setSaleModelName("迈腾 2019");
        ArrayList<PartItem> parts = new ArrayList<>();
        parts.add(part("前保险杠", "5G0807221"));
        parts.add(part("左前大灯", "5G0941005"));
        PartsBasketStore.INSTANCE.saveRecord(car, parts);

        CECEpcPartsBasketActivity activity = Robolectric.buildActivity(CECEpcPartsBasketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECEpcPartsBasketActivity.class)).setup().visible().get();
        RecyclerView cards = activity.findViewById(IdRes.recyclerView);
        InfraWait.until(() -> card(cards) != null);
        View card = card(cards);
        assertNotNull("the car's card is listed", card);
        Button submit = activity.findViewById(IdRes.submitButton);
        assertEquals(View.VISIBLE, submit.getVisibility());

        card.findViewById(R.id.iv_select).performClick();
        InfraWait.until(submit::isEnabled);
        assertTrue(submit.isEnabled());

        submit.performClick();
        InfraWait.until(activity::isFinishing);
        // The VIN was checked for an open inquiry (none), so a new inquiry starts with the parts.
        assertTrue(backend.requests.stream().anyMatch(r -> ("/inquiries/append_by_vin/" + VIN + "/is_allow").equals(r.path)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CECInquiryPublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VIN, InquiryServiceDelegate.getInstance().getParamsLiveData().getValue().getVin());
        List<ReplacementOeBean> needs = InquiryServiceDelegate.getInstance().getReplacementLiveData().getValue();
        assertEquals(2, needs.size());
        assertTrue(activity.isFinishing());
    }

    /** A part picked for a brand after twenty others keeps the brand's earlier parts. */
    @Test
    public void aBrandPastTheTwentiethKeepsItsParts() throws Exception {
        PartsBasketProvider provider = new PartsBasketProvider();
        for (int i = 0; i <= 20; i++) {
            provider.savePNItem(new JSONObject("{oeCode:'OE" + i + "', oeName:'前保险杠'}"),
                    new JSONObject("{brandId:'BR" + i + "', brandName:'大众', brandLogoUrl:''}"));
        }
        provider.savePNItem(new JSONObject("{oeCode:'OE21', oeName:'左前大灯'}"),
                new JSONObject("{brandId:'BR0', brandName:'大众', brandLogoUrl:''}"));
        assertEquals(Arrays.asList("OE21", "OE0"), provider.getPNOeCodeList("BR0"));
    }

    /** The basket lists the parts of every car, also past the twentieth. */
    @Test
    public void everyCarsPartsAreListed() {
        for (int i = 10; i <= 30; i++) {
            CECCarInfo car = new CECCarInfo();
            car.setVinCode("LFV3A23C0K30000" + i);
            car.setModel("M-MANY");
            ArrayList<PartItem> parts = new ArrayList<>();
            parts.add(part("前保险杠", "5G0807221"));
            PartsBasketStore.INSTANCE.saveRecord(car, parts);
        }
        List<String> vins = new ArrayList<>();
        for (CECEpcRecord record : PartsBasketStore.INSTANCE.getAllRecords()) {
            vins.add(record.getCarInfo().getVinCode());
        }
        for (int i = 10; i <= 30; i++) {
            assertTrue(vins.contains("LFV3A23C0K30000" + i));
        }
    }

    /** The card of this test's car (the basket may hold other cars' cards too). */
    private static View card(RecyclerView cards) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            View child = cards.getChildAt(i);
            TextView vin = child.findViewById(R.id.tv_vin_code);
            if (vin != null && VIN.contentEquals(vin.getText())) return child;
        }
        return null;
    }

    private static PartItem part(String name, String partsNo) {
        PartItem item = new PartItem();
        item.setStdName(name);
        item.setPartsName(name);
        item.setPartsNo(partsNo);
        item.setImageLabel("1");
        return item;
    }
}
