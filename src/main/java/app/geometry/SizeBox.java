/*
 * Mutable holder for a width and a value with a flag marking it fixed; the fields are public, so
 * the getters return whatever callers last assigned.
 */
package app.geometry;

public class SizeBox {
    public float fixedValue;
    public boolean fixed;
    public float width;

    public SizeBox() {
    }

    public SizeBox(float fixedValue, float wx, boolean fixed) {
        this.fixedValue = fixedValue;
        this.width = wx;
        this.fixed = fixed;
    }

    public boolean isFixed() {
        return fixed;
    }

    public float getFixedValue() {
        return fixedValue;
    }

    public float getWidth() {
        return width;
    }

}
