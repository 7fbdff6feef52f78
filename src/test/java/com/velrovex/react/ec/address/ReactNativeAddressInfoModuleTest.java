/*
 * Checks the RN address module: its JS name is addressInfo, and each save stores the given JSON
 * text under one preferences key. A second save therefore overwrites the first instead of adding
 * to it.
 */
package com.velrovex.react.ec.address;

import static org.junit.Assert.assertEquals;

import app.storage.PrefsHelper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.velrovex.storage.CTStorageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeAddressInfoModuleTest {

    @Test
    public void savedAddressReplacesTheLastOne() {
        // The storage content provider is set up before the module is created.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        AddressInfoModule module = new AddressInfoModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals("addressInfo", module.getName());

        module.saveAddressInfo("{\"city\":\"A\"}");
        module.saveAddressInfo("{\"city\":\"B\"}");
        // Read back from the ec_address_info key of the ec_core_data store, where only the later
        // city B remains.
        assertEquals("{\"city\":\"B\"}", PrefsHelper.INSTANCE.getString("ec_core_data", "ec_address_info", ""));
    }
}
