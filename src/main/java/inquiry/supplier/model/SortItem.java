/*
 * A sort option with a display title, a keyword and a selection flag; getSortIndex turns the
 * keyword into a fixed position.
 */
package inquiry.supplier.model;

import java.io.Serializable;

public class SortItem implements Serializable {

    private boolean isSelected;

    private String title;

    private String keyWord;

    public SortItem(String title, String keyWord) {
        this.title = title;
        this.keyWord = keyWord;
    }

    //根据关键字返回排序方式的下标
    public int getSortIndex() {
        // Putting the literal first keeps a null keyword from throwing.
        if ("comprehensive".equals(getKeyWord())) {
            return 0;
        } else if ("price".equals(getKeyWord())) {
            return 1;
        } else if ("distance".equals(getKeyWord())) {
            return 2;
        } else if ("contented".equals(getKeyWord())) {
            return 3;
        }

        // Any unknown or null keyword falls back to 0, the same index as comprehensive.
        return 0;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
