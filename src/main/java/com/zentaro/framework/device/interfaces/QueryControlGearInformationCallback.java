package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that are notified of control gear
 * information queries.
 * 
 */
public interface QueryControlGearInformationCallback {

    /**
     * Method to call when the command finishes executing. Notify the end-user
     * of failed method calls by updating the status value of the IOResponse
     * object with a meaningful value.
     * 
     * @param response the response code from the command, as well as, in the
     *        case of a batch command, the other associated parts of the
     *        IOResponse object.
     * @param data the associated data, or null if there is no associated data.
     */
    public void MethodToCallback(IOResponse response, final int[] data);
}
