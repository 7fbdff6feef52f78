package app.inquiry2;

import java.io.Serializable;

/**
 * Base of the rows of an inquiry's quote list: a store's quote (QuoteItem2) or a section title
 * (TitledItem).
 */
public class QuoteItem implements Serializable {
}
