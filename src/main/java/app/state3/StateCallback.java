/*
 * Callbacks for showing a page's init, loading, error, empty or content display.
 */
package app.state3;

public interface StateCallback {
    void showInit();
    void showLoading();
    void showError();
    void showEmpty();
    void showContent();
}
