/*
 * Callback contract that hands over a result code, a payload object and an item index.
 */
package app.callback;

public interface Callback2 {

   void onResult(int what, Object msg,int index);

}
