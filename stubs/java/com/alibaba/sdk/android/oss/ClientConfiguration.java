/* Stand-in for the OSS SDK's ClientConfiguration (not served here); defaults only. */
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
}
