/*
 * Callback interface that receives an IOResponse status and a flag telling whether new devices
 * were found.
 */
package com.zentaro.framework.line.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface CheckForNewDevicesCallback
{
    public abstract void MethodToCallback(IOResponse status, boolean new_devices_found);
}
