/*
 * Wraps an androidx Pools.Pool so that a pool miss falls back to a Factory and a Resetter runs on
 * every release before the object goes back. Objects that implement Poolable have their
 * StateVerifier flagged out of the pool on acquire and into it on release. createSized and
 * createSizedListPool back the wrapper with a SynchronizedPool, and list pools clear each list
 * when it is released.
 */
package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import androidx.core.util.Pools;


import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that put a factory and a resetter around an existing Pools.Pool. The factory covers misses
 * and the resetter runs on release.
 */
public final class FactoryPools {

    public interface Poolable {
        @NonNull
        StateVerifier getStateVerifier();
    }

    /**
     * One shared instance serves every type through getNoopResetter, because it never touches the
     * object.
     */
    public static final Resetter<Object> noopResetter = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    public interface Resetter<T> {

        void reset(@NonNull T object);
    }

    public interface Factory<T> {

        T create();
    }

    @NonNull
    public static <T> Resetter<T> getNoopResetter() {
        // Returns the shared no-op instance under the caller's type parameter, so no new object is
        // allocated per pool.
        return (Resetter<T>) noopResetter;
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSized(int size, @NonNull Factory<T> factory) {
        // size is the most idle objects kept; androidx SimplePool throws IllegalArgumentException
        // when size is zero or negative.
        return create(new Pools.SynchronizedPool<T>(size), factory);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> create(@NonNull Pools.Pool<T> pool,
                                                      @NonNull Factory<T> factory) {
        // Uses the no-op resetter, so release only changes the verifier flag and leaves the
        // object's fields as they were.
        return createPool(pool, factory, getNoopResetter());
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool() {
        // The default cap for list pools. It is passed on unchanged as the size of the SynchronizedPool.
        int maxPoolSize = 20;
        return createSizedListPool(maxPoolSize);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createSizedListPool(int size) {
        // Creates a new ArrayList on a miss and clears each list on release, so an acquired list
        // always starts empty.
        return createPool(
                new Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        object.clear();
                    }
                });
    }

    public static final class FactoryPool<T> implements Pools.Pool<T> {
        @NonNull
        public final Factory<T> factory;
        @NonNull
        public final Resetter<T> resetter;
        @NonNull
        public final Pools.Pool<T> pool;

        public FactoryPool(
                @NonNull Pools.Pool<T> pool,
                @NonNull Factory<T> factory,
                @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            // A null result means the pool is empty, and only then does the factory run.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // Logs at verbose level only when that level is enabled for the tag, which avoids
                // building the message otherwise.
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // Flags the object as out of the pool before it is returned, whether it was reused or
            // newly created.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setInPool(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Marks the object as in the pool, resets it, and then offers it back. A full pool
            // makes release return false and the object is dropped, and SimplePool throws if the
            // same instance is already pooled.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setInPool(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    private static final String TAG = "FactoryPools";

    @NonNull
    public static <T> Pools.Pool<T> createPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull Factory<T> factory,
            @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }
}
