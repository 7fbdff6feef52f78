/* Stand-in for the OSS SDK's OSSCredentialProvider (not served here). */
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
    String getSecurityToken();
}
