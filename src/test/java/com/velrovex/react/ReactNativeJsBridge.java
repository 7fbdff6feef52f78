/*
 * Attaches a fake catalyst instance to a React application context, so native modules can be
 * driven in tests without a JS engine. Every queue the instance reports is one proxy that runs
 * work at once on the calling thread. getJSModule hands back a recording proxy whose calls are
 * appended to calls. All proxies come from one helper that answers Object's own methods itself and
 * turns a null result for a primitive return type into that type's zero value.
 */
package com.velrovex.react;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The JS side of the bridge for tests: an active catalyst instance whose queues run at once on the
 * calling thread and whose JS modules record each call (module, method and arguments).
 */
public final class ReactNativeJsBridge {
    /** One entry per JS module call: the module interface's simple name, the method, then its arguments. */
    public final List<List<Object>> calls = new ArrayList<>();

    /**
     * Returns the same context it was given, now initialized with the fake instance.
     */
    public ReactApplicationContext attach(ReactApplicationContext context) {
        MessageQueueThread queue = proxy(MessageQueueThread.class, (m, a) -> {
            // Work runs before runOnQueue returns, so a module's queued work is done when its own
            // call comes back.
            if (m.getName().equals("runOnQueue")) ((Runnable) a[0]).run();
            // Always answering true makes checks that code runs on the queue's thread pass,
            // whatever thread the test uses.
            if (m.getName().equals("isOnThread")) return true;
            if (m.getName().equals("callOnQueue")) {
                // Runs the callable now and returns the finished task. get() on it returns at
                // once, or rethrows the callable's exception wrapped in ExecutionException.
                FutureTask<Object> task = new FutureTask<>((Callable<Object>) a[0]);
                task.run();
                return task;
            }
            return null;
        });
        ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class,
                (m, a) -> m.getName().startsWith("get") ? queue : null);
        context.initializeWithInstance(proxy(CatalystInstance.class, (m, a) -> {
            if (m.getName().equals("getReactQueueConfiguration")) return queues;
            // Takes the class from the last argument, so it is found whatever comes before it.
            if (m.getName().equals("getJSModule")) return jsModule((Class<?>) a[a.length - 1]);
            // Any other instance method does nothing and returns null, which the helper turns into
            // a zero value when the return type is primitive.
            return null;
        }));
        return context;
    }

    private Object jsModule(Class<?> type) {
        return proxy(type, (m, a) -> {
            List<Object> call = new ArrayList<>(Arrays.asList(type.getSimpleName(), m.getName()));
            // args is null for a method with no parameters, so such a call records only the module
            // and method names.
            if (a != null) call.addAll(Arrays.asList(a));
            calls.add(call);
            return null;
        });
    }

    private interface Handler {
        Object handle(Method method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // equals is identity, hashCode is the identity hash and toString is the interface
            // name, so proxies behave in sets, maps and messages.
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getName();
            }
            Object result = handler.handle(m, a);
            // A proxy that returns null for a primitive return type throws on unboxing. Instead,
            // the default is read from a new one-element array of that type, for example false for
            // boolean or 0 for int.
            if (result == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class) {
                return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(m.getReturnType(), 1), 0);
            }
            return result;
        });
    }
}
