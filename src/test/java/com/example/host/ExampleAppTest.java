/*
 * Starts the example host app under Robolectric and checks what its onCreate left behind: the
 * widget id stored in SecurePreferences and exactly one sensor listener for the shake invocation.
 * Then captureNow must start the widget screen, which opens with its options visible and stays
 * open.
 */
package com.example.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import ai.alredor.capture.sdk.AlredorWidget;
import ai.alredor.capture.sdk.TestSupport;
import ai.alredor.capture.sdk.ui.AlredorWidgetScreen;
import ai.alredor.capture.sdk.utils.SecurePreferences;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the example host app under Robolectric: it initialises the SDK, and captureNow opens the
 * widget screen with its real layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleAppTest {

    @Test
    public void hostAppInitialisesTheSdkAndOpensTheWidget() {
        TestSupport.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // The id read from SecurePreferences must be the one ExampleApp passed to initialize.
        assertEquals(ExampleApp.WIDGET_ID, new SecurePreferences(app).getWidgetId());
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Exactly one listener, registered for the DEVICE_SHAKE invocation; a second registration
        // would make this count 2.
        assertEquals(1, shadowOf(sensorManager).getListeners().size());

        AlredorWidget.captureNow();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlredorWidgetScreen.class.getName(), intent.getComponent().getClassName());
        AlredorWidgetScreen screen = Robolectric.buildActivity(AlredorWidgetScreen.class, intent).setup().get();
        View options = screen.findViewById(ai.alredor.capture.sdk.R.id.linear_container_option);
        // With no pending recording saved, the screen shows the options instead of the unissued
        // prompt and does not finish itself.
        assertEquals(View.VISIBLE, options.getVisibility());
        assertFalse(screen.isFinishing());
    }
}
