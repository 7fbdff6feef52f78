/*
 * Runs a repeating tick on the Android main thread with RxJava and keeps the subscription, so a
 * new start or dispose() cancels the earlier one. startCountdown calls dispose() first and
 * onSubscribe stores the new Disposable, so each helper has at most one interval running.
 */
package com.velrovex.base.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class CountdownHelper {
    public Disposable disposable;

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void startCountdown(long millis, long durationInMillis, final TickListener listener) {
        dispose();
        // interval first emits after millis and then every durationInMillis, sending 0, 1, 2 and
        // so on counting up. It never completes by itself, so it runs until dispose() is called.
        Observable.interval( millis, durationInMillis, TimeUnit.MILLISECONDS ).observeOn( AndroidSchedulers.mainThread())
                .subscribe( new Observer<Long>() {
                    @Override
                    public void onNext(Long i) {
                        if (listener != null)
                            listener.onTick(i);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                } );
    }

    public interface TickListener {
        void onTick(long countdown);
    }
}
