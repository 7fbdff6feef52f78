/*
 * The map and its size total c change together inside synchronized methods. h replaces an entry, i
 * removes one, and j removes every entry whose key passes a predicate, each adjusting c by the
 * value sizes that a reports. e and the getters only read. d returns the key at the head of the
 * insertion order.
 */
package mq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.facebook.common.internal.Predicate;
import com.facebook.imagepipeline.cache.ValueDescriptor;

/**
 * Insertion-ordered map that keeps the summed size of its values.
 */
public class g_2<K, V> {
    /**
     * Iterates in insertion order; because h removes before putting, a re-put key moves to the
     * end.
     */
    public final LinkedHashMap<K, V> b = new LinkedHashMap();
    /**
     * Sum of g(value) over all entries, kept up to date by h, i and j, and held in an int.
     */
    public int c = 0;
    public final ValueDescriptor<V> a;

    public g_2(ValueDescriptor<V> sizer) {
        this.a = sizer;
    }

    /**
     * Returns entries whose key passes the predicate, or every entry when the predicate is null,
     * in insertion order and without removing any; the do-while loop skips rejected keys.
     */
    public synchronized ArrayList<Map.Entry<K, V>> e(Predicate<K> predicate) {
        ArrayList<Map.Entry<K, V>> result = new ArrayList<>(this.b.entrySet().size());
        Iterator iterator = this.b.entrySet().iterator();
        while (true) {
            Map.Entry entry;
            do {
                if (!iterator.hasNext()) {
                    return result;
                }
                entry = (Map.Entry) iterator.next();
            } while (predicate != null && !predicate.apply((K) entry.getKey()));
            result.add(entry);
        }
    }

    public synchronized V h(K key, V value) {
        // Removing first lets the old value's size be subtracted. For example, A of size 10 then B
        // of size 5 gives c = 15; re-putting A with size 7 subtracts 10 and adds 7, giving 12 with
        // the order B, A.
        V oldValue = this.b.remove(key);
        this.c -= this.g(oldValue);
        this.b.put(key, value);
        this.c += this.g(value);
        return oldValue;
    }

    public synchronized V i(K key) {
        V value = this.b.remove(key);
        // Removing an absent key returns null, and g(null) is 0, so c stays unchanged.
        this.c -= this.g(value);
        return value;
    }

    /**
     * Filters like e, but each match is removed through the iterator, which keeps the iteration
     * valid, and its size is taken off c; it returns the removed values.
     */
    public synchronized ArrayList<V> j(Predicate<K> predicate) {
        ArrayList<V> result = new ArrayList();
        Iterator iterator = this.b.entrySet().iterator();

        while(true) {
            Map.Entry entry;
            do {
                if (!iterator.hasNext()) {
                    return result;
                }

                entry = (Map.Entry)iterator.next();
            } while(predicate != null && !predicate.apply((K) entry.getKey()));

            result.add((V) entry.getValue());
            this.c -= this.g((V) entry.getValue());
            iterator.remove();
        }
    }

    public synchronized boolean a(K key) {
        return this.b.containsKey(key);
    }

    public synchronized V b(K key) {
        return this.b.get(key);
    }

    public synchronized int c() {
        return this.b.size();
    }

    /**
     * Returns the oldest key in insertion order, or null when the map is empty.
     */
    public synchronized K d() {
        return this.b.isEmpty() ? null : this.b.keySet().iterator().next();
    }

    public synchronized int f() {
        return this.c;
    }

    /**
     * Null counts as size zero; other values are measured by the ValueDescriptor a.
     */
    public final int g(V value) {
        return value == null ? 0 : this.a.getSizeInBytes(value);
    }
}
