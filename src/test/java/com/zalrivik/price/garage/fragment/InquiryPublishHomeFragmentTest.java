package com.zalrivik.price.garage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.base.bean.OauthEntity;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.storage.CTStorageProvider;
import com.zalrivik.price.R;
import com.zalrivik.price.garage.CECMainGarageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import app.apptype.AppApplication;
import app.apptype.OauthSession;
import app.config.EnvConfig;
import app.network.InfraWait;
import backend.Backend;

/**
 * The garage's first tab (CECInquiryHomeFragment): the VINs inquired before are listed, and
 * tapping one queries that VIN again with the car model saved with it.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishHomeFragmentTest {

    private static final String VIN = "LSVAM4187C2184847";

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Android creates the manifest's providers as the process starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        // A signed-in user as a fresh process has one: the account and its session on the server,
        // the session's token and the user kept by the app (replacing any session a test before left).
        backend.collection("accounts").add(json("{userId:'U1',userLoginId:'U1',username:'张师傅',cellphone:'13800000001',isAuthenticated:true,joinParty:true}"));
        backend.collection("tokens").add(json("{accessToken:'TOKEN-U1',refreshToken:'REFRESH-U1',userId:'U1'}"));
        OauthEntity session = new OauthEntity();
        session.setTokenType("Bearer");
        session.setAccessToken("TOKEN-U1");
        session.setRefreshToken("REFRESH-U1");
        OauthSession.saveOauthEntity(session);
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userName:'张师傅',userLoginId:'U1',userId:'U1',isAuthenticated:true,joinParty:true}", UserInfoEntity.class));
        backend.collection("vincode_records").add(json("{vin:'" + VIN + "',carBrandId:'SK',carBrandName:'斯柯达',carModel:'明锐',type:'HUAQI'}"));
        backend.collection("carModels").add(json("{vinCode:'" + VIN + "',carBrandCode:'VW',carBrandName:'大众',model:'朗逸',isSupport:true,isDefaultBrand:true}"));
        backend.collection("carModels").add(json("{vinCode:'" + VIN + "',carBrandCode:'SK',carBrandName:'斯柯达',model:'明锐',isSupport:true}"));
    }

    @After
    public void stopBackend() {
        OauthSession.clearOauth();
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    /** Tap a VIN of the history; it is queried again and the model saved with it (not the default one) is taken. */
    @Test
    public void aHistoryVinIsQueriedWithItsSavedModel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECMainGarageActivity.class);
        CECMainGarageActivity activity = Robolectric.buildActivity(CECMainGarageActivity.class, intent).setup().get();
        InfraWait.until(() -> homeFragment(activity) != null);
        CECInquiryHomeFragment fragment = homeFragment(activity);
        assertNotNull(fragment);
        // The VIN bar shows its link to the supported brands and its help and scan icons.
        assertEquals("支持的品牌", fragment.vinBar.supportedBrandText.getText().toString());
        assertNotNull(fragment.vinBar.helpIcon.getDrawable());
        assertNotNull(((ImageView) fragment.vinBar.scanButton.getChildAt(0)).getDrawable());

        // The tab reloads the history 50 ms after it resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView history = fragment.getView().findViewById(R.id.rv_standard_inquiry_history);
        InfraWait.until(() -> history.getAdapter().getItemCount() >= 2);
        layOut(fragment.getView());
        InfraWait.until(() -> history.getLayoutManager().findViewByPosition(1) != null);
        int savedBefore = backend.collection("vincode_records").size();
        tap(history, 1);

        InfraWait.until(() -> backend.requests.stream().anyMatch(r -> r.path.equals("/inquiries/picture_demands")));
        assertTrue(backend.requests.stream().anyMatch(r -> r.path.equals("/inquiries/car_models") && VIN.equals(r.query.get("vin"))));
        JsonObject demands = backend.requests.stream().filter(r -> r.path.equals("/inquiries/picture_demands")).findFirst().get().json();
        assertEquals("SK", demands.get("carBrandId").getAsString());
        List<JsonObject> records = backend.collection("vincode_records");
        assertEquals(savedBefore + 1, records.size());
        JsonObject saved = records.get(records.size() - 1);
        assertEquals(VIN, saved.get("vin").getAsString());
        assertEquals("SK", saved.get("carBrandId").getAsString());
        assertEquals("VIN_QUERY", saved.get("type").getAsString());
    }

    private static CECInquiryHomeFragment homeFragment(CECMainGarageActivity activity) {
        List<Fragment> found = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CECInquiryHomeFragment && f.getView() != null).collect(Collectors.toList());
        return found.isEmpty() ? null : (CECInquiryHomeFragment) found.get(0);
    }

    /** The tab's page is measured and laid out on a phone-sized screen, as the pager does when it shows it. */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
