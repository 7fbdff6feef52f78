/*
 * Reference-counted handle to a value held in a SharedReference. The value constructor wraps a new
 * SharedReference with its releaser, clone builds another handle on the same SharedReference and
 * adds a reference, and close drops one reference at most once per handle. The closed flag is
 * guarded by the instance monitor, so clone, get and isOpen see a consistent state. A handle
 * collected while still open is reported to its LeakHandler and then closed in finalize.
 */
package references;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 对 {@code SharedReference<T>} 的线程安全包装，持有一个 T 类型的实例。
 * 关闭时减少共享引用计数；未关闭即被回收时，由 {@link LeakHandler} 上报泄漏后再关闭。
 *
 * @param <T>
 * @see SharedReference
 */
public final class CloseableReference<T> implements Cloneable, Closeable {

    /**
     * Log tag returned by getTag and used by the default leak handler; the field is not final, so
     * assigning it changes that tag.
     */
    public static Class<CloseableReference> TAG = CloseableReference.class;

    /**
     * 释放过程中无异常的可关闭值的值释放器
     */
    public static final ValueReleaser<Closeable> CLOSEABLE_RELEASER =
        new ValueReleaser<Closeable>() {
            @Override
            public void release(Closeable value) {
                try {
                    com.facebook.common.internal.Closeables.close(value, true);
                } catch (IOException ioe) {
                    // 忽略关闭异常
                }
            }
        };


    /**
     * Logs a warning with two identity hashes and the value's class; inside this anonymous class,
     * this is the handler itself, and reference.get() must not be null for the class name.
     */
    public final static LeakHandler DEFAULT_LEAK_HANDLER =
        new LeakHandler() {
            @Override
            public void reportLeak(
                SharedReference<Object> reference,
                Throwable stackTrace) {
                com.facebook.common.logging.FLog.w(
                    getTag(),
                    "Finalized without closing: %x %x (type = %s)",
                    System.identityHashCode(this),
                    System.identityHashCode(reference),
                    reference.get().getClass().getName());
            }

            @Override
            public boolean requiresStackTrace() {
                // False means the factories pass a null stack trace, so no Throwable is created
                // per handle.
                return false;
            }
        };


    /**
     * Once true it is never reset, and it is read and written only while holding this instance's
     * monitor.
     */
    public boolean closed = false;

    public final SharedReference<T> sharedReference;
    public final LeakHandler leakHandler;

    /**
     * Created at factory time only when the handler asks for it, and passed on to clones so that a
     * leak report points at the original creation.
     */
    public final Throwable stackTrace;

    /**
     * 检查输入对象是否有效
     */
    public static boolean isValid(
        CloseableReference<?> closeableReference) {
        return closeableReference != null && closeableReference.isOpen();
    }

    /**
     * 采用{@link Closeable}， 并构建一个Reference
     *
     * @param t   - 输入待构建的对象
     * @param <T> 约束类型
     * @return A reference to the given Closeable
     */
    public static <T extends Closeable> CloseableReference<T> ofCloseable(T t) {
        // The shared releaser is cast to the caller's type, which works because it only needs a
        // Closeable.
        return of(t, (ValueReleaser<T>) CLOSEABLE_RELEASER);
    }

    public static <T> CloseableReference<T> of(T t,
                                               ValueReleaser<T> valueReleaser) {
        return ofWithLeakHandler(t, valueReleaser, DEFAULT_LEAK_HANDLER);
    }

    public static <T> CloseableReference<T> ofWithLeakHandler(
        T t,
        ValueReleaser<T> valueReleaser,
        LeakHandler leakHandler) {
        // A null value yields a null handle rather than an exception, so callers check for null;
        // closeSafely and closeAll accept nulls.
        if (t == null) {
            return null;
        }
        return new CloseableReference<T>(
            t, valueReleaser, leakHandler, leakHandler.requiresStackTrace() ? new Throwable() : null);
    }


    public static <T extends Closeable> CloseableReference<T> ofCloseableWithLeakHandler(
        T t,
        LeakHandler leakHandler) {
        if (t == null) {
            return null;
        }
        return new CloseableReference<T>(
            t, (ValueReleaser<T>) CLOSEABLE_RELEASER, leakHandler, leakHandler.requiresStackTrace() ? new Throwable() : null);
    }

    public static <T> CloseableReference<T> cloneOrNull(
        CloseableReference<T> closeableReference) {
        // Returns null both for a null input and for a handle that is already closed.
        return closeableReference != null ? closeableReference.cloneIfOpen() : null;
    }

