package ai.alredor.capture.sdk;

/**
 * With each pause under 200 ms and three changes counted from the first, a shake spans under 400
 * ms, well inside 600.
 */
class ShakeManagerConstant {
    // minimum force to detect the movement (in m/s2)
    protected static final int MIN_FORCE = 20;

    // minimum times of direction change to consider it is a Shake
    protected static final int MIN_DIRECTION_CHANGE = 3;

    // maximum in millisecond between two direction change to consider it is still a Shake
    protected static final int MAX_PAUSE_BETWEEN_DIRECTION_CHANGE = 200;

    // maximum in millisecond of total duration to consider it is a Shake
    protected static final int MAX_TOTAL_DURATION_OF_SHAKE = 600;

    private ShakeManagerConstant() {
    }
}
