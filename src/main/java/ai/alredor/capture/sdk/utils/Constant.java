package ai.alredor.capture.sdk.utils;

/**
 * Several of these strings are compared, combined into paths or shown to users elsewhere. Changing
 * a value changes file names, request matching or displayed text.
 */
public class Constant {

    /**
     * Private constructor to prevent instantiation of the Constant class.
     * This class is designed to only hold static constants and should not be instantiated.
     */
    private Constant() {
    }

    /**
     * Constant representing the endpoint for log filenames.
     */
    public static final String LOG_FILENAME_ENDPOINT = "_alredor_ai_logs";

    /**
     * Constant representing the endpoint for diagnostic filenames.
     */
    public static final String DIAGNOSTIC_FILENAME_ENDPOINT = "_alredor_ai_diagnostics";

    /**
     * Constant representing the endpoint for attachment filenames.
     */
    public static final String ATTACHMENT_FILENAME_ENDPOINT = "_alredor_ai_attachments";

    /**
     * Constant representing the type value for log files.
     * This is used to categorize log-type content.
     */
    public static final String TYPE_LOG = "log";

    /**
     * Constant representing the type value for attachment files.
     * This is used to categorize attachment-type content.
     */
    public static final String TYPE_ATTACHMENT = "attachment";

    /**
     * Constant representing the type value for diagnostic files.
     * This is used to categorize diagnostic-type content.
     */
    public static final String TYPE_DIAGNOSTIC = "diagnostic";

    /**
     * Constant representing the JSON directory path.
     * This is typically used as a subdirectory for JSON files.
     */
    public static final String JSON = "/json/";

    /**
     * Constant representing the base Alredor directory path.
     * This is typically used as the root directory for storing Alredor-related files.
     */
    public static final String ALREDOR = "/Alredor";

    /**
     * Constant representing the directory path for screenshots.
     * This is used for storing screenshot files within the Alredor directory.
     */
    public static final String SCREENSHOTS = "/screenshots/";

    /**
     * Constant representing the directory path for recorded files.
     * This is used for storing recorded files within the Alredor directory.
     */
    public static final String RECORD = "/record";

    /**
     * Constant representing the directory path for crash logs.
     * This is used for storing crash-related files within the Alredor directory.
     */
    public static final String CRASH = "/crash/";

    /**
     * Constant representing the file extension for JSON files.
     * This is used to append ".json" to filenames.
     */
    public static final String JSON_EXT = ".json";

    /**
     * Constant representing the file extension for log files.
     * This is used to append ".log" to filenames.
     */
    public static final String LOG_EXT = ".log";

    /**
     * Constant representing the filename for the crash file with extension.
     * This is used to store crash file details as "crashFile.txt".
     */
    public static final String CRASH_FILE_WITH_EXT = "crashFile.txt";

    /**
     * Constant representing the file extension for PNG files.
     * This is used to append ".png" to filenames.
     */
    public static final String PNG_EXT = ".png";

    /**
     * Constant representing the file extension for MP4 video files.
     * This is used to append ".mp4" to filenames.
     */
    public static final String MP4_EXT = ".mp4";

    /**
     * Constant representing the quality of the bitmap.
     * The value is set to 100, indicating the highest quality.
     */
    public static final int BITMAP_QUALITY = 100;

    /**
     * Constant representing the maximum number of images allowed.
     * The value is set to 2, indicating the maximum count of images.
     */
    public static final int MAX_IMAGE = 2;

    /**
     * Constant representing the default screen orientation.
     * The value is set to 400, indicating the default orientation setting.
     */
    public static final int DEFAULT_ORIENTATION = 400;

    /**
     * Constant representing the key for the screen density setting.
     * The value is set to "density", which is used to reference the screen density configuration.
     */
    public static final String SCREEN_DENSITY_KEY = "density";

    /**
     * Constant representing the command for pausing a service.
     * The value is set to "pause", which is used to pause the service.
     */
    public static final String SERVICE_PAUSE = "pause";

    /**
     * Constant representing the command for resuming a service.
     * The value is set to "resume", which is used to resume the service.
     */
    public static final String SERVICE_RESUME = "resume";

    /**
     * Constant representing the command for setting the activity state to background.
     * The value is set to "activity_background", which is used to indicate that the activity is in the background.
     */
    public static final String ACTIVITY_BACKGROUND = "activity_background";

    /**
     * Constant representing the relative path for storing files.
     * The path is set to "Movies/Alredor", which is a specific directory for storing alredor-related content.
     */
    public static final String RELATIVE_PATH = "Movies/Alredor";

    /**
     * Constant representing the MIME type for MP4 video files.
     * The value is set to "video/mp4", which is the MIME type used for video files in MP4 format.
     */
    public static final String MIME_TYPE = "video/mp4";

    /**
     * Constant representing the mode for file descriptors.
     * The value is set to "rw", which represents read-write mode for file operations.
     */
    public static final String FILE_DESCRIPTOR_MODE = "rw";

