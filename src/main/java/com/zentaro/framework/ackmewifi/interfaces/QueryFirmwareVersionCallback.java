/*
 * Callback that receives the transport outcome and a firmware version as an int array.
 */
package com.zentaro.framework.ackmewifi.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface QueryFirmwareVersionCallback {
    void MethodToCallback(IOResponse ackmeResponse, int[] version);
}
