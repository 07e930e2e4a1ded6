/*
 * Receives only the gateway response of a group operation such as RemoveGroup.
 */
package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface GroupCallback
{
	public void MethodToCallback(IOResponse gateway_response);
}
