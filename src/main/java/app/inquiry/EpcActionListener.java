/*
 * A one-method callback that passes no position or view, only the click.
 */
package app.inquiry;

public interface EpcActionListener {
    /**
     * 行内操作被点击
     */
    void onAction();
}
