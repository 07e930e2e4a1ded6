package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * An interface for callbacks that are notified when a command begins execution.
 */
public interface CommandStartedCallback {

    /**
     * Method to call when the command begins execution.
     * 
     * @param response the IOResponse object that describes the execution of the
     *        command
     */
    public void MethodToCallback(IOResponse response);

}
