package app.quote.item;

/**
 * A quotation result's OE results arranged as a list. CECQuotationResultBean keeps none: its
 * accessors give null and ignore what they are handed.
 */
public class OeResultListBean {
}
