/*
 * Confirms a firmware update by repeatedly querying the version through FirmwareVersionQueryTask,
 * with this object receiving each result. Failed queries are rescheduled 2 s apart until the
 * shared deadline passes. The first successful query decides the outcome by comparing it with the
 * expected version.
 */
package com.zentaro.framework.ackmewifi;

import com.zentaro.framework.ackmewifi.interfaces.QueryFirmwareVersionCallback;
import com.zentaro.framework.ackmewifi.interfaces.UpdateFirmwareCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Date;
import java.util.Timer;

/**
 * Class for verifying that a firmware update was successful by querying the firmware version.
 */
final class FirmwareUpdateVerifier implements QueryFirmwareVersionCallback {

    private final AckMeWiFi wifi;
    private final Date deadline;
    private final int[] expectedVersion;
    private final Timer timer;
    private final UpdateFirmwareCallback callback;

    public FirmwareUpdateVerifier(AckMeWiFi wifi, Date deadline, int[] expectedVersion, Timer timer, UpdateFirmwareCallback callback) {
        this.wifi = wifi;
        this.deadline = deadline;
        this.expectedVersion = expectedVersion;
        this.timer = timer;
        this.callback = callback;
    }

    @Override
    public void MethodToCallback(IOResponse iORes, int[] version) {
        if (iORes.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            // A failed query is not reported; it only schedules another, so a run of failures ends
            // solely through the deadline check in scheduleVersionQuery.
            scheduleVersionQuery();
        } else {
            boolean success = false;
            // Versions must match in length and in every element; for example, expected {1,2,3}
            // against {1,2,4} gives false.
            if (expectedVersion.length == version.length) {
                success = true;
                for (int i = 0; i < expectedVersion.length; i++) {
                    if (expectedVersion[i] != version[i]) {
                        success = false;
                        break;
                    }
                }
            }
            // A mismatch is final and is reported with a default IOResponse and false; it is not
            // retried.
            callback.MethodToCallback(new IOResponse(), success);
        }
    }

    public void scheduleVersionQuery() {
        // The deadline is checked only when a query is about to be scheduled, so a query already
        // queued may still report after the deadline.
        if (deadline.before(new Date())) {
            callback.MethodToCallback(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT), false);
        } else {
            timer.schedule(new FirmwareVersionQueryTask(wifi, this), 2000);
        }
    }
}
