/*
 * Single-method callback interface that hands an IOResponse back to its caller.
 */
package com.zentaro.framework.gatewaytype.chill.control.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface PollCompletedCallback
{
	public void MethodToCallback(IOResponse response);
}
