/*
 * Waits for the module to join a target network by repeatedly sending GET_NETWORK_STATUS through
 * WiFiCommandTask, with this object handling every reply. The first check waits 10 s and later
 * ones 2 s, all within 60 s of construction. A NETWORK_CONNECTED reply passes storeCallback to
 * QueryIPAddress. A changed network, an unparsable packet, an IP query that cannot be sent or an
 * expired deadline ends the sequence through finish, which cancels the timer and reports to
 * storeCallback.
 */
package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.StoreCallback;
import com.zentaro.framework.ackmewifi.interfaces.WiFiCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.wifi.WiFiPayloadCommand;
import com.zentaro.mncp.wifi.WiFiPayloadResponse;
import com.zentaro.mncp.wifi.enums.WiFiCommandValues;
import com.zentaro.mncp.wifi.enums.WiFiResponseCodeValues;
import com.zentaro.mncp.wifi.enums.WiFiTargetNetworkValues;

import java.util.Date;
import java.util.Timer;

final class NetworkConnectionCallback implements WiFiCallback {
    private final Timer timer;
    private final StoreCallback storeCallback;
    private final WiFiTargetNetworkValues targetNetwork;
    private final AckMeWiFi wifi;
    /**
     * Absolute time in milliseconds, fixed at construction to 60000 ms later.
     */
    private final long deadline;
    /**
     * Makes only the first scheduled status check wait 10000 ms; every later check waits 2000 ms.
     */
    private boolean firstAttempt = true;

    public NetworkConnectionCallback(Timer timer, WiFiTargetNetworkValues targetNetwork, StoreCallback storeCallback, AckMeWiFi wifi) {
        this.timer = timer;
        this.storeCallback = storeCallback;
        this.targetNetwork = targetNetwork;
        this.wifi = wifi;

        this.deadline = new Date().getTime() + 60 * 1000;
    }

    @Override
    public void MethodToCallback(IOResponse iORes, WiFiPayloadResponse response) {
        // NETWORK_CHANGED, which WiFiCommandTask delivers, ends the sequence at once without a
        // retry.
        if ( iORes.GetResponseCode() == IOResponseCodes.NETWORK_CHANGED.GetValue() ) {
            finish(iORes);
        } else if ( iORes.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() ){
            // Any other failure is retried, and is reported only if the deadline has passed.
            scheduleStatusCheck(iORes);

        } else {
            if (!response.valid_packet) {
                finishWithCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
                return;
            }
            if (response.response_code != WiFiResponseCodeValues.NETWORK_CONNECTED.GetResponseCodeValue()) {
                // Not yet connected counts as a retryable state; UNABLE_TO_CONNECT is what is
                // reported if the deadline expires.
                handleStatusCode(IOResponseCodes.UNABLE_TO_CONNECT);
                return;
            }
            // After a connection, storeCallback goes to QueryIPAddress, so this method reports
            // nothing itself when that query is sent.
            if (!wifi.QueryIPAddress(targetNetwork, storeCallback)) {
                finishWithCode(IOResponseCodes.UNKNOWN_ERROR);
                return;
            }
        }
    }

    private void finishWithCode(IOResponseCodes errorCode) {
        finish(new IOResponse(errorCode));
    }

    private void finish(IOResponse iORes){
        // The timer is cancelled before reporting, so no queued status check runs after the caller
        // has its result.
        timer.cancel();
        storeCallback.MethodToCallback(iORes, null);
    }

    private void handleStatusCode(IOResponseCodes errorCode) {
        scheduleStatusCheck(new IOResponse(errorCode));
    }

    private void scheduleStatusCheck(IOResponse iORes) {
        // Past the deadline, the response that triggered this check is what the caller sees, such
        // as UNABLE_TO_CONNECT or the transport's own error.
        if (new Date().getTime() > deadline) {
            finish(iORes);
        } else {
            timer.schedule( new WiFiCommandTask(new WiFiPayloadCommand(WiFiCommandValues.GET_NETWORK_STATUS, targetNetwork), this, wifi), firstAttempt ? 10000 : 2000 );
            firstAttempt = false;
        }
    }

    /**
     * A timeout is handled like any failed status check: another check is scheduled, or
     * COMMAND_TIMEOUT is reported once the deadline has passed.
     */
    public void onTimeout() {
        handleStatusCode(IOResponseCodes.COMMAND_TIMEOUT);
    }
}
