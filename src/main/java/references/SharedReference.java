/*
 * Counts the references to one value under this object's lock. The constructor starts the count at
 * one, addReference raises it and deleteReference lowers it. The deleteReference call that brings
 * the count to zero clears the value and hands it to the releaser. From then on get returns null,
 * isValid returns false, and both counting methods throw IllegalStateException.
 */
package references;

/**
 * A value shared by several CloseableReferences, counted: it starts at one reference and is
 * handed to its ValueReleaser when the last one is deleted.
 */
public class SharedReference<T> {

    private T value;
    /**
     * Once the count reaches zero it stays there, because addReference refuses to raise it from
     * zero.
     */
    private int refCount;
    private final ValueReleaser<T> releaser;

    public SharedReference(T value, ValueReleaser<T> releaser) {
        if (value == null || releaser == null) {
            throw new NullPointerException();
        }
        this.value = value;
        this.releaser = releaser;
        this.refCount = 1;
    }

    public synchronized T get() {
        return value;
    }

    public synchronized boolean isValid() {
        return refCount > 0;
    }

    public synchronized void addReference() {
        if (refCount <= 0) {
            throw new IllegalStateException("SharedReference already released");
        }
        refCount++;
    }

    public void deleteReference() {
        T released;
        synchronized (this) {
            if (refCount <= 0) {
                throw new IllegalStateException("SharedReference already released");
            }
            refCount--;
            if (refCount > 0) {
                return;
            }
            // The value is copied out and nulled while the lock is held, so any later get sees
            // null.
            released = value;
            value = null;
        }
        // This call runs outside the lock. Only the call that took the count from one to zero gets
        // here, so each value is released exactly once.
        releaser.release(released);
    }
}
