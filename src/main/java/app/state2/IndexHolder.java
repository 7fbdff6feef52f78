/*
 * Mutable holder for one int index, which starts at -1 until set.
 */
package app.state2;

public class IndexHolder {
    public int index = -1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
