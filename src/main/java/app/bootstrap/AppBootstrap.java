package app.bootstrap;

import android.app.Application;

import y2.a_2;

public class AppBootstrap {
    public static void initialize(Application application, boolean debug) {
        // The three extra calls run only when debug is true, before d.
        if (debug) {
            a_2.h();
            a_2.g();
            a_2.i();
        }
        a_2.d(application);
    }
}
