package loadmore;

/**
 * Implemented by list footers that show either a loading state or a completion text.
 */
public interface LoadMoreFooter {

    /**
     * 是否全部加载完成或正在加载
     * @param isComplete 完成标志
     */
    void setCompleteOrLoading(boolean isComplete);

    /**
     * 设置加载完成展示的文字
     * @param loadingStr 需要展示的文字
     */
    void setCompleteText(String loadingStr);
}
