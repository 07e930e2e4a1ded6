/*
 * Sends one POLL_COMMIT_SETTINGS command for the stored commit value when the timer fires, routing
 * the reply to the given callback, which CommitPollCallback sets to itself.
 */
package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.WiFiCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.wifi.WiFiPayloadCommand;
import com.zentaro.mncp.wifi.enums.WiFiCommandValues;
import com.zentaro.mncp.wifi.enums.WiFiCommitValues;

import java.util.TimerTask;

final class CommitPollTask extends TimerTask {
    private final WiFiCallback callback;
    private final AckMeWiFi wifi;
    private final WiFiCommitValues commitValue;

    public CommitPollTask(WiFiCallback callback, AckMeWiFi wifi, WiFiCommitValues commitValue) {
        this.callback = callback;
        this.wifi = wifi;
        this.commitValue = commitValue;
    }

    /**
     * Poll the commit state of a previously issued command
     */
    @Override
    public void run() {
        WiFiPayloadCommand command = new WiFiPayloadCommand(WiFiCommandValues.POLL_COMMIT_SETTINGS, commitValue);
        // A send failure becomes UNKNOWN_ERROR with a null payload. A CommitPollCallback counts
        // that as an attempt and schedules another poll without reading the payload.
        if (!wifi.WiFiCommand(command, callback)) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
    }
}
