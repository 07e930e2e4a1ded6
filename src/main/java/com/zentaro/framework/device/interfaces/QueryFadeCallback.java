package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.fade.Fade;
import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that return both an IOResponse object, a
 * Fade object and a DatabaseStatus enum constant.
 * 
 */
public interface QueryFadeCallback {

    /**
     * Method to call when the command returns both an IOResponse object and an
     * Fade object. Notify the end-user of failed method calls by updating the
     * status value of the IOResponse object with a meaningful value.
     * 
     * @param response the response code from the command, as well as, in the
     *        case of a batch command, the other associated parts of the
     *        IOResponse object.
     * @param data the return data (if any). This may be null if there is no
     *        return data.
     * @param executionStatus an enumerated constant describing the status of
     *        the data; this is only a valid status if data is not null.
     */
    public void MethodToCallback(IOResponse response, Fade data,
            DatabaseStatus executionStatus);
}
