/*
 * Callback interface that receives an IOResponse together with an int named trigger.
 */
package com.zentaro.framework.line.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface TriggerOnSelectedCallback
{
    public abstract void MethodToCallback(IOResponse response, int trigger);
}
