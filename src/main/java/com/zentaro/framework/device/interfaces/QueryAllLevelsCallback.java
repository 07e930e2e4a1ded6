package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that are notified when querying all
 * levels completes.
 * 
 */
public interface QueryAllLevelsCallback {

    /**
     * Method to call when the command finishes executing. Notify the end-user
     * of failed method calls by updating the status value of the IOResponse
     * object with a meaningful value.
     * 
     * @param response the response code from the command, as well as, in the
     *        case of a batch command, the other associated parts of the
     *        IOResponse object.
     * @param statuses the database status of the query.
     */
    public void MethodToCallback(IOResponse response, DatabaseStatus statuses);
}
