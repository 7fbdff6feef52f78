/*
 * A filter tag for the supplier quote list. It holds a title, item and header selection flags, a
 * selected header position starting at 1, and a total result count used to turn a percentage into
 * an item count.
 */
package inquiry.supplier.model;

import java.io.Serializable;

/**
 * 查看报价供应商列表：筛选标签
 */
public class SupplierOption implements Serializable {

    /**
     * 标题
     */
    private String title;

    /**
     * 是否选中
     */
    private boolean isSelected = false;

    /**
     * 整单是否整选中
     */
    private boolean isHeaderSelected = false;

    /**
     * 是否是标题
     */
    private boolean isHeader = false;

    /**
     * 当前选中的是哪一项
     */
    private int selectedHeadPosition = 1;

    private int totalResultCount;

    /**
     * 取百分比符
     *
     * @param percent  百分比
     * @return 取百分比符
     */
    public int percentCount(int percent) {
        // Multiplies count by percent as ints, divides by 100.0 and rounds up: 7 results at 30
        // percent gives 2.1, so 3; with the count left at 0 the result is 0.
        return Double.valueOf(Math.ceil((totalResultCount * percent / 100.0))).intValue();
    }

    public SupplierOption(String title) {
        this.title = title;
    }

    public int getSelectedHeadPosition() {
        return selectedHeadPosition;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHeaderSelected() {
        return isHeaderSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setHeaderSelected(boolean headerSelected) {
        isHeaderSelected = headerSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSelectedHeadPosition(int selectedHeadPosition) {
        this.selectedHeadPosition = selectedHeadPosition;
    }

    public void setTotalResultCount(int totalResultCount) {
        this.totalResultCount = totalResultCount;
    }
}
