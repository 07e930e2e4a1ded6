/*
 * Receives a firmware query's response and the firmware version as raw bytes.
 */
package com.zentaro.framework.chillgatewayinfo.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface QueryFirmwareCallback
{
	public void MethodToCallback(IOResponse response, byte[] version);
}
