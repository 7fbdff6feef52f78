/* Stand-in for the OSS SDK's ResumableUploadResult (not served here). */
package com.alibaba.sdk.android.oss.model;

public class ResumableUploadResult {
    private final String objectKey;

    public ResumableUploadResult(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
