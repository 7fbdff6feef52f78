/*
 * Runs a Runnable on a given RxJava scheduler, by default the Android main thread, either after a
 * delay or as soon as possible. The returned Disposable cancels a run that has not happened yet.
 */
package app.core;

import java.util.concurrent.TimeUnit;

import io.reactivex.Maybe;
import io.reactivex.Scheduler;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public class TaskScheduler {
    public static Disposable scheduleDelayed(Runnable runnable, long delay, Scheduler uiScheduler) {
        Disposable dispose = null;
        // A positive delay waits on RxJava's default delay scheduler and then moves to uiScheduler
        // via observeOn. A zero or negative delay subscribes directly on uiScheduler.
        if (delay > 0) {
            dispose = Maybe.just(runnable)
                .delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(uiScheduler)
                .subscribe(new Consumer<Runnable>() {
                    @Override
                    public void accept(Runnable runnable) throws Exception {
                        runnable.run();
                    }
                });
        } else {
            dispose =  Maybe.fromRunnable(runnable)
                .subscribeOn(uiScheduler)
                .subscribe();
        }
        return dispose;
    }

    public static Disposable postTask(Runnable runnable) {
        // A delay of 0 takes the immediate branch.
        return postDelayed(runnable, 0);
    }

    /**
     * Runs on the scheduler returned by AndroidSchedulers.mainThread(); the delay is in milliseconds.
     */
    public static Disposable postDelayed(Runnable runnable, long delay) {
        Scheduler uiScheduler = AndroidSchedulers.mainThread();
        return scheduleDelayed(runnable, delay, uiScheduler);
    }
}
