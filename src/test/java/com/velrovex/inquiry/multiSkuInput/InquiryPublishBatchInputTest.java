package com.velrovex.inquiry.multiSkuInput;

import app.analytics3.AnalyticsTracker;
import com.zalrivik.price.common.CECSdkInitHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.inquiry.R;
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity;
import com.velrovex.storage.CTStorageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.apptype.AppApplication;
import app.inquiry5.InquiryServiceDelegate;
import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.res.IdRes;
import app.route.RouteNavigator;
import app.storage.PrefsHelper;
import backend.Backend;
import clickguard.ClickGuard;
import replacement.bean.ReplacementOeBean;

/**
 * Batch SKU input: a pasted list of part names is split into rows (repeats dropped); confirming
 * adds each row as a part of the inquiry being written and goes on to the publish page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryPublishBatchInputTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
        Robolectric.setupContentProvider(CTStorageProvider.class);
        // The page is reached signed in; its tracking reads the garage of the signed-in user.
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userId:'G1',userName:'张师傅',companyName:'顺达汽修',userLoginId:'U1'}", UserInfoEntity.class));
        // The parts of the inquiry being written live in the app-wide inquiry delegate: start from none.
        InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().setValue(new ArrayList<>());
        InquiryServiceDelegate.getInstance().getMultiSkuState().reset();
        ClickGuard.INSTANCE.setCanClick(true);
    }

    @After
    public void stop() {
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    @Test
    public void pastedPartNamesBecomeTheInquirysParts() throws Exception {
        // Analytics run once the user has agreed to the privacy policy, as the app starts them.
        AnalyticsTracker.getInstance().init(RuntimeEnvironment.getApplication(),
                new CECSdkInitHelper.SensorsOptionsBuilder(AnalyticsTracker.SERVER_URL).buildOptions());
        AnalyticsTracker.getInstance().events.clear();
        CECMultiSkuInputActivity activity = openWithPastedText();
        // The input's own buttons say what they do.
        assertEquals("清空", ((TextView) activity.findViewById(R.id.multi_sku_clear)).getText().toString());
        assertEquals("识别", ((TextView) activity.findViewById(R.id.multi_sku_recognize)).getText().toString());
        // The split is reported with the signed-in user's id.
        assertTrue(AnalyticsTracker.getInstance().events.stream()
                .anyMatch(e -> e.startsWith("APP_BATCH_INPUT_SEPARATE ") && e.contains("userId=G1")));

        ClickGuard.INSTANCE.setCanClick(true);
        activity.findViewById(R.id.tv_confirm).performClick();

        List<ReplacementOeBean> parts = InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().getValue();
        assertEquals(3, parts.size());
        Set<String> names = new TreeSet<>();
        for (ReplacementOeBean part : parts) {
            names.add(part.getOriginBean().getStandard());
            assertEquals("NORMAL", part.getInvalidNeedType());
            // Each part says it came from the batch entry.
            assertEquals("BATCH_ENTRY", part.getTraceRequests().get(0).toJson().get("traceValue").getAsString());
        }
        assertEquals(new TreeSet<>(Arrays.asList("机油滤清器", "空气滤清器", "刹车片")), names);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CECInquiryPublishActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overTheLimitTheOverflowIsCopiedOutAndTheRestAdded() throws Exception {
        // The inquiry takes at most two parts; three are pasted.
        PrefsHelper.INSTANCE.putString("ec_pre_data", "inquiry_sku_amount_limit", "2");
        CECMultiSkuInputActivity activity = openWithPastedText();

        activity.findViewById(R.id.tv_confirm).performClick();
        // Nothing is added yet: the page says the limit is passed and that the overflow goes to the clipboard.
        assertEquals(0, InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().getValue().size());
        Dialog limit = ShadowDialog.getLatestDialog();
        assertNotNull(limit);
        limit.findViewById(IdRes.dialog_neutral).performClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("刹车片", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        List<ReplacementOeBean> parts = InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().getValue();
        Set<String> names = new TreeSet<>();
        for (ReplacementOeBean part : parts) {
            names.add(part.getOriginBean().getStandard());
        }
        assertEquals(new TreeSet<>(Arrays.asList("机油滤清器", "空气滤清器")), names);
        assertEquals(CECInquiryPublishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOverflowOfEveryRowIsCopiedOutWhole() throws Exception {
        // Two parts are already in the inquiry and it takes at most two: all three pasted rows overflow.
        PrefsHelper.INSTANCE.putString("ec_pre_data", "inquiry_sku_amount_limit", "2");
        List<ReplacementOeBean> picked = new ArrayList<>(Arrays.asList(new ReplacementOeBean(), new ReplacementOeBean()));
        InquiryServiceDelegate.getInstance().getSelectedReplacementLiveData().setValue(picked);
        CECMultiSkuInputActivity activity = openWithPastedText();

        activity.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.dialog_neutral).performClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull("the rows taken out are on the clipboard", clipboard.getPrimaryClip());
        assertEquals("刹车片\n空气滤清器\n机油滤清器", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theClipboardPromptDoesNotOutliveARotationWithDeadButtons() throws Exception {
        // The user copied two part names elsewhere and opens the empty batch input.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "火花塞，雨刮片"));
        JsonObject query = new JsonObject();
        query.addProperty("fromType", 4100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECMultiSkuInputActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/batchInput", query.toString()));
        ActivityController<CECMultiSkuInputActivity> controller = Robolectric.buildActivity(CECMultiSkuInputActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("CECMultiSkuInputDialog"));

        // The phone is turned: the page is recreated, and the prompt's paste buttons would do nothing.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("CECMultiSkuInputDialog"));
    }

    /** Opened as the add-parts tip opens it (TipPopup): fromType 4097 with the copied text, which the page recognises at once. */
    private CECMultiSkuInputActivity openWithPastedText() throws Exception {
        JsonObject query = new JsonObject();
        query.addProperty("fromType", 4097);
        query.addProperty("clipText", "机油滤清器，空气滤清器，机油滤清器，刹车片");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECMultiSkuInputActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/batchInput", query.toString()));
        CECMultiSkuInputActivity activity = Robolectric.buildActivity(CECMultiSkuInputActivity.class, intent).setup().get();

        RecyclerView rows = activity.findViewById(R.id.rv_sku_list);
        // Four pieces, one repeated: three rows.
        InfraWait.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        assertEquals(3, rows.getAdapter().getItemCount());
        ClickGuard.INSTANCE.setCanClick(true);
        return activity;
    }
}
