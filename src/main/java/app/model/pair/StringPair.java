/*
 * Holds two strings in public, mutable fields; the getters return them as stored.
 */
package app.model.pair;

public class StringPair {
    public String first, second;

    public StringPair(String first, String second) {
        super();
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

}
