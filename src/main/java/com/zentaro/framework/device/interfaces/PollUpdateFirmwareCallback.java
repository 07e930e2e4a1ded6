package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * A callback for polling device firmware updates.
 * 
 */
public interface PollUpdateFirmwareCallback {

    /**
     * A method to run upon the return of the device status.
     * 
     * @param response contains the response code of this method.
     * @param status the status of the device.
     */
    public void MethodToCallback(IOResponse response, int status);

}
