package com.zentaro.framework.transport;

import com.zentaro.framework.mncp.PayloadResponse;

/**
 * Interface that should not be used by an enduser
 *
 */
public interface TransportCallback {

	/**
	 * 
	 * @param response
	 * @param payload
	 */
	public void MethodToCallback(IOResponse response, PayloadResponse payload);
	
}
