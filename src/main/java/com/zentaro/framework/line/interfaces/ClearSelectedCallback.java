/*
 * Single-method callback interface that receives one IOResponse argument.
 */
package com.zentaro.framework.line.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface ClearSelectedCallback
{
    public abstract void MethodToCallback(IOResponse response);
}
