/*
 * An immutable pair of a result code and its data Intent. These are the same two values that
 * ScreenshotService.getStartIntent takes to start a capture. The constructor does not check either
 * value, so the Intent may be null.
 */
package ai.alredor.capture.sdk.eventbus;

import android.content.Intent;

/*
 *  Screen Record Start Model: the screen-capture consent result.
 */
public class ScreenRecordStartEvent {
    private final int resultCode;
    private final Intent data;

    public ScreenRecordStartEvent(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
