/*
 * Callback interface that receives three int values at once.
 */
package app.callback6;

public interface TripleIntCallback {
    void onValues(int param1, int param2, int param3);
}
