/*
 * Receives the transport response and, when called from ControlResponseCallback, a parsed reply
 * that is non-null only while the response code is still a plain success.
 */
package com.zentaro.framework.control;

import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.control.ControlPayloadResponse;

public interface ControlCallback
{
	public void MethodToCallback(IOResponse response, ControlPayloadResponse control_result);
}
