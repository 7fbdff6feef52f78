package invoicetips;

/**
 * Marks the screen that hosts CECNeedInvoiceTipsDialog (the quotation result screen); the
 * dialog gathers the resolve ids of its rows only for such a host.
 */
public interface InvoiceTipsHost {
}
