package app.core;

import java.util.concurrent.TimeUnit;

import k00.j_2;
import k00.s_2;

import m00.a_2;

import n00.b_2;

import p00.f_2;

public class TaskScheduler {
    /**
     * Any delay that is not positive, negative values included, takes the immediate branch.
     */
    public static b_2 scheduleDelayed(Runnable runnable, long delay, s_2 uiScheduler) {
        b_2 dispose = null;
        if (delay > 0) {
            dispose = j_2.e(runnable)
                .b(delay, TimeUnit.MILLISECONDS)
                .f(uiScheduler)
                .h(new f_2<Runnable>() {
                    @Override
                    public void accept(Runnable runnable) throws Exception {
                        runnable.run();
                    }
                });
        } else {
            dispose =  j_2.d(runnable)
                .k(uiScheduler)
                .g();
        }
        return dispose;
    }

    public static b_2 postTask(Runnable runnable) {
        // Uses zero delay, so it always takes the immediate branch.
        return postDelayed(runnable, 0);
    }

    /**
     * Runs on the scheduler returned by a_2.a(); the delay is in milliseconds.
     */
    public static b_2 postDelayed(Runnable runnable, long delay) {
        s_2 uiScheduler = a_2.a();
        return scheduleDelayed(runnable, delay, uiScheduler);
    }
}
