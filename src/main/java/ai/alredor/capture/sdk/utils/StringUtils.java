/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package ai.alredor.capture.sdk.utils;

public class StringUtils {
    public static boolean isEmpty(String stringToCheck) {
        return (stringToCheck == null || stringToCheck.trim().isEmpty());
    }
}
