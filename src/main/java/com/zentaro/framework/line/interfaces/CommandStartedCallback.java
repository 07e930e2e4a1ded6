/*
 * Single-method callback interface whose one method takes an IOResponse named command_started.
 */
package com.zentaro.framework.line.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface CommandStartedCallback
{
    public abstract void MethodToCallback(IOResponse command_started);
}
