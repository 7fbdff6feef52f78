/*
 * Serializable holder for one inquiry cart count, exposed only through a getter.
 */
package app.promotion;

import java.io.Serializable;

public class CartCount implements Serializable {
    private int inquiryCartCount;

    public int getInquiryCartCount() {
        return inquiryCartCount;
    }
}
