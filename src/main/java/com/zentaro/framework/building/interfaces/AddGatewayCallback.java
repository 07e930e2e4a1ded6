/*
 * Receives the result of adding a gateway: a response code plus the gateway, or null when none is
 * returned.
 */
package com.zentaro.framework.building.interfaces;

import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.transport.IOResponse;

public interface AddGatewayCallback
{
	public void MethodToCallback(IOResponse response, Gateway gateway);
}
