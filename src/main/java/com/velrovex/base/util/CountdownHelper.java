package com.velrovex.base.util;

import java.util.concurrent.TimeUnit;

public class CountdownHelper {
    public n00.b_2 disposable;

    public void dispose() {
        if (disposable != null && !disposable.e()) {
            disposable.dispose();
        }
    }

    public void startCountdown(long millis, long durationInMillis, final TickListener listener) {
        k00.m_2.L( millis, durationInMillis, TimeUnit.MILLISECONDS ).Q( m00.a_2.a())
                .c( new k00.r_2<Long>() {
                    @Override
                    public void d(Long i) {
                        if (listener != null)
                            listener.onTick(i);
                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void b(n00.b_2 d) {
                        disposable = d;
                    }
                } );
    }

    public interface TickListener {
        void onTick(long countdown);
    }
}
