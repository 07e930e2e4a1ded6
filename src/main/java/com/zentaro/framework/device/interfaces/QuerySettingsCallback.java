package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that are notified when a QuerySettings has
 * been completed.
 * 
 */
public interface QuerySettingsCallback {

    /**
     * Method to call when the QuerySettings is done.
     * 
     * @param response the IOResponse object that describes the execution of the
     *        command
     * @param executionStatus the executionStatus of the query to the database.
     */
    public void MethodToCallback(IOResponse response, final DatabaseStatus executionStatus);

}
