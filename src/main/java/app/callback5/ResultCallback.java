/*
 * One-method callback that delivers a result as an untyped Object.
 */
package app.callback5;

/**
 * 通用结果回调接口
 * 
 */
public interface ResultCallback {
    void onResult(Object result);
}
