/*
 * Callback interface that receives an IOResponse together with an int percentage_complete.
 */
package com.zentaro.framework.line.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface PollUpdateFirmwareCallback
{
    public abstract void MethodToCallback(IOResponse response, int percentage_complete);
}
