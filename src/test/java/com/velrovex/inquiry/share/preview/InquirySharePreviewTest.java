package com.velrovex.inquiry.share.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velrovex.inquiry.share.CECInquiryShareSuccessActivity;
import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.apptype.AppApplication;
import app.config.EnvConfig;
import backend.Backend;
import inquiry4.InquiryForm;
import inquiry4.PriceInfo2;
import app.network.InfraWait;

/**
 * The car-owner quote preview: it shows the quote it was handed (remark line included); once the
 * quote has gone out through WeChat and the page comes back, the quote is sent to the server
 * (hour fees zeroed) and the "shared" page opens for its inquiry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquirySharePreviewTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Preview the quote, share it, and the server gets it. */
    @Test
    public void sharedQuoteIsSentAndConfirmed() {
        InquiryForm form = new InquiryForm();
        form.setInquiryId("Q9");
        form.setCompanyName("修理厂");
        form.setRemark("三天内有效");
        form.setExpiresIn(String.valueOf(System.currentTimeMillis()));
        form.setStartTime(System.currentTimeMillis());
        PriceInfo2 prices = new PriceInfo2();
        prices.setTotalCount(2);
        prices.setTotalPrice("300");
        prices.setActualPrice("280");
        form.setPrices(prices);
        UserNeedsBean need = new UserNeedsBean(4097); // a user-need row, as the car-owner quote page makes it
        need.setUserNeed("更换刹车片");
        need.setTotalHourFee("80");
        need.setTotalPrice("300");
        List<UserNeedsBean> needs = new ArrayList<>();
        needs.add(need);
        form.setUserNeeds(needs);

        // As the car-owner quote page opens it: the quote as the "params" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECCarOwnerPreviewActivity.class).putExtra("params", form);
        ActivityController<CECCarOwnerPreviewActivity> controller = Robolectric.buildActivity(CECCarOwnerPreviewActivity.class, intent).setup();
        CECCarOwnerPreviewActivity activity = controller.get();
        TextView remark = activity.findViewById(R.id.tv_sd_remark);
        assertEquals(View.VISIBLE, remark.getVisibility());
        assertTrue(remark.getText().toString().endsWith("三天内有效"));

        // WeChat answers the share; the user comes back to the page.
        activity.wxHandler.onResp(new SendMessageToWX.Resp());
        controller.pause().resume();

        InfraWait.until(() -> backend.collection("carOwnerQuotes").size() == 1);
        JsonObject sent = backend.collection("carOwnerQuotes").get(0);
        assertEquals("Q9", sent.get("inquiryId").getAsString());
        assertEquals("0", sent.getAsJsonArray("userNeeds").get(0).getAsJsonObject().get("totalHourFee").getAsString());

        Intent[] next = new Intent[1];
        InfraWait.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(CECInquiryShareSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Q9", next[0].getStringExtra("inquiryId"));
    }

    /** Share a quote with no needs, come back, then come back again from the "shared" page: it opens once. */
    @Test
    public void sharedPageOpensOnceForAShareWithoutNeeds() {
        InquiryForm form = new InquiryForm();
        form.setInquiryId("Q10");
        form.setExpiresIn(String.valueOf(System.currentTimeMillis()));
        form.setStartTime(System.currentTimeMillis());
        PriceInfo2 prices = new PriceInfo2();
        prices.setTotalCount(0);
        form.setPrices(prices);
        form.setUserNeeds(new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECCarOwnerPreviewActivity.class).putExtra("params", form);
        ActivityController<CECCarOwnerPreviewActivity> controller = Robolectric.buildActivity(CECCarOwnerPreviewActivity.class, intent).setup();

        controller.get().wxHandler.onResp(new SendMessageToWX.Resp());
        controller.pause().resume();
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CECInquiryShareSuccessActivity.class.getName(), first.getComponent().getClassName());

        // Back from the "shared" page.
        controller.pause().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
