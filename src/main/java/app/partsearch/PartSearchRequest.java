/*
 * Request body for a part search. It holds the keywords, a data id, a match type that starts as an
 * empty string, and the PartItem list being searched. lastIndex is static, so every instance reads
 * and writes one value shared across the class.
 */
package app.partsearch;

import java.io.Serializable;
import java.util.List;

public class PartSearchRequest implements Serializable {

    public PartSearchRequest() {
    }

    public PartSearchRequest(List<PartItem> partNameInfos) {
        this.partNameInfos = partNameInfos;
    }

    private String keyWords;
    private String dataId;
    private String matchType = "";
    private List<PartItem> partNameInfos;
    /**
     * Being static, this field is left out of Java serialization. volatile makes a write visible
     * to other threads, but a read followed by a write is not atomic.
     */
    public static volatile int lastIndex;
    public String getKeyWords() {
        return keyWords;
    }

    public String getMatchType() {
        return matchType;
    }

    public List<PartItem> getPartNameInfos() {
        return partNameInfos;
    }

    /**
     * An instance method that still returns the class-wide value. Calling setLastIndex on any
     * instance changes what every other instance returns here.
     */
    public int getLastIndex() {
        return lastIndex;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public void setPartNameInfos(List<PartItem> partNameInfos) {
        this.partNameInfos = partNameInfos;
    }

    public void setLastIndex(int lastIndex) {
        PartSearchRequest.lastIndex = lastIndex;
    }
}
