/*
 * Callback that reports a store operation's transport IOResponse and the resulting DatabaseStatus.
 */
package com.zentaro.framework.gateway.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

public interface StoreCallback {
	
	public void MethodToCallback(IOResponse response, 
								 DatabaseStatus status);
	
}
