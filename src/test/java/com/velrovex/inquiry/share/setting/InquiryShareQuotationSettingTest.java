package com.velrovex.inquiry.share.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.velrovex.inquiry.share.widget.CECEditAndSelectTextView;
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

import app.apptype.AppApplication;
import app.brivora.QuoteSettings;
import app.config.EnvConfig;
import app.network.InfraWait;
import app.network.NetworkSetup;
import backend.Backend;

/**
 * The quote settings page (/inquiry/quoteSet): the user switches the price basis from purchase to
 * 4S (the two exclude each other), types the 4S rate and the validity, hides the VIN, and saves on
 * leaving; the server keeps the new settings and the page hands them back to the car-owner quote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryShareQuotationSettingTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Change the settings, confirm saving on leaving; the server stores them and they come back as the result. */
    @Test
    public void changedSettingsAreSavedAndReturned() throws Exception {
        CECQuotationSettingActivity activity = open(false);

        activity.findViewById(R.id.iv_4s_check).performClick();
        ((CECEditAndSelectTextView) activity.findViewById(R.id.et_4s_rate)).setText("85");
        ((CECEditAndSelectTextView) activity.findViewById(R.id.et_expire_days)).setText("15");
        activity.findViewById(R.id.iv_quotation_toggle_button_3).performClick();
        activity.findViewById(R.id.btn_done).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_positive).performClick();
        InfraWait.until(activity::isFinishing);

        assertEquals(1, backend.collection("quoteSettings").size());
        JsonObject saved = backend.collection("quoteSettings").get(0);
        assertTrue(saved.get("isSelected4s").getAsBoolean());
        assertFalse(saved.get("isSelectedPurchase").getAsBoolean());
        assertEquals(85, saved.get("rateOf4s").getAsInt());
        assertEquals(15L * 24 * 60 * 60 * 1000, saved.get("expiresIn").getAsLong());
        assertFalse(saved.get("isShowVin").getAsBoolean());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QuoteSettings returned = (QuoteSettings) shadowOf(activity).getResultIntent().getSerializableExtra("quotation_setting");
        assertTrue(returned.isSelected4s());
        assertEquals(85, returned.getRateOf4s());
    }

    /** Unchanged settings leave without a request; on a draft the changes come back without saving them. */
    @Test
    public void unchangedOrDraftSettingsAreNotSaved() throws Exception {
        CECQuotationSettingActivity unchanged = open(false);
        unchanged.findViewById(R.id.btn_done).performClick();
        assertTrue(unchanged.isFinishing());

        CECQuotationSettingActivity draft = open(true);
        draft.findViewById(R.id.iv_purchase_check).performClick();
        draft.findViewById(R.id.btn_done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(draft.isFinishing());
        QuoteSettings returned = (QuoteSettings) shadowOf(draft).getResultIntent().getSerializableExtra("quotation_setting");
        assertFalse(returned.isSelectedPurchase());
        assertFalse(returned.isSelected4s());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, backend.collection("quoteSettings").size());
    }

    /** As the car-owner quote page opens it: the current settings and whether the quote is a draft. */
    private static CECQuotationSettingActivity open(boolean draft) {
        QuoteSettings settings = new QuoteSettings();
        settings.setSelectedPurchase(true);
        settings.setRateOfPurchase(100);
        settings.setRateOf4s(100);
        settings.setExpiresIn(7L * 24 * 60 * 60 * 1000);
        settings.setShowMileage(true);
        settings.setShowCarModelName(true);
        settings.setShowVin(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECQuotationSettingActivity.class)
                .putExtra("quotation_setting", settings)
                .putExtra("is_draft", draft);
        return Robolectric.buildActivity(CECQuotationSettingActivity.class, intent).setup().get();
    }
}
