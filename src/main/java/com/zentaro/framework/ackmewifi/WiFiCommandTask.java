package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.WiFiCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.wifi.WiFiPayloadCommand;

import java.util.TimerTask;

/**
 * A TimerTask for delaying AckMeWiFi commands and reporting errors discovered while
 * waiting.
 *
 * Before running the command, the task checks whether the network has changed. If it has
 * changed, it delivers NETWORK_CHANGED to the WiFiCallback. Otherwise the command is sent and
 * its result is delivered as normal, or UNKNOWN_ERROR if the command could not be sent.
 */
final class WiFiCommandTask extends TimerTask {
    private final WiFiPayloadCommand command;

    private final WiFiCallback callback;
    private final AckMeWiFi wifi;

    public WiFiCommandTask(WiFiPayloadCommand command, WiFiCallback callback, AckMeWiFi wifi) {
        this.command = command;
        this.callback = callback;
        this.wifi = wifi;
    }

    /**
     * Errors carry a null payload, so callbacks must check the response code before using it.
     */
    private void reportError(IOResponseCodes errorCode) {
        callback.MethodToCallback(new IOResponse(errorCode), null);
    }

    @Override
    public void run() {
        // Checked when the task runs, not when it was scheduled, so a change during the delay is
        // caught before anything is sent.
        if (wifi.networkListener.HasChanged()) {
            reportError(IOResponseCodes.NETWORK_CHANGED);
        } else {
            // Only a failed send is reported here. A sent command's reply goes straight to the
            // callback.
            if (!wifi.WiFiCommand(command, callback)) {
                reportError(IOResponseCodes.UNKNOWN_ERROR);
            }
        }
    }
}
