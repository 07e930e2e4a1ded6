/*
 * One callback delivers both the transport outcome of a scan and the resulting list of WiFi
 * networks.
 */
package com.zentaro.framework.ackmewifi.interfaces;

import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.wifinetwork.WiFiNetwork;

import java.util.List;

/**
 * Callback for scan operations
 */
public interface ScanCallback {
    void MethodToCallback(IOResponse ackmeResponse, List<WiFiNetwork> networkList);
}
