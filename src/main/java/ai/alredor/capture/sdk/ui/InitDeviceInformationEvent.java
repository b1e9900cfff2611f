/*
 * Supplies the DeviceInformation attached to each issue upload.
 */
package ai.alredor.capture.sdk.ui;

import ai.alredor.capture.sdk.utils.DeviceInformation;

interface InitDeviceInformationEvent {
    DeviceInformation onInitDeviceInformation();
}
