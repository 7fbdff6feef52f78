package app.reactnative;

/**
 * Texts of the React Native page host whose wording is hidden in the source.
 */
public final class QuotationHistoryViewModel {
    /** Shown when a permission the page asked for is refused. */
    public static final String promptMessage = "promptMessage";
}
