/*
 * Runs the print template flow of TemplateViewModel against seeded backend collections. It loads
 * the store's templates, then loads one template's settings. The address field, which has no
 * default value, is filled from the store record, and the setting is saved back with a field
 * unselected. The store user's token is seeded in the backend and also saved in OneTokenManager
 * before any call. Each step is awaited on its LiveData before the next step starts.
 */
package app.printtemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrovex.platform.print.netBean.Field;
import com.velrovex.platform.print.netBean.TemplateBean;
import com.velrovex.platform.print.netBean.TemplateSettingInfo;

import java.util.List;

import app.network.InfraWait;
import app.quotation4.PlatformUikitRecentQuoteTest;
import app.token.OneTokenManager;
import com.velrovex.platform.econe.data.CECOneToken;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformUikitPrintTemplateTest {

    /**
     * One backend per test method; the shared helper starts it and runs the network setup.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        PlatformUikitRecentQuoteTest.pointTheAppAt(backend);
    }

    @After
    public void stop() {
        backend.close();
    }

    /**
     * Builds a store field whose fieldName equals its code, selected and with textareaType 1. A
     * null value leaves out the defaultValue key, which is how the address field is left empty.
     */
    private static JsonObject field(long id, String code, String value) {
        JsonObject field = new JsonObject();
        field.addProperty("fieldId", id);
        field.addProperty("fieldCode", code);
        field.addProperty("fieldName", code);
        if (value != null) field.addProperty("defaultValue", value);
        field.addProperty("selected", 1);
        field.addProperty("textareaType", 1);
        return field;
    }

    @Test
    public void loadsTheTemplateFillsEmptyStoreFieldsAndSavesTheChange() throws Exception {
        JsonObject template = new JsonObject();
        // The template id is numeric here, but the setting below stores it as the string "11"; the
        // test expects the two to link.
        template.addProperty("templateId", 11);
        template.addProperty("templateType", 1);
        template.addProperty("defaultFlag", 1);
        backend.collection("printTemplates").add(template);
        JsonObject setting = new JsonObject();
        setting.addProperty("templateId", "11");
        JsonArray fields = new JsonArray();
        fields.add(field(1, "storeName", "城西店"));
        // The second field has no default value, so it is the one the load must fill.
        fields.add(field(2, "address", null));
        setting.add("storeFieldList", fields);
        backend.collection("printSettings").add(setting);
        JsonObject store = new JsonObject();
        // This store address is the value the empty field should receive.
        store.addProperty("address", "文一西路 1 号");
        store.addProperty("contactNumber", "0571-1000");
        backend.collection("stores").add(store);

        // The store's user is signed in to the smart service.
        JsonObject token = new JsonObject();
        // The backend record marks the token as neither expired nor revoked. The same pair is
        // saved on the app side so its requests carry it.
        token.addProperty("accessToken", "AT-1");
        token.addProperty("refreshToken", "RT-1");
        token.addProperty("accessExpired", false);
        token.addProperty("revoked", false);
        backend.collection("one_tokens").add(token);
        OneTokenManager.INSTANCE.saveToken(new CECOneToken("AT-1", "RT-1"));

        TemplateViewModel viewModel = new TemplateViewModel(RuntimeEnvironment.getApplication());
        viewModel.loadTemplatesByStore(1);
        // LiveData stays null until the reply is posted, so a non-null list means the load
        // finished.
        InfraWait.until(() -> viewModel.getTemplates().getValue() != null);
        List<TemplateBean> templates = viewModel.getTemplates().getValue();
        assertEquals(1, templates.size());

        viewModel.loadTemplate(templates.get(0));
        InfraWait.until(() -> viewModel.getTemplateSettingLiveData().getValue() != null);
        TemplateSettingInfo info = viewModel.getTemplateSettingLiveData().getValue();
        // Index 1 matches the order of storeFieldList in the setting, so it is the address field.
        Field address = info.getStoreFieldList().get(1);
        // The empty address was filled from the store's own record.
        assertEquals("文一西路 1 号", address.getDefaultValue());
        // The third recorded request is the store detail fetch; the two earlier requests come
        // before the fill.
        assertEquals("/saas-api/store/store-info/detail", backend.requests.get(2).path);

        // Unselecting the first field checks that the save sends the edited list and not the one
        // loaded.
        info.getStoreFieldList().get(0).setSelected(0);
        viewModel.saveTemplateSetting(info);
        InfraWait.until(() -> viewModel.getSaveResult().getValue() != null);
        assertTrue(viewModel.getSaveResult().getValue());
        JsonObject saved = backend.collection("printSettings").get(0);
        // The stored setting now has selected 0 on storeName and still has the filled address, so
        // the save sent both changes.
        assertEquals(0, saved.getAsJsonArray("storeFieldList").get(0).getAsJsonObject().get("selected").getAsInt());
        assertEquals("文一西路 1 号", saved.getAsJsonArray("storeFieldList").get(1).getAsJsonObject().get("defaultValue").getAsString());
    }
}
