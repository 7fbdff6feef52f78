package app.oss;

/**
 * The OSS upload service OssServiceClient creates next to StsTokenService; uploads themselves go
 * through the OSS client (OssFileTransfer), so it declares no calls.
 */
public interface OssUploadApi {
}
