/*
 * Holds three SoftReferences to one object: set replaces all three with new references, clear
 * clears and nulls each one, and get reads only primaryRef.
 */
package references;

import java.lang.ref.SoftReference;

/**
 * 对同一对象保存三个 SoftReference 副本的容器。
 */
public class SoftReferenceTriple<T> {
    public SoftReference<T> primaryRef = null;
    public SoftReference<T> secondaryRef = null;
    public SoftReference<T> tertiaryRef = null;

    public void clear() {
        if (primaryRef != null) {
            primaryRef.clear();
            primaryRef = null;
        }
        if (secondaryRef != null) {
            secondaryRef.clear();
            secondaryRef = null;
        }
        if (tertiaryRef != null) {
            tertiaryRef.clear();
            tertiaryRef = null;
        }
    }

    public void set(T t) {
        primaryRef = new SoftReference<T>(t);
        secondaryRef = new SoftReference<T>(t);
        tertiaryRef = new SoftReference<T>(t);
    }

    public T get() {
        // Null before any set, after clear, or once the collector has cleared the softly held
        // object.
        if (primaryRef == null) return null;
        return primaryRef.get();
    }
}
