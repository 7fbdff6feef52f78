/* Stand-in for the OSS SDK's OSSProgressCallback (not served here). */
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
