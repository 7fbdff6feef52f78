/*
 * Holds one vehicle catalog category as a serializable bean. Its fields are filled from outside
 * this class, since the only setters are for the child model list and the position, and everything
 * else is read back through getters.
 */
package app.carmodel;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class CarCategory implements Serializable {

    private String id;
    private String name;
    private String pid;
    private String position;
    private int catalogLevel;

    /**
     * Starts as visible, and no setter in this class changes it, so it only differs from false
     * when the object is filled by some other means.
     */
    private boolean isHidden = false;

    private List<String> catalogTree;
    private List<CarModelItem> children;
    private boolean hasChild;

    private String modelCatalogId;
    private String modelId;
    private String mcid;
    private CharSequence displayName;

    /**
     * Falls back to name lazily: when displayName is null or empty it is overwritten with name and
     * kept, so later calls skip the check; for example displayName null and name "X" returns "X"
     * and stores it, while a null name leaves it null and the fallback repeats.
     */
    public CharSequence getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            this.displayName = name;
        }
        return displayName;
    }

    public List<CarModelItem> getChildren() {
        return children;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getCatalogTree() {
        return catalogTree;
    }

    public int getCatalogLevel() {
        return catalogLevel;
    }

    public boolean hasChild() {
        return hasChild;
    }

    public String getModelCatalogId() {
        return modelCatalogId;
    }

    public String getModelId() {
        return modelId;
    }

    public String getMcid() {
        return mcid;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public String getPosition() {
        return position;
    }

    public void setChildren(List<CarModelItem> children) {
        this.children = children;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
