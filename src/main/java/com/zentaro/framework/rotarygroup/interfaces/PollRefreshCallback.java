/*
 * Callback that receives the I/O outcome of a poll refresh together with the poll response.
 */
package com.zentaro.framework.rotarygroup.interfaces;

import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.transport.IOResponse;

public interface PollRefreshCallback
{
    void MethodToCallback(IOResponse response, PollResponse poll_response);
}
