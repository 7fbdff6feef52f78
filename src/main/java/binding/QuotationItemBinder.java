package binding;

/**
 * Marks a list holder as a section header that a section layout manager pins at the top.
 */
public interface QuotationItemBinder {
}
