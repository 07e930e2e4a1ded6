/*
 * Callback that delivers a queried Date together with the transport IOResponse and the
 * DatabaseStatus.
 */
package com.zentaro.framework.gateway.interfaces;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.transport.IOResponse;

import java.util.Date;

public interface QueryDateCallback {
	
	public void MethodToCallback(IOResponse response, 
								 Date date,
								 DatabaseStatus status);
	
}
