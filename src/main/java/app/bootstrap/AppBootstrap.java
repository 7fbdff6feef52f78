package app.bootstrap;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

public class AppBootstrap {
    public static void initialize(Application application, boolean debug) {
        // The three extra calls run only when debug is true, before init.
        if (debug) {
            ARouter.openLog();
            ARouter.openDebug();
            ARouter.printStackTrace();
        }
        ARouter.init(application);
    }
}
