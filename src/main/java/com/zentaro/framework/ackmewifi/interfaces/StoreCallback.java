/*
 * Callback that hands back the transport outcome together with an SSID string.
 */
package com.zentaro.framework.ackmewifi.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * Callback for store operations
 */
public interface StoreCallback {
    void MethodToCallback(IOResponse response, String ssid);
}
