package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that return both an IOResponse object and
 * a byte array for the serial number.
 * 
 */
public interface QuerySerialNumberCallback {

    /**
     * Method to call when the command returns both an IOResponse object and a
     * byte array. Notify the end-user of failed method calls by updating the
     * status value of the IOResponse object with a meaningful value.
     * 
     * @param response the response code from the command, as well as, in the
     *        case of a batch command, the other associated parts of the
     *        IOResponse object.
     * @param serialNumber the byte array holding the serial number of the DALI
     *        device.
     * @param executionStatus the executionStatus of the query to the database.
     */
    public void MethodToCallback(IOResponse response, final byte[] serialNumber,
            final DatabaseStatus executionStatus);
}
