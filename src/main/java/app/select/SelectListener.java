/*
 * Lets the list ask for a part's selection state and report its action.
 */
package app.select;

import app.parts.PartItem;

public interface SelectListener {

    SelectState getState(PartItem model);

    void onAction(PartItem model);
}
