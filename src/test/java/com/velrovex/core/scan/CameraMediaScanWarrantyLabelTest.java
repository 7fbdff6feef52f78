package com.velrovex.core.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.react.common.CECReactCommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.color.IdResources;
import clickguard.ClickGuard;

/**
 * The warranty label entry (/core/qualityTagInput): a typed label number opens the label's detail
 * page (RN "WarrantyLabelDetail") with the number as "tagNo".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanWarrantyLabelTest {

    @Before
    public void start() {
        // The page stack is the application's list of live pages; the router is set up as at start.
        ActivityStack.activities = AppApplication.getActivities();
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
    }

    private CECWarrantyLabelActivity open() {
        // As QualityTagRouter.openQualityTagInput opens it (route with no extras).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECWarrantyLabelActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Robolectric.buildActivity(CECWarrantyLabelActivity.class, intent).setup().get();
    }

    private static String tagNo(Intent started) {
        String query = Uri.parse(started.getStringExtra("protocolUri")).getQueryParameter("query");
        JsonObject params = JsonParser.parseString(query).getAsJsonObject();
        return params.get("tagNo").getAsString();
    }

    @Test
    public void aTypedLabelNumberOpensItsDetail() {
        CECWarrantyLabelActivity screen = open();
        EditText input = screen.findViewById(IdResources.edit_input_qr);
        input.setText("apl123456");
        // The field groups the characters by four as typed.
        assertEquals("APL1 2345 6", input.getText().toString());

        ClickGuard.INSTANCE.setCanClick(true);
        screen.findViewById(IdResources.action_inquire_qr).performClick();
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CECReactCommonActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("WarrantyLabelDetail", Uri.parse(started.getStringExtra("protocolUri")).getLastPathSegment());
        assertEquals("APL123456", tagNo(started));
    }

    /** A short number is refused with a toast; a longer one is sent as its first nine characters. */
    @Test
    public void shortNumbersAreRefusedAndLongOnesCutToNine() {
        CECWarrantyLabelActivity screen = open();
        EditText input = screen.findViewById(IdResources.edit_input_qr);

        input.setText("APL1234");
        ClickGuard.INSTANCE.setCanClick(true);
        screen.findViewById(IdResources.action_inquire_qr).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入完整编号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        input.setText("APL123456789");
        ClickGuard.INSTANCE.setCanClick(true);
        screen.findViewById(IdResources.action_inquire_qr).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("APL123456", tagNo(shadowOf(screen).getNextStartedActivity()));
    }
}
