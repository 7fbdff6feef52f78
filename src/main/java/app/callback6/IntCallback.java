/*
 * Callback interface that receives one int value.
 */
package app.callback6;

public interface IntCallback {
    void onValue(int value);
}
