/*
 * Runs phone-number registration in two forms: the one-page register activity, and the
 * set-password step that receives the phone and code from the step before it. Each test drives the
 * form on a fresh backend and checks the backend's accounts, tokens and SMS codes. The first test
 * then goes on as the new user. It seeds an inquiry through the helpers of other test classes,
 * opens the quotation result from the navigator, and taps order. Because the account is
 * uncertified, it expects the certification dialog and no order request.
 */
package com.velrovex.user.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest.texts;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.zalrivik.price.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import app.inquiry.nav.InquiryNavigator;
import app.resids.IdRes;
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity;
import com.velrovex.inquiry.tabs.QuotationListOrderTest;
import com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest;
import backend.Backend;
import app.network.InfraWait;

/** Registering with a phone number: the code sent to the phone, the password and name, then sign-in. */
@RunWith(RobolectricTestRunner.class)
public class UserGarageRegisterTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        // Gives ActivityStack the activity list that AppApplication returns, before any activity
        // is built.
        ActivityStack.activities = AppApplication.getActivities();
    }

    @After
    public void stop() {
        backend.close();
    }

    /** The one-page registration (phone, code, password, name, consent) creates the account and signs in; the new user opens an inquiry's result, picks a quote and is asked to certify before ordering. */
    @Test
    public void phoneNumberRegistrationCreatesTheAccountAndSignsIn() {
        // As the login page opens it with the phone typed there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECPhoneNumberRegisterActivity.class)
                .putExtra("registerPhoneNumber", "13900002222");
        CECPhoneNumberRegisterActivity activity = Robolectric.buildActivity(CECPhoneNumberRegisterActivity.class, intent).setup().get();
        // The send button is enabled from the start because the phone number arrives with the
        // intent.
        assertTrue(activity.findViewById(R.id.send_auth_code_button).isEnabled());
        activity.findViewById(R.id.send_auth_code_button).performClick();
        // The list is fetched once and polled afterwards, so the wait relies on collection
        // returning the backend's live list.
        List<JsonObject> codes = backend.collection("smsCodes");
        InfraWait.until(() -> codes.size() == 1);
        assertEquals("13900002222", codes.get(0).get("cellphone").getAsString());

        ((EditText) activity.findViewById(R.id.auth_code_edit_text)).setText(codes.get(0).get("code").getAsString());
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText("Li");
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("short1");
        ((CheckBox) activity.findViewById(R.id.agree_check_box)).setChecked(true);
        // A password of fewer than 8 characters is refused before any request.
        activity.findViewById(R.id.submit_button).performClick();
        InfraWait.until(() -> true);
        // The short password sends nothing, so no account exists afterwards.
        assertTrue(backend.collection("accounts").isEmpty());

        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("Abc-12345");
        activity.findViewById(R.id.submit_button).performClick();
        // A token on the backend means registration was followed by a sign-in.
        InfraWait.until(() -> backend.collection("tokens").size() == 1);
        JsonObject account = backend.collection("accounts").get(0);
        assertEquals("13900002222", account.get("cellphone").getAsString());
        assertEquals("Li", account.get("username").getAsString());
        assertEquals("Abc-12345", account.get("password").getAsString());
        // The server records the platform the account registered from.
        assertEquals("ANDROID", account.get("registerSource").getAsString());

        // Signed in, the new user opens an inquiry's result: the inquiry interceptor starts the result screen, which lists its quote.
        QuotationV3FavourDetailTest.seedTheInquiry(backend, "North store", 1, "{quotationProductId:'P1', storeId:'S1', storeName:'North store',"
                + " partsName:'前刹车片', partsNum:'OE-1', brandName:'博世', brandId:'BOSCH', partsBrandQuality:'原厂', partsBrandQualityId:'ORIGINAL_BRAND',"
                + " price:'100.00', btPrice:'90.00', quantity:1, productId:'PR1', source:'STORE',"
                + " stockInfo:[{facilityId:'F1', facilityName:'杭州仓', isDefault:true, availableToPromiseTotal:5}]}");
        // The result screen is opened only after the signed-in user's info has loaded with the
        // registered name.
        InfraWait.until(() -> AppApplication.getUserInfoEntity() != null && "Li".equals(AppApplication.getUserInfoEntity().getUserName()));
        InquiryNavigator.openQuotationResult("Q1");
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // Started activities are taken off the queue until one targets the result tab activity,
        // and any others are dropped. The one-element array carries the match out of the lambda.
        InfraWait.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && CECQuotationResultTabActivity.class.getName().equals(started[0].getComponent().getClassName()));
        CECQuotationResultTabActivity result = QuotationV3FavourDetailTest.openTheResultScreenAndTapTheFirstQuote(started[0]);
        // The wait ends when the favour detail is shown with exactly P1 selected.
        InfraWait.until(() -> result.favourDetailView.getVisibility() == View.VISIBLE
                && result.getDetailViewModel().getQuotationProductIds().equals(List.of("P1")));
        // The screen asked the store's open status as the account's own garage company.
        String company = account.get("garageCompanyId").getAsString();
        // The registered account's garage company id must appear as "code" in the body of some
        // request to the open-status path.
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.endsWith("/store-open/open-status") && r.body.contains("\"code\":\"" + company + "\"")));
        View bar = result.replacementFragment.tabLayout;
        // The tab bar's four labels, read in their order on screen.
        assertEquals(List.of("默认", "供应商", "全部品质", "开票"), List.of(text(bar, IdRes.replacementTab), text(bar, IdRes.supplierTab),
                text(bar, IdRes.qualityTab), text(bar, IdRes.openInvoiceTab)));
        assertEquals("搜索", result.replacementFragment.searchView.searchEdit.getHint().toString());
        // Uncertified, its order asks for the garage's certification first, in words, and nothing is ordered.
        QuotationListOrderTest.tapTheOrderButton(result);
        InfraWait.until(() -> result.getSupportFragmentManager().findFragmentByTag("CECOrderAttestationDialog") != null);
        View dialog = ((DialogFragment) result.getSupportFragmentManager().findFragmentByTag("CECOrderAttestationDialog")).getDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("您的账户尚未认证，认证后可继续下单"));
        assertEquals(List.of("去认证", "取消"), List.of(text(dialog, IdRes.bu_attestation), text(dialog, IdRes.bu_cancel)));
        assertNotNull(((ImageView) dialog.findViewById(IdRes.img_close)).getDrawable());
        // No call reached /inquiries/status, so the uncertified order went no further than the
        // dialog.
        assertTrue(backend.requests.stream().noneMatch(r -> r.path.equals("/inquiries/status")));
    }

    /** The password step registers with the phone and code of the step before it; the code is used up. */
    @Test
    public void setPasswordStepRegistersWithTheCodeOfTheFirstStep() {
        JsonObject sent = new JsonObject();
        sent.addProperty("cellphone", "13900003333");
        sent.addProperty("code", "246810");
        // Stores a code on the backend by hand, as if the first step had sent it to this number.
        backend.collection("smsCodes").add(sent);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECSetPasswordActivity.class)
                .putExtra("phoneNumber", "13900003333")
                .putExtra("authCode", "246810");
        CECSetPasswordActivity activity = Robolectric.buildActivity(CECSetPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("Abc-12345");
        ((EditText) activity.findViewById(R.id.username_edit_text)).setText("Zhao");
        // With the password and name filled in, submit stays disabled until the agreement box is
        // checked.
        assertFalse(activity.findViewById(R.id.register_submit_button).isEnabled());
        ((CheckBox) activity.findViewById(R.id.agree_check_box)).setChecked(true);
        assertTrue(activity.findViewById(R.id.register_submit_button).isEnabled());
        activity.findViewById(R.id.register_submit_button).performClick();
        InfraWait.until(() -> backend.collection("tokens").size() == 1);
        assertEquals("Zhao", backend.collection("accounts").get(0).get("username").getAsString());
        // The backend holds no code after registration, so the stored code was consumed.
        assertTrue(backend.collection("smsCodes").isEmpty());
    }

    /**
     * Reads a TextView's text by id. A missing id or a view of another type throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
