package app.network2;

import java.util.Map;

/**
 * Promise机制的回调
 */
public interface PromiseCallback {
    /**
     * 正常 或者 异常 的回调
     */
    void onResult(boolean isOk,String reason,Map<String,Object> data);
}
