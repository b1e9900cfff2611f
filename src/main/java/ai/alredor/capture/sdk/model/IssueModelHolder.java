/*
 * Lazily creates one process-wide Issue, which ApiService fills and then posts as the body of the
 * report.
 */
package ai.alredor.capture.sdk.model;

/*
    Issue model Holder
 */
public class IssueModelHolder {
    private static Issue instance;

    private IssueModelHolder() {
    }

    public static Issue getInstance() {
        if (instance == null) {
            instance = new Issue();
        }
        return instance;
    }
}
