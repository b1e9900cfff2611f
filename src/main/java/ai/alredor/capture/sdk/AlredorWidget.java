/*
 * Public entry point. getInstance lazily creates the singleton, and initialize returns an
 * Initialize builder. setAlredorInvocationEvents appends to a static event list, and build passes
 * that list to a new AlredorSDK and calls buildLayout. captureNow opens the widget screen
 * directly, but only once getInstance has been called.
 */
package ai.alredor.capture.sdk;

import ai.alredor.capture.sdk.ui.AlredorWidgetScreen;
import ai.alredor.capture.sdk.utils.AlredorInvocationEvent;

import android.app.Application;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;

public class AlredorWidget {

    /**
     * Static and shared by every Initialize. Events from earlier setAlredorInvocationEvents calls
     * remain, and duplicates are kept.
     */
    private static final ArrayList<AlredorInvocationEvent> alredorInvocationEventList = new ArrayList<>();
    private static AlredorWidget instance;

    private AlredorWidget() {
    }

    public static AlredorWidget getInstance() {
        if (instance == null) {
            instance = new AlredorWidget();
        }
        return instance;
    }

    @NonNull
    public Initialize initialize(@NonNull Application application,
                                 @NonNull String widgetId) {
        return new Initialize(application, widgetId);
    }

    public static class Initialize {
        private final String widgetId;
        private final Application application;

        private Initialize(Application application, String widgetId) {
            this.application = application;
            this.widgetId = widgetId;
        }

        public void build() {
            // Every build creates a new AlredorSDK, which installs another crash handler and, with
            // DEVICE_SHAKE in the list, registers another shake listener.
            new AlredorSDK(application, widgetId, alredorInvocationEventList).buildLayout();
        }

        public Initialize setAlredorInvocationEvents(@NonNull AlredorInvocationEvent... alredorInvocationEvents) {
            alredorInvocationEventList.addAll(Arrays.asList(alredorInvocationEvents));
            return this;
        }
    }

    public static void captureNow() {
        // instance is set only by getInstance, so calling initialize and build alone still leaves
        // captureNow doing nothing.
        if(instance != null)
            AlredorWidgetScreen.createLayout();
    }
}
