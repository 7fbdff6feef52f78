/*
 * Holds one inquiry's header fields plus two lists of QuoteItem2 entries, one for quoted items and
 * one for unquoted items. getTotalQuoteCount adds the two list sizes, and isEmpty builds on that
 * count, so an inquiry with neither list filled reports itself as empty.
 */
package app.inquiry2;

import java.io.Serializable;
import java.util.List;

public class InquiryInfo implements Serializable{

    private String inquiryId;
    private String vin;
    private String createdStamp;
    private String carModelName;
    /**
     * The Gson annotation binds the JSON key engineType to this field, so incoming JSON fills it
     * from engineType rather than from a saleModelName key.
     */
    @com.google.gson.annotations.SerializedName("engineType")
    private String saleModelName;
    private String carBrandId;
    private String inquiryStatusId;
    private String userName;
    private List<QuoteItem2> quoteLists;
    private List<QuoteItem2> unquoteLists;

    /**
     * A null list and an empty list both add nothing, so the sum never throws. For example, 3
     * quoted entries and 2 unquoted entries give 5, and a null quoted list with 2 unquoted entries
     * gives 2.
     */
    public int getTotalQuoteCount() {
        int totalCount = 0;
        if (getQuoteLists() != null && !getQuoteLists().isEmpty()) {
            totalCount += getQuoteLists().size();
        }
        if (getUnquoteLists() != null && !getUnquoteLists().isEmpty()) {
            totalCount += getUnquoteLists().size();
        }
        return totalCount;
    }

    public String getCarBrandId() {
        return carBrandId;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getCreatedStamp() {
        return createdStamp;
    }

    public String getInquiryStatusId() {
        return inquiryStatusId;
    }

    public List<QuoteItem2> getQuoteLists() {
        return quoteLists;
    }

    public String getSaleModelName() {
        return saleModelName;
    }

    public List<QuoteItem2> getUnquoteLists() {
        return unquoteLists;
    }

    public String getUserName() {
        return userName;
    }

    public String getVin() {
        return vin;
    }

    private boolean isShowAppendSupplier;
    /**
     * True only when both lists are null or empty, because it relies on the total from
     * getTotalQuoteCount being 0.
     */
    public boolean isEmpty(){
        return getTotalQuoteCount() == 0;
    }
}
