package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that return both an IOResponse object and
 * the device type.
 * 
 */
public interface QueryDeviceTypeCallback {

    /**
     * Method to call when the command returns both an IOResponse object and an
     * array of integers. Notify the end-user of failed method calls by
     * updating the status value of the IOResponse object with a meaningful
     * value.
     * 
     * @param response the response code from the command, as well as, in the
     *        case of a batch command, the other associated parts of the
     *        IOResponse object.
     * @param data the array of device types. This array will be null if there
     *        is no return data.
     * @param executionStatus a DatabaseStatus that is associated with the
     *        values found in data.
     */
    public void MethodToCallback(IOResponse response, final int[] data,
            DatabaseStatus executionStatus);
}
