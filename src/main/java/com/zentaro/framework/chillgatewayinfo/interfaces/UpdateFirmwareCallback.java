/*
 * Receives a firmware update's response and whether the update was acknowledged.
 */
package com.zentaro.framework.chillgatewayinfo.interfaces;

import com.zentaro.framework.transport.IOResponse;

public interface UpdateFirmwareCallback
{
	public void MethodToCallback(IOResponse response, boolean ack);
}
