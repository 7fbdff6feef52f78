/*
 * Declares a callback that receives a status code and a dynamic flag.
 */
package app.callback2;

public interface ResultListener {
    void onStatusChanged(int statusCode, boolean isDynamic);
}
