package com.velrovex.inquiry.publish.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import app.activity.ActivityStack;
import app.bootstrap.AppBootstrap;
import clickguard.ClickGuard;
import app.config.EnvConfig;
import app.network.InfraWait;
import backend.Backend;
import resids.ViewIds;

/**
 * The "append to your open inquiry" dialog (CECInquiryAppendDialog), as the inquiry home shows it
 * when the typed VIN already has an open inquiry: it names the car and the VIN, and choosing a new
 * inquiry instead goes on to look up the VIN's car models; appending a supplier opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishAppendDialogTest {

    private static final String VIN = "LSVAM4187C2184847";

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Android creates the manifest's providers as the process starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userName:'张师傅',userLoginId:'U1',userId:'U1',isAuthenticated:true}", UserInfoEntity.class));
        backend.collection("open_inquiries").add(json("{vin:'" + VIN + "',inquiryId:'Q9',carBrandId:'SK',carBrandName:'斯柯达',carModelName:'明锐'}"));
        backend.collection("carModels").add(json("{vinCode:'" + VIN + "',carBrandCode:'SK',carBrandName:'斯柯达',model:'明锐',isSupport:true}"));
    }

    @After
    public void stopBackend() {
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    /** A VIN with an open inquiry offers appending to it; choosing a new inquiry looks the car models up. */
    @Test
    public void anOpenInquiryIsOfferedAndANewOneCanBeStarted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryHomeActivity.class);
        CECInquiryHomeActivity activity = Robolectric.buildActivity(CECInquiryHomeActivity.class, intent).setup().get();

        activity.scanVinBar.getVinInput().setText(VIN);
        InfraWait.until(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CECInquiryAppendDialog));
        CECInquiryAppendDialog dialog = (CECInquiryAppendDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CECInquiryAppendDialog).findFirst().orElse(null);
        assertNotNull(dialog);
        assertEquals("车型：明锐", ((TextView) dialog.getDialog().findViewById(ViewIds.carModelTextId)).getText().toString());
        assertEquals("VIN码：" + VIN, ((TextView) dialog.getDialog().findViewById(ViewIds.vinTextId)).getText().toString());
        assertTrue(backend.requests.stream().noneMatch(r -> r.path.equals("/inquiries/car_models")));
        assertEquals("追加配件到原询价单", ((TextView) dialog.getDialog().findViewById(ViewIds.option1Id)).getText().toString());
        assertEquals("发起新询价", ((TextView) dialog.getDialog().findViewById(ViewIds.underlinedLinkId)).getText().toString());

        dialog.getDialog().findViewById(ViewIds.underlinedLinkId).performClick();
        InfraWait.until(() -> backend.requests.stream().anyMatch(r -> r.path.equals("/inquiries/car_models")));
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/inquiries/car_models") && VIN.equals(r.query.get("vin"))));
    }

    /** Append a supplier to the VIN's open inquiry — allowed, the append-supplier page opens for it. */
    @Test
    public void aSupplierIsAppendedToTheOpenInquiry() throws Exception {
        // As the app's start does (the page opens by its route).
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        // The route protocol opens pages from the top activity of this app's stack (one app per process).
        ActivityStack.activities = AppApplication.getActivities();
        ClickGuard.INSTANCE.setCanClick(true);
        CECInquiryHomeActivity activity = Robolectric.buildActivity(CECInquiryHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CECInquiryHomeActivity.class)).setup().get();
        activity.scanVinBar.getVinInput().setText(VIN);
        InfraWait.until(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CECInquiryAppendDialog));
        CECInquiryAppendDialog dialog = (CECInquiryAppendDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CECInquiryAppendDialog).findFirst().orElse(null);

        dialog.getDialog().findViewById(ViewIds.option3Id).performClick();
        InfraWait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/inquiries/append/Q9/suppliers/is_allow")));
        String uri = shadowOf(activity).getNextStartedActivity().getStringExtra("protocolUri");
        assertTrue(uri, uri.contains("AppendSupplier"));
        JsonObject query = json(Uri.parse(uri).getQueryParameter("query"));
        assertEquals("Q9", query.get("inquiryId").getAsString());
        assertEquals(VIN, query.get("vin").getAsString());
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
