package com.velrovex.platform.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrovex.platform.econe.data.CECOneToken;
import com.velrovex.storage.CTStorageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.network.NetworkSetup;
import app.resources.ViewIds;
import app.route.RouteNavigator;
import app.token.OneTokenManager;
import backend.Backend;
import app.network.InfraWait;

/**
 * Print settings (/platform/printSetting) and the print preview (/printCenter/preview) against the
 * store's templates on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitPrintTest {

    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        EnvConfig.setServer(backend.start());
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
        // The app's preference store, as Android starts it with the app (font sizes live there).
        Robolectric.setupContentProvider(CTStorageProvider.class, "com.zalrivik.price.ctstorage");
        JsonObject template = new JsonObject();
        template.addProperty("templateId", 11);
        template.addProperty("templateType", 1);
        template.addProperty("templateName", "结算单A");
        template.addProperty("defaultFlag", 1);
        backend.collection("printTemplates").add(template);
        JsonObject setting = new JsonObject();
        setting.addProperty("templateId", "11");
        JsonArray fields = new JsonArray();
        fields.add(field(1, "storeName", "城西店", 1));
        fields.add(field(2, "remark", null, 0));
        setting.add("storeFieldList", fields);
        backend.collection("printSettings").add(setting);
        // The store's user is signed in to the smart service.
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", "AT-1");
        token.addProperty("refreshToken", "RT-1");
        token.addProperty("accessExpired", false);
        token.addProperty("revoked", false);
        backend.collection("one_tokens").add(token);
        OneTokenManager.INSTANCE.saveToken(new CECOneToken("AT-1", "RT-1"));
    }

    @After
    public void stop() {
        OneTokenManager.INSTANCE.clearToken();
        backend.close();
    }

    private static JsonObject field(long id, String name, String value, int textareaType) {
        JsonObject field = new JsonObject();
        field.addProperty("fieldId", id);
        field.addProperty("fieldCode", name);
        field.addProperty("fieldName", name);
        if (value != null) field.addProperty("defaultValue", value);
        field.addProperty("selected", 1);
        field.addProperty("textareaType", textareaType);
        return field;
    }

    private JsonObject savedField(int index) {
        return backend.collection("printSettings").get(0).getAsJsonArray("storeFieldList").get(index).getAsJsonObject();
    }

    @Test
    public void printSettingsShowTheTemplateFieldsAndSaveTheChange() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECPrintSettingActivity.class)
                .putExtra("templateType", "1");
        CECPrintSettingActivity page = Robolectric.buildActivity(CECPrintSettingActivity.class, intent).setup().get();
        RecyclerView rows = page.findViewById(ViewIds.rvFields);
        InfraWait.until(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        assertEquals("storeName：", ((TextView) rows.getChildAt(0).findViewById(ViewIds.tvFieldName)).getText().toString());
        assertEquals("城西店", ((TextView) rows.getChildAt(0).findViewById(ViewIds.tvDefaultValue)).getText().toString());
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(ViewIds.btnEdit).getVisibility());

        // Leave the store name off the print, pick the large font, save.
        rows.getChildAt(0).performClick();
        ViewGroup fontSizes = page.findViewById(ViewIds.tabFontSize);
        assertEquals("大", ((TextView) fontSizes.getChildAt(2)).getText().toString());
        fontSizes.getChildAt(2).performClick();
        page.findViewById(ViewIds.btnSave).performClick();
        InfraWait.until(page::isFinishing);

        assertEquals(0, savedField(0).get("selected").getAsInt());
        assertEquals(1, savedField(1).get("selected").getAsInt());
        assertEquals(2, app.storage.PrefsHelper.INSTANCE.getInt("ec_pre_data", "1EC_FONT_SIZE", 1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void previewLoadsTheDefaultTemplateAndReloadsAfterASettingChange() {
        String query = "{\"businessId\":\"B100\",\"type\":\"1\",\"carNo\":\"浙A12345\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECPrintPreviewActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/printCenter/preview", query));
        CECPrintPreviewActivity page = Robolectric.buildActivity(CECPrintPreviewActivity.class, intent).setup().get();
        WebView preview = page.findViewById(ViewIds.web_view_container);
        // The template's settings arrive, then the preview of that template loads.
        InfraWait.until(() -> String.valueOf(shadowOf(preview).getLastLoadedUrl()).contains("&template_id=11&"));
        assertEquals("打印结算单", ((TextView) page.findViewById(ViewIds.tvTitle)).getText().toString());
        String first = shadowOf(preview).getLastLoadedUrl();
        assertTrue(first, first.startsWith("https://print.example/console/#/print?token=AT-1&business_id=B100&font_size=m"
                + "&template_type=1&template_id=11&"));

        // The settings panel: a tap on the store-name row leaves it off and saves; the preview follows.
        ViewGroup rows = page.findViewById(R.id.ec_ll_rows);
        InfraWait.until(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        InfraWait.until(() -> savedField(0).get("selected").getAsInt() == 0 && !first.equals(shadowOf(preview).getLastLoadedUrl()));
        assertEquals(0, savedField(0).get("selected").getAsInt());
        assertTrue(shadowOf(preview).getLastLoadedUrl().contains("&template_id=11&"));
        assertTrue(!first.equals(shadowOf(preview).getLastLoadedUrl()));
    }
}
