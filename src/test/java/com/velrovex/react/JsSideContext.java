package com.velrovex.react;

import android.content.Context;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The host's bridge as the native modules see it while a JS bundle runs: a live catalyst
 * instance whose JS modules (device event emitter, view event emitter) record each call, in order,
 * as [method name, arguments...].
 */
public class JsSideContext extends ReactApplicationContext {

    public final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<>());

    public JsSideContext(Context base) {
        super(base);
    }

    @Override
    public boolean hasActiveCatalystInstance() {
        return true;
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            calls.add(call);
            return null;
        }));
    }

    /** The calls of one method whose first argument is the given name (an event name). */
    public List<List<Object>> named(String method, Object first) {
        List<List<Object>> out = new ArrayList<>();
        synchronized (calls) {
            for (List<Object> call : calls) {
                if (call.get(0).equals(method) && call.size() > 1 && first.equals(call.get(1))) {
                    out.add(call);
                }
            }
        }
        return out;
    }
}
