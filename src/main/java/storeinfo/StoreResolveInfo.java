/*
 * Serializable holder of a replacement text builder, a list of resolve ids and a store name,
 * exposed through getters only.
 */
package storeinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreResolveInfo implements Serializable {
    private StringBuilder replacementBuilder = new StringBuilder();
    private List<String> resolveIdList = new ArrayList<>();
    /**
     * 门店名称
     */
    private String storeName;

    /**
     * Returns the live builder, so appends made by callers change this object's state.
     */
    public StringBuilder getReplacementBuilder() {
        return replacementBuilder;
    }

    public List<String> getResolveIdList() {
        return resolveIdList;
    }

    public String getStoreName() {
        return storeName;
    }
}
