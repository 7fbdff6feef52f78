/*
 * Declares a single callback that receives a text description together with an integer.
 */
package app.callback4;

public interface LoadListener {
    void report(String desc,int number);
}
