/*
 * Keeps one StickyLiveData channel per string key in a static concurrent map, reached through the
 * lazily created singleton behind getStickyLiveData. Each channel counts its updates in a version
 * number. Every subscriber, including plain observe calls, is wrapped in a StickyObserver that
 * remembers the version at subscription time, so values published before subscribing are dropped
 * unless sticky replay is asked for. Subscribing also ties the channel's map entry to the
 * subscriber's lifecycle: when that owner is destroyed the key is removed, and the next lookup for
 * it creates a fresh channel.
 */
package com.velrovex.platform.print.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.ConcurrentHashMap;

public class LiveDataBus {
    public static ConcurrentHashMap<String, StickyLiveData> liveDataMap = new ConcurrentHashMap();

    /**
     * Check-then-insert with putIfAbsent: if two threads miss on the same key, only one new
     * channel lands in the map and the other thread returns the winner's instance, so all callers
     * share one channel per key.
     */
    public final StickyLiveData obtainChannel(String key) {
        StickyLiveData stickyLiveData;
        StickyLiveData existing = liveDataMap.get(key);
        if (existing == null) {
            stickyLiveData = new StickyLiveData(key);
            StickyLiveData raced = liveDataMap.putIfAbsent(key, stickyLiveData);
            if (raced != null) {
                stickyLiveData = raced;
            }
        } else {
            stickyLiveData = existing;
        }
        return stickyLiveData;
    }

    public static ConcurrentHashMap getLiveDataMap() {
        return liveDataMap;
    }

    public static StickyLiveData getStickyLiveData(String key) {
        return InstanceHolder.instance.obtainChannel(key);
    }

    /**
     * Holder idiom: the JVM creates the bus instance on first access to this class, which is the
     * first getStickyLiveData call.
     */
    public static class InstanceHolder {
        public static LiveDataBus instance = new LiveDataBus();
    }

    public static class StickyLiveData<T> extends LiveData<T> {
        /**
         * Written by setValue; sticky subscribers receive this value instead of the replayed one.
         */
        public T latestValue;
        public String key;
        public int version;

        public StickyLiveData(String key) {
            this.version = 0;
            this.key = key;
        }

        public static String keyOf(StickyLiveData stickyLiveData) {
            return stickyLiveData.key;
        }

        public static int versionOf(StickyLiveData stickyLiveData) {
            return stickyLiveData.version;
        }

        public static Object latestValueOf(StickyLiveData stickyLiveData) {
            return stickyLiveData.latestValue;
        }

        @Override
        public void observe(LifecycleOwner owner, Observer<? super T> observer) {
            observeSticky(owner, observer, false);
        }

        @Override
        public void postValue(T value) {
            // The version is counted when postValue is called, before the value reaches the main
            // thread.
            this.version++;
            super.postValue(value);
        }

        @Override
        public void setValue(T value) {
            this.version++;
            this.latestValue = value;
            super.setValue(value);
        }

        public final void observeSticky(LifecycleOwner lifecycleOwner, Observer<? super T> observer, boolean sticky) {
            super.observe(lifecycleOwner, new StickyObserver(this, observer, sticky));
            // The whole channel is dropped from the bus once the observing owner is destroyed.
            lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        LiveDataBus.getLiveDataMap().remove(StickyLiveData.keyOf(StickyLiveData.this));
                    }
                }
            });
        }

        public static class StickyObserver<T> implements Observer<T> {
            public boolean sticky;
            public Observer<T> observer;
            public StickyLiveData<T> liveData;
            public int lastVersion = 0;

            public StickyObserver(StickyLiveData stickyLiveData, Observer<T> observer, boolean sticky) {
                this.liveData = stickyLiveData;
                this.observer = observer;
                this.sticky = sticky;
                this.lastVersion = StickyLiveData.versionOf(stickyLiveData);
            }

            @Override
            public void onChanged(T value) {
                // Values that existed before subscribing are skipped unless sticky replay is requested.
                if (this.lastVersion >= StickyLiveData.versionOf(this.liveData)) {
                    if (this.sticky && StickyLiveData.latestValueOf(this.liveData) != null) {
                        this.observer.onChanged((T) StickyLiveData.latestValueOf(this.liveData));
                        return;
                    }
                    return;
                }
                // Example: subscribing at version 3 sets lastVersion to 3, so the replay LiveData
                // makes on activation finds 3 >= 3 and is dropped or swapped for latestValue; the
                // next setValue raises version to 4, 3 < 4 passes, lastVersion becomes 4 and the
                // value is forwarded.
                this.lastVersion = StickyLiveData.versionOf(this.liveData);
                this.observer.onChanged(value);
            }
        }
    }
}
