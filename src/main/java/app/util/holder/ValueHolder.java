/*
 * Abstract holder for a value with a timestamp and a validity flag; the constructor sets only the
 * value, so valid starts false.
 */
package app.util.holder;

public abstract class ValueHolder<K> {
    public K value;
    public long timestamp;
    public boolean valid;

    public ValueHolder(K value) {
        this.value = value;
    }

    public K getValue() {
        return value;
    }

    public boolean isValid() {
        return valid;
    }
}
