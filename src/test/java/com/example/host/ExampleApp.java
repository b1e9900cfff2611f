package com.example.host;

import ai.alredor.capture.sdk.AlredorWidget;
import ai.alredor.capture.sdk.utils.AlredorInvocationEvent;

import android.app.Application;

/**
 * Example host app: it initialises the SDK with its widget id and lets a shake open the widget.
 */
public class ExampleApp extends Application {
    public static final String WIDGET_ID = "example-widget";

    @Override
    public void onCreate() {
        super.onCreate();
        AlredorWidget.getInstance().initialize(this, WIDGET_ID)
                .setAlredorInvocationEvents(AlredorInvocationEvent.DEVICE_SHAKE)
                .build();
    }
}
