/*
 * Returns a new random UUID string for every type; only the diagnostic type also keeps its UUID in
 * a static field, which getDiagnosticUUID reads back and which stays null until one is made.
 */
package ai.alredor.capture.sdk.utils;

import java.util.UUID;

public class UUIDgenrator {
    private static String diagnosticUUID;
    private UUIDgenrator(){}

    public static String getDiagnosticUUID() {
        return diagnosticUUID;
    }

    public static String genrateUUID(String type){
        if (type.equals(Constant.TYPE_ATTACHMENT))
            return UUID.randomUUID().toString();
        else if (type.equals(Constant.TYPE_LOG))
            return UUID.randomUUID().toString();
        else if (type.equals(Constant.TYPE_DIAGNOSTIC)) {
            diagnosticUUID = UUID.randomUUID().toString();
            return diagnosticUUID;
        } else
            return UUID.randomUUID().toString();
    }
}
