package com.zentaro.framework.gatewaytype.chill.information;

import com.zentaro.framework.chillgatewayinfo.ChillGatewayInfo;
import com.zentaro.framework.chillgatewayinfo.interfaces.QueryFirmwareCallback;
import com.zentaro.framework.chillgatewayinfo.interfaces.UpdateFirmwareCallback;
import com.zentaro.framework.core.FirmwareItem;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Timer;

/**
 * Callback used to retrieve the gateway's firmware version.
 * <p>
 * This class implements {@link QueryFirmwareCallback} and is invoked after
 * the query for the current firmware version completes. It compares the
 * retrieved version bytes against the version of the firmware image and
 * reports whether they match.
 *
 * <p>In case of communication errors, the query is retried after a fixed
 * delay (see {@link QueryFirmwareTask}) until the {@link WifiFirmwareUpdater}
 * reports a timeout.</p>
 */
final class FirmwareVersionCallback implements QueryFirmwareCallback {

    /** The firmware image used for version comparison. */
    private final FirmwareItem firmwareItem;

    /** Timer used for scheduling retry queries. */
    private final Timer timer;

    /** Gateway information interface used to re-query on retry. */
    private final ChillGatewayInfo gatewayInfo;

    /** The update manager that owns this callback (used for timeout tracking). */
    private final WifiFirmwareUpdater updater;

    /** Master callback to be notified of the final update status. */
    private final UpdateFirmwareCallback callback;

    /**
     * Creates a new firmware version callback instance.
     *
     * @param firmwareItem the firmware image intended for the gateway
     * @param timer        timer for scheduling retry queries
     * @param gatewayInfo  gateway information to re-query the version
     * @param updater      the parent updater (used to check for timeout)
     * @param callback     the callback to notify of the final result
     */
    public FirmwareVersionCallback(FirmwareItem firmwareItem, Timer timer, ChillGatewayInfo gatewayInfo, WifiFirmwareUpdater updater, UpdateFirmwareCallback callback) {
        this.firmwareItem = firmwareItem;
        this.timer = timer;
        this.gatewayInfo = gatewayInfo;
        this.updater = updater;
        this.callback = callback;
    }

    /**
     * Called when the firmware version query completes.
     * <p>
     * If the query failed, a retry is scheduled (unless timeout occurred).
     * Otherwise, the retrieved version bytes are compared with the expected
     * firmware version from the {@link FirmwareItem} and the callback is
     * notified whether they match.
     *
     * @param releaseResponse the IO response of the firmware version query
     * @param versionBytes    the raw firmware version bytes returned by the gateway
     */
    @Override
    public final void MethodToCallback(IOResponse releaseResponse, byte[] versionBytes) {
        // versionBytes is not read on this path, which is why QueryFirmwareTask can pass null.
        if (releaseResponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // Query failed – schedule a retry.
            retryQuery();
        } else {
            // Compare the retrieved version with the expected firmware version.
            boolean result = false;
            int[] data = firmwareItem.GetVersion();
            boolean doBreak = false;
            // Arrays of different length never match; two empty arrays do match, because the loop
            // does not run.
            if (data.length == versionBytes.length) {
                for (int i = 0; i < data.length; i++) {
                    // Example: expected 200 against the byte 0xC8, which Java reads as -56; -56 &
                    // 0xFF = 200, so they match.
                    if (data[i] != ((int) versionBytes[i] & 0xFF)) { // Convert signed byte to unsigned int.
                        doBreak = true;
                        break;
                    }
                }
                // A version mismatch is still reported with a successful IOResponse; only the
                // boolean carries the result.
                if (!doBreak) result = true;
            }
            // Report whether the gateway runs the expected firmware version.
            timer.cancel();
            callback.MethodToCallback(new IOResponse(), result);
        }
    }

    /**
     * Schedules a retry of the firmware version query after a delay.
     * <p>
     * The retry only occurs if the update has not timed out. If a timeout
     * occurs, the error is reported and the process stops.
     */
    private void retryQuery() {
        // Only failed queries reach this point, so a timeout ends the loop with COMMAND_TIMEOUT
        // and false.
        if (updater.HasTimedOut()) {
            timer.cancel();
            callback.MethodToCallback(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT), false);
        } else {
            // Each retry is a new task, 2000 ms later, with this same instance as callback, so the
            // comparison logic is reused.
            timer.schedule(new QueryFirmwareTask(gatewayInfo, this), 2000);
        }
    }

    /**
     * Starts the firmware version query. If the query cannot be initiated,
     * a retry is scheduled.
     */
    public final void startQuery() {
        // If the query cannot be sent, the retry path runs at once, under the same timeout check.
        if (!gatewayInfo.QueryFirmware(this)) {
            retryQuery();
        }
    }

}
