package app.inquiry.model2;

import java.io.Serializable;
import java.util.List;

/**
 * Request body naming an inquiry and the needs it asks about (the OE sku status query).
 */
public class InquiryRequest implements Serializable {
    private String inquiryId;
    private List<Object> needs;

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public List<Object> getNeeds() {
        return needs;
    }

    public void setNeeds(List<Object> needs) {
        this.needs = needs;
    }
}
