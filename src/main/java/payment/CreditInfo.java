package payment;

import java.io.Serializable;

/**
 * The company's credit (loan) info; an empty creditId means the company has no credit line.
 */
public class CreditInfo implements Serializable {
    private String creditId;

    public String getCreditId() {
        return creditId;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }
}
