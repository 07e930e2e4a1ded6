package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that return both an IOResponse object and
 * a DatabaseStatus enum constant.
 * 
 */
public interface StoreCallback {

    /**
     * Method to call when the command returns both an IOResponse object and a
     * DatabaseStatus constant. Notify the end-user of failed method calls by
     * updating the status value of the IOResponse object with a meaningful
     * value.
     * 
     * @param response the response code from the command, as well as, in the
     *        case of a batch command, the other associated parts of the
     *        IOResponse object.
     * @param executionStatus the DatabaseStatus corresponding to the
     *        results of the execution of the command.
     */
    public void MethodToCallback(IOResponse response,
            DatabaseStatus executionStatus);
}
