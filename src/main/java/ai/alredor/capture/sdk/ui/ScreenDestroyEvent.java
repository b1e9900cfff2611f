/*
 * Callback asking a screen to close; AlredorWidgetScreen implements it with finish().
 */
package ai.alredor.capture.sdk.ui;

interface ScreenDestroyEvent {
    void onScreenDestroy();
}
