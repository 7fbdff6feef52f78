/*
 * Serializable set of four read-only flags that report whether appending is allowed overall and
 * for the part, quality and supplier cases; all four default to false.
 */
package app.promotion;

import java.io.Serializable;

public class InquiryAppendable implements Serializable {
    private boolean isAppendable;
    private boolean isPartAppendable;
    private boolean isQualityAppendable;
    private boolean isSupplierAppendable;

    public boolean isAppendable() {
        return isAppendable;
    }

    public boolean isPartAppendable() {
        return isPartAppendable;
    }

    public boolean isQualityAppendable() {
        return isQualityAppendable;
    }

    public boolean isSupplierAppendable() {
        return isSupplierAppendable;
    }

    @Override
    public String toString() {
        // The label is literal text rather than taken from getClass(), so renaming the class does
        // not change what this prints.
        return "CECInquiryAppendable{" +
                "isAppendable=" + isAppendable +
                ", isPartAppendable=" + isPartAppendable +
                ", isQualityAppendable=" + isQualityAppendable +
                ", isSupplierAppendable=" + isSupplierAppendable +
                '}';
    }
}
