package ai.alredor.capture.sdk.utils;

/**
 * Ways a host app lets its users open the widget screen.
 */
public enum AlredorInvocationEvent {
    DEVICE_SHAKE
}
