/*
 * Serializable quality option with an id, a name and a checked flag; only the flag has a getter.
 */
package app.inquiry11;

import java.io.Serializable;

public class QualityOption implements Serializable {

    private String qualityId;

    private String qualityName;

    private boolean checked;

    public QualityOption() {
    }

    public boolean isChecked() {
        return checked;
    }

}
