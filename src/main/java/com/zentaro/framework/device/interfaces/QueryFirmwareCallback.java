package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that return both an IOResponse object and
 * an integer array.
 * 
 */
public interface QueryFirmwareCallback {

    /**
     * Method to call when the command returns both an IOResponse object and an
     * integer array. Notify the end-user of failed method calls by updating the
     * status value of the IOResponse object with a meaningful value.
     * 
     * @param response the response code from the command, as well as, in the
     *        case of a batch command, the other associated parts of the
     *        IOResponse object.
     * @param firmwareVersion the list of firmware versions for the DALI device.
     * @param executionStatus a DatabaseStatus that is associated with the
     *        values found in firmwareVersion.
     */
    public void MethodToCallback(IOResponse response,
            final int[] firmwareVersion, final DatabaseStatus executionStatus);
}
