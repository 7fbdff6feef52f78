/*
 * Applies a filter source, given its filtered flag, and returns an int result.
 */
package app.selection;

import picker.FilterSource;

public interface FilterCallback {

    int applyTo(FilterSource source, boolean isFiltered);
}
