/*
 * Immutable carrier of the capture file path, summary, description and issue type. ApiService
 * opens the file from the path, copies the summary and description into the issue, and uses the
 * type to pick the capture file's upload media type.
 */
package ai.alredor.capture.sdk.model;

/**
 * Model to pass String value
 */
public class IssueContent {
    private final String fileName;
    private final String summaryText;
    private final String descriptionText;
    private final String issueType;

    public IssueContent(String fileName, String summaryText, String descriptionText, String issueType) {
        this.fileName = fileName;
        this.summaryText = summaryText;
        this.descriptionText = descriptionText;
        this.issueType = issueType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getIssueType() {
        return issueType;
    }
}
