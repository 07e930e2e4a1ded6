package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that return both an IOResponse object, an
 * integer and a DatabaseStatus enum constant.
 * 
 */
public interface QueryCallback {

    /**
     * Method to call when the command returns both an IOResponse object and an
     * integer. Notify the end-user of failed method calls by updating the
     * status value of the IOResponse object with a meaningful value.
     * 
     * @param response the response code from the command, as well as, in the
     *        case of a batch command, the other associated parts of the
     *        IOResponse object.
     * @param data the return data.
     * @param executionStatus a DatabaseStatus that is associated with the
     *        value found in data.
     */
    public void MethodToCallback(IOResponse response, int data,
            DatabaseStatus executionStatus);
}
