package com.zentaro.framework.gatewaytype.chill.information;

import com.zentaro.framework.chillgatewayinfo.ChillGatewayInfo;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.TimerTask;

/**
 * Timer task that queries the gateway's firmware version on retry.
 * <p>
 * This task is scheduled by {@link FirmwareVersionCallback}. It calls the
 * gateway's {@link ChillGatewayInfo#QueryFirmware} method and passes the provided
 * {@link FirmwareVersionCallback} to handle the response.
 * If the query cannot be sent, the error is reported back to the callback.
 */
final class QueryFirmwareTask extends TimerTask {

    /** Gateway information interface used to send the firmware query. */
    private final ChillGatewayInfo gatewayInfo;

    /** Callback that will receive the response or error. */
    private final FirmwareVersionCallback callback;

    /**
     * Creates a new firmware query task.
     *
     * @param gatewayInfo the gateway information provider
     * @param callback    the callback to handle the response
     */
    public QueryFirmwareTask(ChillGatewayInfo gatewayInfo, FirmwareVersionCallback callback) {
        this.gatewayInfo = gatewayInfo;
        this.callback = callback;
    }

    /**
     * Executes the task: sends the firmware version query. If the command cannot
     * be initiated, the error is reported to the callback.
     */
    @Override
    public final void run() {
        // This runs on the timer thread.
        if (!gatewayInfo.QueryFirmware(callback)) {
            // The null bytes are never read: a non-success response makes FirmwareVersionCallback
            // retry, so this feeds the retry loop rather than ending it.
            callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
        }
    }
}
