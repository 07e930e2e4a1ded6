package com.zentaro.framework.gatewaytype.chill.ackmewifi.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface WifiDownloadCallback {
	
	/**
	 * Checked before acting on a module reply; true ends the download with COMMAND_TIMEOUT.
	 */
	public boolean HasTimedOut();
	
	public void WifiCallback(IOResponse response);

}
