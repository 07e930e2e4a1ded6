/*
 * Callback that receives the transport outcome and a success flag.
 */
package com.zentaro.framework.ackmewifi.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface UpdateFirmwareCallback {
    void MethodToCallback(IOResponse ackmeResponse, boolean success);
}
