package com.velrovex.inquiry.publish.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.base.bean.CECUnverifiedTimesBean;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.storage.CTStorageProvider;
import com.velrovex.inquiry.publish.CECInquiryHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.apptype.AppApplication;
import app.apptype.UserSession;
import app.config.EnvConfig;
import app.network.InfraWait;
import app.resids.IdRes;
import backend.Backend;

/**
 * The certification prompt (CECInquiryAttestationDialog): an uncertified garage that has used all
 * its inquiries is stopped at the inquiry home with it instead of a model lookup; from it the
 * customer manager's card (CECInquiryCustomerManagerDialog) can be opened.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishAttestationDialogTest {

    private static final String VIN = "LSVAM4187C2184847";

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Android creates the manifest's providers as the process starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userName:'张师傅',userLoginId:'U1',userId:'U1',isAuthenticated:false}", UserInfoEntity.class));
        // Three inquiries allowed before certification, three used.
        UserSession.unverifiedTimes = new CECUnverifiedTimesBean(3, 3, 0, 0, 0, 0);
        for (int i = 0; i < 3; i++) backend.collection("unverified_inquiries").add(json("{inquiryId:'U" + i + "'}"));
        backend.collection("carModels").add(json("{vinCode:'" + VIN + "',carBrandCode:'SK',carBrandName:'斯柯达',isSupport:true}"));
    }

    @After
    public void stopBackend() {
        UserSession.unverifiedTimes = null;
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    /** Rule: no inquiries left -> the prompt, no model lookup; its "customer manager" opens the manager's card. */
    @Test
    public void noInquiriesLeftAsksForCertification() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryHomeActivity.class);
        CECInquiryHomeActivity activity = Robolectric.buildActivity(CECInquiryHomeActivity.class, intent).setup().get();
        activity.scanVinBar.getVinInput().setText(VIN);

        InfraWait.until(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CECInquiryAttestationDialog));
        CECInquiryAttestationDialog dialog = (CECInquiryAttestationDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CECInquiryAttestationDialog).findFirst().orElse(null);
        assertNotNull(dialog);
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/aggregate/unauthorized/use_times")));
        assertTrue(backend.requests.stream().noneMatch(r -> r.path.equals("/inquiries/car_models")));

        dialog.getDialog().findViewById(IdRes.customer_manager).performClick();
        InfraWait.until(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CECInquiryCustomerManagerDialog));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CECInquiryCustomerManagerDialog));
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
