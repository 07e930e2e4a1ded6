package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that are notified when storing a location
 * label to a DALI device is completed.
 * 
 */
public interface StoreLocationLabelCallback {

    /**
     * Method to call when the location label has been stored to the device.
     * 
     * @param response the IOResponse object that describes the execution of the
     *        command.
     */
    public void MethodToCallback(IOResponse response);

}
