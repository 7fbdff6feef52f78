package app.bootstrap;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;

import app.log.Logger;

public class AppBootstrap {

    /**
     * The route groups whose generated tables (ARouter$$Group$$name in
     * com.alibaba.android.arouter.routes) the app and ARouter itself ("arouter") have.
     */
    public static final String[] ROUTE_GROUPS = {"arouter", "app", "base", "car", "core", "epc", "garage", "hqinquiry",
            "inquiry", "main", "mainPage", "order", "pay", "platform", "printCenter", "rn", "uiKit", "user"};

    /** The app's interceptor and provider tables (ARouter$$Interceptors$$app, ARouter$$Providers$$app). */
    public static final String[] ROUTE_INDEXES = {"Interceptors", "Providers"};

    public static void initialize(Application application, boolean debug) {
        // The three extra calls run only when debug is true, before init.
        if (debug) {
            ARouter.openLog();
            ARouter.openDebug();
            ARouter.printStackTrace();
        }
        registerRouteTables();
        ARouter.init(application);
    }

    /**
     * ARouter finds its route tables by scanning the APK's dex files; where that finds none (a
     * plain JVM has no dex), the tables are handed to its LogisticsCenter by class name, before
     * init (which looks up ARouter's own services). A group whose table is not in the build is
     * skipped.
     */
    public static void registerRouteTables() {
        for (String group : ROUTE_GROUPS) {
            try {
                Class<?> table = Class.forName("com.alibaba.android.arouter.routes.ARouter$$Group$$" + group);
                LogisticsCenter.addRouteGroupDynamic(group, (IRouteGroup) table.getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                Logger.warn("no route table for group " + group);
            } catch (ReflectiveOperationException e) {
                Logger.error("route table " + group + ": " + e);
            }
        }
        // Interceptors and providers by type go in through LogisticsCenter.register(className), the
        // entry that ARouter's register plugin calls; init then starts the interceptors.
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String index : ROUTE_INDEXES) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + index + "$$app");
            }
        } catch (ReflectiveOperationException e) {
            Logger.error("route index tables: " + e);
        }
    }
}
