/*
 * Serializable quality option with a name, id and checked flag, of which only the checked state
 * has a getter.
 */
package app.promotion;

import java.io.Serializable;

public class QualityItem implements Serializable {

    private String qualityName;
    private String qualityId;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }
}
