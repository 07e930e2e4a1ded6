package com.zentaro.framework.gatewaytype.chill.control.interfaces;

import com.zentaro.framework.transport.IOResponse;

/**
 * Callback for a refresh from the line.
 */
public interface RefreshFromLineCallback
{
	/**
	 * The only method; the result of the refresh arrives as the transport response.
	 */
	public void MethodToCallback(IOResponse response);
}
