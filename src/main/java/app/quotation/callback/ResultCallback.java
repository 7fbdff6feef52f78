/*
 * Passes one untyped result back to whoever started an operation.
 */
package app.quotation.callback;

/** 回调接口：返回结果 */
public interface ResultCallback {
    void onResult(Object result);
}
