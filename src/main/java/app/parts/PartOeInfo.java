/*
 * Serializable holder of a quantity and two string lists, where only the lists have getters.
 */
package app.parts;

import java.io.Serializable;
import java.util.List;

public class PartOeInfo implements Serializable {
    private int quantity;
    private List<String> needNames;
    private List<String> oeCodes;

    public List<String> getNeedNames() {
        return needNames;
    }

    public List<String> getOeCodes() {
        return oeCodes;
    }
}
