/*
 * Event object carrying a single boolean flag, isRecordSelect, which is read and written through
 * its getter and setter pair.
 */
package ai.alredor.capture.sdk.eventbus;

/*
 *  Screen Record End Model
 */
public class ScreenRecordEndEvent {
    private boolean isRecordSelect;

    public boolean isRecordSelect() {
        return isRecordSelect;
    }

    public void setRecordSelect(boolean recordSelect) {
        isRecordSelect = recordSelect;
    }
}
