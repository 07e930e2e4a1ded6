/*
 * Receives the gateway response for adding or removing devices in a group item.
 */
package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface GroupItemCallback
{
	public void MethodToCallback(IOResponse gateway_response);
}
