/*
 * Single-method callback interface that receives an IOResponse when invoked.
 */
package com.zentaro.framework.gatewaytype.chill.control.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface PollStartedCallback
{
	public void MethodToCallback(IOResponse response);
}
