/*
 * Inquiry record extended with a draft ID that InquiryForm.isSameContent compares.
 */
package inquiry4;

/**
 * 草稿询价单
 */
public class DraftInquiry extends InquiryInfo {
    private String draftId;

    public String getDraftId() {
        return draftId;
    }
}
