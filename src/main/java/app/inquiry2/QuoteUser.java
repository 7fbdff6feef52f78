/*
 * Serializable holder of a quote user id; only quoteUserId has a getter.
 */
package app.inquiry2;

import java.io.Serializable;

public class QuoteUser implements Serializable{

    private String quoteUserId;
    private String demandId;

    public String getQuoteUserId() {
        return quoteUserId;
    }
}
