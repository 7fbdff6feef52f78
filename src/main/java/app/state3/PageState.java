/*
 * Enumerates the page display states, keeping an empty API result apart from an empty search
 * result.
 */
package app.state3;

public enum PageState {
    /**
     * 初始化数据状态
     */
    STATE_INIT,
    /**
     * 加载中状态
     */
    STATE_LOADING,
    /**
     * 加载异常状态
     */
    STATE_ERROR,
    /**
     * 空布局状态（这里是指接口数据为空的页面，不是搜索时无数据导致的空页面）
     */
    STATE_EMPTY,
    /**
     * 正常内容布局状态
     */
    STATE_CONTENT,
    /**
     *  搜索无数据时的状态
     */
    STATE_SEARCH_EMPTY
}
