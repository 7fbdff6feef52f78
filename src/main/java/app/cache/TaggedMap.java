/*
 * Pairs a string tag with a raw, untyped Map; the constructor sets both and the getters return
 * them unchanged.
 */
package app.cache;

import java.util.Map;

public class TaggedMap {
    public String tag;
    public Map params;

    public TaggedMap(String tag, Map params) {
        this.tag = tag;
        this.params = params;
    }

    public String getTag() {
        return tag;
    }

    public Map getParams() {
        return params;
    }
}
