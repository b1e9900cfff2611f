package ai.alredor.capture.sdk.model;

/**
 * Reply of the issue server: the token of the authentication call, the upload details of a
 * presigned URL call.
 */
public class Auth {
    public String jwt;
    public String fileName;
    public String uploadURL;
    public String attachmentId;
}
