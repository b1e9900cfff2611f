package ai.alredor.capture.sdk.model;

import androidx.annotation.NonNull;

/**
 * Reply of the issue server: the token of the authentication call, the upload details of a
 * presigned URL call.
 */
public class Auth {
    public String jwt;
    public String fileName;
    public String uploadURL;
    public String attachmentId;

    @NonNull
    @Override
    public String toString() {
        return "Auth{jwt='" + jwt + "', fileName='" + fileName + "', uploadURL='" + uploadURL
                + "', attachmentId='" + attachmentId + "'}";
    }
}
