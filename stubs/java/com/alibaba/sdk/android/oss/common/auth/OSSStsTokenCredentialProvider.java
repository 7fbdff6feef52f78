/* Stand-in for the OSS SDK's OSSStsTokenCredentialProvider (not served here): STS credentials. */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    private final String accessKeyId;
    /**
     * Stored but never read in this stub; the SDK signs each request with this secret.
     */
    private final String accessKeySecret;
    private final String securityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String getSecurityToken() {
        return securityToken;
    }
}