    public static void closeSafely(CloseableReference<?> closeableReference) {
        if (closeableReference != null) {
            closeableReference.close();
        }
    }

    public static <T> List<CloseableReference<T>> cloneAll(
        Collection<CloseableReference<T>> closeableReferences) {
        if (closeableReferences == null) {
            return null;
        }
        // The result keeps the input's size and order, with a null wherever an element was null or
        // closed.
        List<CloseableReference<T>> cloneReferences = new ArrayList<>(closeableReferences.size());
        for (CloseableReference<T> clone : closeableReferences) {
            cloneReferences.add(cloneOrNull(clone));
        }
        return cloneReferences;
    }

    public static void closeAll(
        Iterable<? extends CloseableReference<?>> closeableReferences) {
        if (closeableReferences == null) {
            return;
        }
        // Closing an already closed handle returns early, so repeated closeAll calls drop no extra
        // references.
        for (CloseableReference<?> closeableReference : closeableReferences) {
            closeSafely(closeableReference);
        }
    }

    public static Class getTag() {
        return TAG;
    }

    /**
     * 用给定的值及其释放器创建新的共享引用
     *
     * @param t              which is managed by this Reference
     * @param valueReleaser  for that object
     * @param leakHandler    to notify on leak
     * @param stackTraceHint value of app stack trace for leak debugging
     */
    public CloseableReference(
        T t,
        ValueReleaser<T> valueReleaser,
        LeakHandler leakHandler,
        Throwable stackTraceHint) {
        this.sharedReference = new SharedReference<T>(t, valueReleaser);
        this.leakHandler = leakHandler;
        this.stackTrace = stackTraceHint;
    }

    /**
     * 复用已有的共享引用并增加其引用计数
     *
     * @param sharedReference to clone
     */
    public CloseableReference(
        SharedReference<T> sharedReference,
        LeakHandler leakHandler,
        Throwable stackTrace) {
        this.sharedReference = com.facebook.common.internal.Preconditions.checkNotNull(sharedReference);
        // Each clone adds one reference that its own close later removes with deleteReference.
        sharedReference.addReference();
        this.leakHandler = leakHandler;
        this.stackTrace = stackTrace;
    }

    @Override
    public void close() {
        // The flag is checked and set under the lock so only one caller gets past it; the
        // reference is dropped outside the lock, and a second close returns without dropping
        // another.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        this.sharedReference.deleteReference();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // A closed handle is not a leak; an open one is reported first and then closed, so its
            // reference is still released.
            synchronized (this) {
                if (closed) {
                    return;
                }
            }

            leakHandler.reportLeak((SharedReference) sharedReference, stackTrace);

            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * 复制当前引用，要求引用仍处于打开状态。
     */
    @Override
    public synchronized CloseableReference<T> clone() {
        // checkState throws IllegalStateException when closed. Because the check and addReference
        // run under the monitor, a concurrent close runs either before, making clone throw, or
        // after the new reference is added.
        com.facebook.common.internal.Preconditions.checkState(isOpen());
        return new CloseableReference<T>(this.sharedReference, leakHandler, stackTrace);
    }

    /**
     * 与{@link #clone()}相同，但已关闭时返回{@code null}。
     */
    public synchronized CloseableReference<T> cloneIfOpen() {
        // Reenters the same monitor through clone, and returns null instead of throwing when the
        // handle is closed.
        return isOpen() ? clone() : null;
    }

    /**
     * @return T object
     */
    public synchronized T get() {
        // Throws IllegalStateException after close rather than returning a value that may already
        // be released.
        com.facebook.common.internal.Preconditions.checkState(!closed);
        return this.sharedReference.get();
    }

    /**
     * Returns the identityHashCode of the underlying value, returns 0 if the
     * CloseableReference is closed.
     */
    public int getIdentityHashCode() {
        // Returns 0 when closed, so a 0 can mean either a closed handle or a value whose identity
        // hash is 0.
        return isOpen() ? System.identityHashCode(sharedReference.get()) : 0;
    }

    public synchronized boolean isOpen() {
        return !closed;
    }

    /**
     * 引用未关闭即被回收时的泄漏处理
     */
    public interface LeakHandler {
        /**
         * 是否需要记录创建时的堆栈
         */
        public boolean requiresStackTrace();

        /**
         * 上报泄漏
         *
         * @param sharedReference 泄漏的引用
         * @param stackTrace      创建时记录的堆栈
         */
        public void reportLeak(SharedReference<Object> sharedReference, Throwable stackTrace);
    }
}
