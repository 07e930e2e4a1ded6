/*
 * Callback that receives only the IOResponse of a finished gateway operation.
 */
package com.zentaro.framework.gateway.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface GatewayCallback {
	
	public void MethodToCallback(IOResponse response);
	
}
