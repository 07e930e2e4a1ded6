/*
 * Callback contract that hands the caller the transport outcome together with the parsed device
 * discovery payload details.
 */
package com.zentaro.framework.ackmewifi.interfaces;

import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadResponse;

public interface DeviceDiscoveryCallback {
    void MethodToCallback(IOResponse ackmeResponse, DeviceDiscoveryPayloadResponse details);
}
