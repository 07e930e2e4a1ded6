/*
 * Callback interface that receives an IOResponse together with the PollResponse type from the
 * gateway package.
 */
package com.zentaro.framework.line.interfaces;

import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.transport.IOResponse;

public interface PollLineCallback
{
    public abstract void MethodToCallback(IOResponse response, PollResponse poll_response);
}
