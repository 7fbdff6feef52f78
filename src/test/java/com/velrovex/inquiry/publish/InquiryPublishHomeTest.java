/*
 * Runs CECInquiryHomeActivity against a local Backend seeded with a logged-in user and two
 * supported car models for one VIN. Typing the VIN into the scan bar starts the flow with no
 * further click: an is_allow check, a model lookup, then, since two models match, a picker dialog.
 * Tapping one model sends picture_demands carrying that model's brand code and location. The other
 * cases cover a single unsupported model (the not-supported dialog and no picture query), an OCR
 * entry without a VIN (the editor with the keyboard shown) and the supported-brand link. Setup
 * must point EnvConfig at the backend before any activity is built. The static user is cleared
 * afterwards so it does not leak into later tests.
 */
package com.velrovex.inquiry.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.storage.CTStorageProvider;
import com.velrovex.inquiry.publish.dialog.CECInquiryNotSupportDialog;
import com.velrovex.inquiry.publish.dialog.CECInquirySelectVINResultBrandDialog;
import com.velrovex.inquiry.publish.widget.CECInquiryScanVinBar;
import com.velrovex.inquiry.supported.CECSupportedBrandActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Optional;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import app.network.InfraWait;
import backend.Backend;
import resids.ViewIds;

/**
 * The inquiry home (/inquiry/newInquiryMain): a typed VIN is checked, its car models are looked
 * up, the user picks one of them and the inquiry starts with that model's picture demands.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishHomeTest {

    /**
     * Both seeded models carry this vinCode, so a lookup for the typed VIN returns both of them.
     */
    private static final String VIN = "LSVAM4187C2184847";

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Android creates the manifest's providers as the process starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        backend = new Backend();
        // start returns the server the app's requests go to, and setServer must run before an
        // activity is built so its first calls reach this backend.
        EnvConfig.setServer(backend.start());
        // The user is static app state, which is why stopBackend sets it back to null.
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userName:'张师傅',userLoginId:'U1',userId:'U1',isAuthenticated:true}", UserInfoEntity.class));
        // The two models differ in brand code and locationId (VW/L1 and SK/L2), so the request
        // shows which one was picked.
        backend.collection("carModels").add(json("{vinCode:'" + VIN + "',carBrandCode:'VW',carBrandName:'大众',model:'朗逸',isSupport:true,locationId:'L1'}"));
        backend.collection("carModels").add(json("{vinCode:'" + VIN + "',carBrandCode:'SK',carBrandName:'斯柯达',model:'明锐',isSupport:true,locationId:'L2'}"));
    }

    @After
    public void stopBackend() {
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    /** Type a VIN, pick one of its two car models; the inquiry starts with the picked model. */
    @Test
    public void aTypedVinIsMatchedAndThePickedModelStartsTheInquiry() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryHomeActivity.class);
        CECInquiryHomeActivity activity = Robolectric.buildActivity(CECInquiryHomeActivity.class, intent).setup().get();

        // Only the text is set: the test relies on the input's text change alone to start the
        // check and the lookup.
        activity.scanVinBar.getVinInput().setText(VIN);

        // The lookup goes over the network, so the dialog appears later; its fragment tag is the
        // class's simple name.
        InfraWait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("CECInquirySelectVINResultBrandDialog") != null);
        CECInquirySelectVINResultBrandDialog dialog = (CECInquirySelectVINResultBrandDialog)
                activity.getSupportFragmentManager().findFragmentByTag("CECInquirySelectVINResultBrandDialog");
        assertNotNull("two models and no default: the user is asked to pick", dialog);
        // By the time the picker shows, the VIN has already been checked through the is_allow
        // path.
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/inquiries/append_by_vin/" + VIN + "/is_allow")));

        RecyclerView brands = dialog.getDialog().findViewById(ViewIds.brandRecyclerId);
        // Position 1 must be laid out before tap can read its bounds.
        InfraWait.until(() -> brands.getLayoutManager() != null && brands.getLayoutManager().findViewByPosition(1) != null);
        assertEquals(2, brands.getAdapter().getItemCount());
        // Position 1 is the second seeded model, so the request must hold SK and L2, provided the
        // list keeps the server's order.
        tap(brands, 1);

        InfraWait.until(() -> backend.requests.stream().anyMatch(r -> r.path.equals("/inquiries/picture_demands")));
        // findFirst reads the earliest picture_demands request, which is the one the pick sent.
        Optional<Backend.Request> demands = backend.requests.stream().filter(r -> r.path.equals("/inquiries/picture_demands")).findFirst();
        assertTrue(demands.isPresent());
        JsonObject sent = demands.get().json();
        assertEquals(VIN, sent.get("vin").getAsString());
        assertEquals("SK", sent.get("carBrandId").getAsString());
        assertEquals("L2", sent.get("locationId").getAsString());
    }

    /** A VIN whose only car model is not supported gets the "not supported" dialog, showing that VIN, and no picture query. */
    @Test
    public void anUnsupportedModelIsRefused() throws Exception {
        // Removes the two default models, so the lookup returns only the unsupported one with
        // isSupport false.
        backend.collection("carModels").clear();
        backend.collection("carModels").add(json("{vinCode:'" + VIN + "',carBrandCode:'TS',carBrandName:'特斯拉',isSupport:false}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryHomeActivity.class);
        CECInquiryHomeActivity activity = Robolectric.buildActivity(CECInquiryHomeActivity.class, intent).setup().get();

        activity.scanVinBar.getVinInput().setText(VIN);

        InfraWait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("CECInquiryNotSupportDialog") != null);
        CECInquiryNotSupportDialog dialog = (CECInquiryNotSupportDialog)
                activity.getSupportFragmentManager().findFragmentByTag("CECInquiryNotSupportDialog");
        assertNotNull(dialog);
        assertEquals(VIN, ((TextView) dialog.getDialog().findViewById(ViewIds.notSupportVinTextId)).getText().toString());
        // Checked only once the refusal dialog is up: the flow stops at the refusal and never
        // sends the picture query.
        assertTrue(backend.requests.stream().noneMatch(r -> r.path.equals("/inquiries/picture_demands")));
    }

    /** Opened for an OCR entry whose scan read no VIN: the page opens as the model editor with an empty VIN. */
    @Test
    public void anOcrEntryWithoutAVinOpensTheEditor() {
        // isOcrRecognize is set and no VIN extra is given, which makes the scan's result empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECInquiryHomeActivity.class)
                .putExtra("isOcrRecognize", true);
        CECInquiryHomeActivity activity = Robolectric.buildActivity(CECInquiryHomeActivity.class, intent).setup().get();

        assertEquals("", activity.scanVinBar.getVinInput().getText().toString());
        // In editor mode the input's keyboard container is visible at once.
        assertEquals(View.VISIBLE, activity.keyboardContainer.getVisibility());
    }

    /** The VIN bar's 支持的品牌 opens the supported brands (/inquiry/simple/supportedBrand); the bar's back, help and scan icons show. */
    @Test
    public void theSupportedBrandLinkOpensTheSupportedBrands() {
        Application app = RuntimeEnvironment.getApplication();
        // The link opens its page by route, so the app's startup setup runs before the activity is
        // built.
        AppBootstrap.initialize(app, false);
        CECInquiryHomeActivity activity = Robolectric.buildActivity(CECInquiryHomeActivity.class, new Intent(app, CECInquiryHomeActivity.class)).setup().get();
        CECInquiryScanVinBar bar = activity.scanVinBar;
        // Index 0 of getCompoundDrawables is the left drawable, where the title shows its back
        // icon.
        assertNotNull(activity.titleBar.navigationTitleView.getCompoundDrawables()[0]);
        assertNotNull(bar.helpIcon.getDrawable());
        // The scan button is a container whose first child is the icon.
        assertNotNull(((ImageView) bar.scanButton.getChildAt(0)).getDrawable());
        assertEquals("支持的品牌", bar.supportedBrandText.getText().toString());

        bar.supportedBrandText.performClick();
        // peek waits without consuming the intent; getNextStartedActivity then takes it for the
        // class check.
        InfraWait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CECSupportedBrandActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends a real down and up pair through the list's dispatchTouchEvent at the centre of the
     * child at the given position, so the tap reaches whatever the list listens with.
     */
    private static void tap(RecyclerView list, int position) throws InterruptedException {
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 40 ms after the down at the same point, well short of a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        // Ten rounds of idle and a 20 ms sleep (about 200 ms in all) let the main looper run the
        // click and any work posted back to it.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
