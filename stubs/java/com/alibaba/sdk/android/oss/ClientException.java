/* Stand-in for the OSS SDK's ClientException (not served here): a local or network failure. */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
