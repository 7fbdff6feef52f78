/* Stand-in for the OSS SDK's GetObjectRequest (not served here). */
package com.alibaba.sdk.android.oss.model;

/**
 * Only bucket, key and the authorization flag are kept; the SDK's range and progress settings are
 * absent.
 */
public class GetObjectRequest {
    private final String bucketName;
    private final String objectKey;
    private boolean authorizationRequired = true;

    public GetObjectRequest(String bucketName, String objectKey) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setIsAuthorizationRequired(boolean required) {
        this.authorizationRequired = required;
    }

    public boolean isAuthorizationRequired() {
        return authorizationRequired;
    }
}