    /**
     * Constant representing the prefix for the issue ID.
     * The value is set to "Issue ID : ", which is used to denote the issue identifier.
     */
    public static final String ISSUE_ID = "Issue ID : ";

    /**
     * Constant representing the prefix for the issue key.
     * The value is set to "Issue Key : ", which is used to denote the issue key identifier.
     */
    public static final String ISSUE_KEY = "Issue Key : ";

    /**
     * Constant representing the prefix for the issue link.
     * The value is set to "Issue Link : ", which is used to denote the link associated with the issue.
     */
    public static final String ISSUE_LINK = "Issue Link : ";

    /**
     * Constant representing the message for a successful issue filling action.
     * The value is set to "Successfully Filled Issue - ", indicating the success message.
     */
    public static final String SUCCESS_ISSUE = "Successfully Filled Issue - ";

    /**
     * Constant representing the prefix for package-related information.
     * The value is set to "package:", which is used to denote the package identifier.
     */
    public static final String PACKAGE = "package:";

    /**
     * Constant representing the error message for internet connectivity issues.
     * The value is set to "Internet not available", which indicates that the internet connection is not available.
     */
    public static final String INTERNET_NOT_AVAILABLE = "Internet not available";
    /**
     * Key names. A value stored under one key can only be read back with the same string.
     */
    public static final String ISSUE_TYPE = "issueType";
    public static final String ATTACHMENT_FILE = "attachmentFile";
    public static final String EMPTY_ISSUE_TYPE = "";
    /**
     * Same text as MIME_TYPE, but a separate constant, so changing one does not change the other.
     */
    public static final String VIDEO_TYPE = "video/mp4";
    /**
     * Prefix for crash issues. LogReportHandler builds the title as this prefix, the app name, " -
     * " and a timestamp, and the description as the prefix plus the app name.
     */
    public static final String DEFAULT_ISSUE_TITLE = "Application Crash - ";
    public static final String NO_MEDIA_PLAYER = "Not able to find media player.";
    public static final String NO_BROWSER_FOUND = "Not able to find browser.";
    public static final String UNSUPPORTED_VIDEO = "Unsupported video encoder detected";
    public static final String FAILED_TO_CREATE_FILE = "failed to create file storage directory.";
    public static final String FAILED_TO_CREATE_DIRECTORY = "failed to create file storage directory, getExternalFilesDir is null.";
    public static final String SOMETHING_WENT_WRONG = "Something went wrong";
    public static final String NETWORK_REQUEST_FAILED = "Network request failed";
    /**
     * Section markers written into crash text by stackTraceToString. Each begins with a newline,
     * so every marker starts a new line.
     */
    public static final String STACK_TRACE = "\nStack Trace |";
    public static final String SUPPRESSED = "\nSuppressed |";
    public static final String CAUSED_BY = "\nCaused By:";
    /**
     * Request codes matched in AlredorWidgetScreen.onActivityResult. The two must stay distinct, or
     * a capture consent result would be handled as an overlay result.
     */
    public static final int DRAW_OVER_OTHER_APP_PERMISSION = 200;
    public static final int REQUEST_CODE = 100;
    public static final int NOTIFICATION_ID = 1337;
    /**
     * NotificationUtils creates the channel under this id and builds the notification with it. On
     * API 26 and above the two must match for the notification to post.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "ai.alredor.capture.sdk";
    public static final String NOTIFICATION_CHANNEL_NAME = "ai.alredor.capture.sdk";
    public static final String NOTIFICATION_RECORDING = "Recording...";
    /**
     * Reported as the operating system name by DeviceInformation and DiagnosticsUtils.
     */
    public static final String OS_NAME = "Android";
    /**
     * Label prefixes ending in " : ", meant to be followed by a value.
     */
    public static final String APPLICATION_NAME = "Application Name : ";
    public static final String APPLICATION_VERSION = "Application Version : ";
    public static final String OS_VERSION_NAME = "OS Version Name : ";
    public static final String OS_VERSION = "OS Version : ";
    public static final String MANUFACTURER = "Manufacturer : ";
    public static final String MODEL = "Model : ";
    public static final String DEVICE = "Device : ";
    public static final String BRAND = "Brand : ";
    public static final String PRODUCT = "Product : ";
    public static final String TYPE = "Type : ";
    /**
     * DiagnosticsUtils formats with this pattern using the default locale and time zone. The
     * trailing z prints which zone applies.
     */
    public static final String UTC_TIME_FORMAT = "E, dd MMM yyyy HH:mm:ss z";
    public static final String ANDROID = "Android";
    public static final String ALREDOR_URL = "https://www.sdk-vendor.example/";
    /**
     * Replaces an empty or missing exception message in log calls.
     */
    public static final String EMPTY_EXCEPTION_MESSAGE = "Exception message is empty";
}
