/*
 * QuoteItem subtype that carries a display title and its inquiry id. Both are set only in the
 * constructor, because the class has no setters.
 */
package app.inquiry2;

public class TitledItem extends QuoteItem{
    private CharSequence title;
    private String inquiryId;

    public TitledItem(CharSequence title,String inquiryId){
        this.title = title;
        this.inquiryId=inquiryId;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public CharSequence getTitle() {
        return title;
    }
}
