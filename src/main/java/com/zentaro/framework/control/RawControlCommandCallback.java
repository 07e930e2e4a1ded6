/*
 * Hands the raw reply bytes of a control command to the caller's RawControlCallback. When the
 * transport response is not successful the bytes are replaced with null, and the response code is
 * passed on as received.
 */
package com.zentaro.framework.control;

import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class RawControlCommandCallback implements MNCPItemCallback
{
	private RawControlCallback callback;
	
	public RawControlCommandCallback(RawControlCallback _callback)
	{
		this.callback = _callback;
	}
	
	@Override
	public void MethodToCallback(IOResponse response, PayloadResponse payload_response)
	{
		// The data is read before the success check, so payload_response must be non-null even on
		// failure.
		byte[] data = payload_response.data;
		
		if (response.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			data = null;
		}
		
		this.callback.MethodToCallback(response, data);
	}
}
