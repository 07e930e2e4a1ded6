/*
 * Single-method callback interface that receives one IOResponse argument, here named
 * command_started.
 */
package com.zentaro.framework.line.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface DestroyAddressesCallback
{
    public abstract void MethodToCallback(IOResponse command_started);
}
