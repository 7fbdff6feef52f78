/*
 * Serializable query holder with the catalog fields minus the level. Only the VIN and keyword can
 * be set, and a null keyword is stored as an empty string.
 */
package app.catalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleQueryParams implements Serializable {
    private int enable = 1;
    private String vin = "";
    private List<String> catalogTree = new ArrayList();
    private String modelCatalogId = "";
    private String keyword = "";
    private String name = "";
    private String modelId = "";
    private String mcid = "";

    public SimpleQueryParams() {
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setKeyword(String keyword) {
        if (keyword == null) {
            keyword = "";
        }

        this.keyword = keyword;
    }
}
