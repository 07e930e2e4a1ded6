/*
 * Callback contract delivering a transport IOResponse with raw reply bytes.
 */
package com.zentaro.framework.dali;

import com.zentaro.framework.transport.IOResponse;

public interface RAWDALICallback {

	void MethodToCallback(IOResponse ioresponse, byte[] data);
	
}
