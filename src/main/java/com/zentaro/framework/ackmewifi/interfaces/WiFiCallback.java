/*
 * Callback that receives the transport outcome together with the parsed WiFi payload details.
 */
package com.zentaro.framework.ackmewifi.interfaces;

import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.wifi.WiFiPayloadResponse;

public interface WiFiCallback {
    void MethodToCallback(IOResponse ackmeResponse, WiFiPayloadResponse details);
}
