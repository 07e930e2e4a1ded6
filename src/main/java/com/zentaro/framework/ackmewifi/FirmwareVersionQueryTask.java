/*
 * Issues one firmware version query when the timer fires and reports a send failure to the same
 * callback.
 */
package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.QueryFirmwareVersionCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.TimerTask;

/**
 * TimerTask for querying the firmware version
 */
final class FirmwareVersionQueryTask extends TimerTask {
    private final AckMeWiFi wifi;
    private final QueryFirmwareVersionCallback callback;

    public FirmwareVersionQueryTask(AckMeWiFi wifi, QueryFirmwareVersionCallback callback) {
        this.wifi = wifi;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The UNKNOWN_ERROR report keeps a FirmwareUpdateVerifier retrying until its deadline
        // instead of waiting for a reply that will never come.
        if (!wifi.QueryFirmwareVersion(callback)) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
    }
}
