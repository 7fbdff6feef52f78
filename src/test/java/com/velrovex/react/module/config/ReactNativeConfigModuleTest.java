/*
 * Checks the constants CECRNConfigModule gives JS under "config": the server addresses with the
 * trailing slash dropped, and the env name. The map is built once and then reused.
 */
package com.velrovex.react.module.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.config.EnvConfig;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeConfigModuleTest {

    @Test
    public void constantsCarryTheServersWithoutTheirLastSlash() {
        // The trailing slash is dropped, so "…:9000/" comes out as "…:9000" for ecServer and
        // imServer; ecOneServer keeps the port but has localhost as its host.
        EnvConfig.setServer("http://127.0.0.1:9000/");
        CECRNConfigModule module = new CECRNConfigModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        assertEquals("ECEnviromentConfig", module.getName());

        Map<String, Object> constants = module.getConstants();
        Map<?, ?> config = (Map<?, ?>) constants.get("config");
        assertEquals("http://127.0.0.1:9000", config.get("ecServer"));
        assertEquals("http://localhost:9000", config.get("ecOneServer"));
        assertEquals("http://127.0.0.1:9000", config.get("imServer"));
        assertEquals("production", config.get("env"));
        // Built once: a later server change does not reach the map already handed out.
        EnvConfig.setServer("http://127.0.0.1:9001/");
        // getConstants returns the same map instance after setServer changes, so JS keeps the
        // first addresses.
        assertSame(config, module.getConstants().get("config"));
    }
}
