/*
 * Callback interface that receives an IOResponse together with an int named selected.
 */
package com.zentaro.framework.line.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface IsSelectedCallback
{
    public abstract void MethodToCallback(IOResponse response, int selected);
}
