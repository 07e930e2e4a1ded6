/*
 * Callback that receives only the I/O outcome of a rotary group request.
 */
package com.zentaro.framework.rotarygroup.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface RotaryGroupCallback 
{
    void MethodToCallback(IOResponse response);
}
