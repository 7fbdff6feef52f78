/*
 * Mutable holder of paging values and page-state resource ids, exposed both as public fields and
 * as getters, with no validation or derivation between them.
 */
package app.state3;

public class PageParams {
    /**
     * Total count; nothing in this class keeps it consistent with page, limit, offset or count.
     */
    public int total;
    /**
     * 每页数据量
     */
    public int limit;
    /**
     * 第几页
     */
    public int page;
    /**
     * 当前页第一条数据的索引
     */
    public int offset;
    /**
     * 当前页的数据量
     */
    public int count;

    public int getPage() {
        return page;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }


    /**
     * Sets page in place and returns this same object so calls can be chained; all other fields
     * are left as they were.
     */
    public PageParams withPage(int page) {
        this.page = page;
        return this;
    }

    /** App-wide page-state layouts and button background; 0 leaves the bundled default. */
    public int emptyLayoutRes;
    public int errorLayoutRes;
    public int loadingLayoutRes;
    public int searchEmptyLayoutRes;
    public int buttonBackgroundRes;

    public int getEmptyLayoutRes() {
        return emptyLayoutRes;
    }

    public int getErrorLayoutRes() {
        return errorLayoutRes;
    }

    public int getLoadingLayoutRes() {
        return loadingLayoutRes;
    }

    public int getSearchEmptyLayoutRes() {
        return searchEmptyLayoutRes;
    }

    public int getButtonBackgroundRes() {
        return buttonBackgroundRes;
    }
}
