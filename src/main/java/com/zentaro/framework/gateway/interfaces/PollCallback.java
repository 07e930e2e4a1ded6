/*
 * Callback that receives both the transport IOResponse and the PollResponse of a poll.
 */
package com.zentaro.framework.gateway.interfaces;

import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.transport.IOResponse;

public interface PollCallback {
	
	public void MethodToCallback(IOResponse response, PollResponse poll_response);
	
}
