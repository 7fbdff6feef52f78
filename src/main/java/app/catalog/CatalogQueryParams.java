/*
 * Carries the fields of a catalog query as a serializable object. It offers setters only, and
 * every string field and the tree list start non-null.
 */
package app.catalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CatalogQueryParams implements Serializable {
    /**
     * No setter exists, so every instance keeps enable at 1.
     */
    private int enable = 1;
    private String vin = "";
    private List<String> catalogTree = new ArrayList();
    private String modelCatalogId = "";
    private String keyword = "";
    private String name = "";
    private String modelId = "";
    private String mcid = "";
    private int catalogLevel;

    public CatalogQueryParams() {
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setCatalogTree(List<String> catalogTree) {
        // A null tree becomes a new empty list, so the field never holds null through this setter.
        if (catalogTree == null) {
            catalogTree = new ArrayList<String>();
        }

        this.catalogTree = catalogTree;
    }

    public void setModelCatalogId(String modelCatalogId) {
        this.modelCatalogId = modelCatalogId;
    }

    public void setCatalogLevel(int catalogLevel) {
        this.catalogLevel = catalogLevel;
    }

    public void setKeyword(String keyword) {
        // Null becomes an empty string; setMcid does the same, while setVin, setModelCatalogId,
        // setName and setModelId store what they are given.
        if (keyword == null) {
            keyword = "";
        }
        this.keyword = keyword;
    }

    public void setMcid(String mcid) {
        if (mcid == null) {
            mcid = "";
        }

        this.mcid = mcid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
}
