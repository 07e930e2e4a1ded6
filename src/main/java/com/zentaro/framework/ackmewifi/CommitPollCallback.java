/*
 * Polls the module's commit state after settings are sent, with this object as the callback for
 * every poll reply. Each reply either ends the sequence by reporting to storeCallback and
 * cancelling the shared timer, or schedules a new CommitPollTask 200 ms later that sends the next
 * poll back here. A SUCCESS reply hands storeCallback to WiFiSaveSettings and cancels the timer.
 * The attempts counter persists across replies, so one instance serves exactly one commit
 * sequence.
 */
package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.StoreCallback;
import com.zentaro.framework.ackmewifi.interfaces.WiFiCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.wifi.WiFiPayloadResponse;
import com.zentaro.mncp.wifi.enums.WiFiCommitValues;
import com.zentaro.mncp.wifi.enums.WiFiResponseCodeValues;

import java.util.Timer;

final class CommitPollCallback implements WiFiCallback {

    private final Timer timer;
    private final StoreCallback storeCallback;
    private final AckMeWiFi wifi;
    private final WiFiCommitValues commitValue;

    /**
     * Checked after each increment, so the eleventh reply received ends the sequence with
     * COMMAND_TIMEOUT, whatever that reply contained.
     */
    private int retryLimit = 10;
    private int attempts = 0;

    public CommitPollCallback(Timer timer, StoreCallback storeCallback, AckMeWiFi wifi, WiFiCommitValues commitValue) {
        this.timer = timer;
        this.storeCallback = storeCallback;
        this.wifi = wifi;
        this.commitValue = commitValue;
    }

    /**
     * Handle the response of a poll
     */
    @Override
    public void MethodToCallback(IOResponse iORes, WiFiPayloadResponse response) {
        attempts++;
        // The limit is tested before the network check, so a timeout wins when both apply.
        if (attempts > retryLimit) {
            storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT), null);
            timer.cancel();
        } else if (wifi.networkListener.HasChanged()) {
            storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.NETWORK_CHANGED), null);
            timer.cancel();
        } else {
            if (iORes.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
                // Only a SUCCESS response code moves on to saving; any other code, and any failed
                // transport result in the outer else, counts as not yet committed and is polled
                // again.
                if (response.response_code == WiFiResponseCodeValues.SUCCESS.GetResponseCodeValue()) {
                    // storeCallback is handed to WiFiSaveSettings, so this method reports nothing
                    // itself when that send succeeds; it reports UNKNOWN_ERROR only when the send
                    // fails.
                    if (!wifi.WiFiSaveSettings(storeCallback)) {
                        storeCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
                        timer.cancel();
                    } else {
                        timer.cancel();
                    }
                } else {
                    schedulePoll();
                }
            } else {
                schedulePoll();
            }
        }
    }

    public void schedulePoll() {
        // A fresh CommitPollTask is built each time because a TimerTask instance can be scheduled
        // only once.
        timer.schedule(new CommitPollTask(this, wifi, commitValue), 200 );
    }
}
