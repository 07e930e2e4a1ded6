package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that are notified when a StoreDeviceLabel
 * is completed.
 * 
 */
public interface StoreDeviceLabelCallback {

    /**
     * Method to call when the command finishes executing.
     * 
     * @param response the IOResponse object that describes the execution of the
     *        command.
     */
    public void MethodToCallback(IOResponse response);

}
