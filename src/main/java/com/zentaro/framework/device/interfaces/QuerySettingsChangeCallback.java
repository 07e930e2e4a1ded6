package com.zentaro.framework.device.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.transport.IOResponse;

/**
 * The interface for callback methods that are notified when a
 * QuerySettingsChange completes.
 * 
 */
public interface QuerySettingsChangeCallback {

    /**
     * Method to call when the QuerySettingsChange is done.
     * 
     * @param response the IOResponse object that describes the execution of the
     *        command.
     * @param settings the list of the unsaved settings for the corresponding
     *        device.
     * @param executionStatus the executionStatus of the query to the database.
     */
    public void MethodToCallback(IOResponse response, DeviceItem[] settings,
            DatabaseStatus executionStatus);

}
