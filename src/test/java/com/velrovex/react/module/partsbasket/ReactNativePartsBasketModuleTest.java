/*
 * Signs in a fresh user, then saves, lists, counts and removes parts through the ECPartsBasket
 * module. Each module call answers through a callback that appends to the shared answers list. The
 * helpers read the newest entry right after the call, so the callbacks are expected to run before
 * the call returns. Codes are listed per brand id with the most recently saved first, while the
 * count is asked of the module as a whole.
 */
package com.velrovex.react.module.partsbasket;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.velrovex.base.bean.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.apptype.UserSession;
import app.bootstrap.AppBootstrap;

/**
 * JS's ECPartsBasket keeps the signed-in user's parts basket through the parts basket provider:
 * parts saved per brand, the OE codes of a brand, removal, and the count shown on the basket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativePartsBasketModuleTest {

    /**
     * Holds every callback answer from the helpers, with the newest last.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * Builds a part the way JS would send it, always with quantity 1.
     */
    private static WritableMap part(String oeCode, String name) {
        WritableMap part = Arguments.createMap();
        part.putString("oeCode", oeCode);
        part.putString("oeName", name);
        part.putInt("quantity", 1);
        return part;
    }

    /**
     * Asks for a brand's codes and copies the answered array into a list of strings, keeping the
     * order given.
     */
    private List<String> oeCodes(ECPartsBasketModule module, String brandId) {
        module.getPNOeCodeList(brandId, args -> answers.add(args[0]));
        ReadableArray codes = (ReadableArray) answers.get(answers.size() - 1);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < codes.size(); i++) {
            out.add(codes.getString(i));
        }
        return out;
    }

    private int count(ECPartsBasketModule module) {
        module.getPartsCount(args -> answers.add(args[0]));
        return (int) answers.get(answers.size() - 1);
    }

    @Test
    public void partsAreSavedListedCountedAndRemovedPerBrand() {
        Application app = RuntimeEnvironment.getApplication();
        AppBootstrap.initialize(app, false);
        // The basket belongs to the signed-in user.
        UserInfoEntity user = new UserInfoEntity();
        // The user id is made unique with nanoTime, so the basket starts empty, as the count of 0
        // below confirms.
        user.setUserId("basket-" + System.nanoTime());
        UserSession.saveUserInfo(user);
        ECPartsBasketModule module = new ECPartsBasketModule(new ReactApplicationContext(app));
        assertEquals("ECPartsBasket", module.getName());
        assertEquals(0, count(module));

        // The brand map goes with each saved part, and its brandId is what listing and removal
        // use.
        WritableMap audi = Arguments.createMap();
        audi.putString("brandId", "B-AUDI");
        audi.putString("brandName", "Audi");
        audi.putString("brandLogoUrl", "http://127.0.0.1/audi.png");
        module.savePNItem(part("4G0698151", "Front brake pads"), audi);
        module.savePNItem(part("4G0615301", "Front brake disc"), audi);
        // Saving a code again moves it to the front instead of adding it twice.
        module.savePNItem(part("4G0698151", "Front brake pads"), audi);

        // There were three saves but only two distinct codes, so the count is 2.
        assertEquals(2, count(module));
        List<String> codes = oeCodes(module, "B-AUDI");
        // 4G0698151 was saved again last, so it now comes before 4G0615301.
        assertEquals("4G0698151", codes.get(0));
        assertEquals("4G0615301", codes.get(1));
        // A brand with nothing saved answers an empty array.
        assertEquals(0, oeCodes(module, "B-BMW").size());

        // Removal works by brand id and code. The other code stays, and the count drops to 1.
        module.deletePNItem("B-AUDI", "4G0615301");
        codes = oeCodes(module, "B-AUDI");
        assertEquals(1, codes.size());
        assertEquals("4G0698151", codes.get(0));
        assertEquals(1, count(module));
    }
}
