/*
 * Draft inquiry that also carries a public car owner quote ID.
 */
package inquiry4;

/**
 * 车主单
 */
public class CarOwnerInquiry extends DraftInquiry {
    public String carOwnerQuoteId;

    public String getCarOwnerQuoteId() {
        return carOwnerQuoteId;
    }
}
