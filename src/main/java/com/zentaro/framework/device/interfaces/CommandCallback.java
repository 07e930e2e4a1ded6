package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that return both an IOResponse object, as
 * well as an array of integers.
 * 
 */
public interface CommandCallback {

    /**
     * Method to call when the command returns both an IOResponse object and an
     * array of integers. Notify the end-user of failed method calls by
     * updating the status value of the IOResponse object with a meaningful
     * value.
     * 
     * @param response the response code from the command, as well as, in the
     *        case of a batch command, the other associated parts of the
     *        IOResponse object.
     * @param data the array of return data (if any). This may be null if there
     *        is no return data.
     */
    public void MethodToCallback(IOResponse response, final int[] data);
}
