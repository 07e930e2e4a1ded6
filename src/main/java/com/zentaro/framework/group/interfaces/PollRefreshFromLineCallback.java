/*
 * Receives the transport response and the poll result produced by a group poll refresh.
 */
package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.transport.IOResponse;

public interface PollRefreshFromLineCallback
{
	public void MethodToCallback(IOResponse response, PollResponse poll_response);
}
