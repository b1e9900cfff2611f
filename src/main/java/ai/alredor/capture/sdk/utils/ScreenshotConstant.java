package ai.alredor.capture.sdk.utils;

/**
 * ScreenshotConstant class is an utils class.
 * <p>
 * It contains static members of internal communication keys, DB keys and other constants used by the SDK.
 *
 */
public class ScreenshotConstant {
    private ScreenshotConstant(){}
    //Bundle data keys
    public static final String INTENT_ACTION = "ACTION_RECEIVER";
    /**
     * These key strings pass between the sender and receiver of intents and bundles, so both sides
     * must use the same value.
     */
    public static final String SHOT_IMAGE = "shotImage";
    public static final String SHOT_VID = "shotVideo";
    public static final String SHOT_DESCRIPTOR = "shotDescriptor";
    public static final String SHOT_RUNNING = "shotRunning";
    public static final String ALREDOR_CAPTURE = "AlredorCapture";
    public static final String ALREDOR_SHOT = "AlredorShot";
    public static final String CAPTURE_ISSUE = "capture_issue";
    public static final String RECORD_ISSUE = "record_issue";
    public static final String CRASH_ISSUE = "crash_issue";
    public static final String SHOT_COUNT = "imageCount";

    //Video properties
    public static final int VIDEO_BIT_RATE = 4 * 1024 * 1000; // 4096kbps
    public static final int VIDEO_FRAME_RATE = 30;

    //Intent constants for recording service
    public static final String DEVICE_ORIENTATION_INTENT = "orientation";
    public static final String RESULT_CODE = "RESULT_CODE";
    public static final String DATA = "DATA";
    public static final String ACTION = "ACTION";
    public static final String START = "START";
    public static final String STOP = "STOP";
}
