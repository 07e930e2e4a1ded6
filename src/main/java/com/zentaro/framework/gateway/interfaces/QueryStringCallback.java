/*
 * Callback that delivers a queried string value with the transport IOResponse and the
 * DatabaseStatus.
 */
package com.zentaro.framework.gateway.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

public interface QueryStringCallback {
	
	public void MethodToCallback(IOResponse response, 
								 String value,
								 DatabaseStatus status);
	
}
