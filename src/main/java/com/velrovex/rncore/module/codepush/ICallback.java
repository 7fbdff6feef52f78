/*
 * Carries a success flag, a message and a result map.
 */
package com.velrovex.rncore.module.codepush;

import java.util.Map;

public interface ICallback {
    void onResult(boolean isSuccess, String msg, Map<String, Object> params);
}
