/*
 * Forwards the raw reply bytes of an MNCP response to a CommandCallback, replacing them with null
 * when the transport code is not success; the IOResponse passes through unchanged.
 */
package com.zentaro.framework.dali;

import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class RAWDALICommandCallback implements MNCPItemCallback
{
	private CommandCallback callback;
	
	public RAWDALICommandCallback(CommandCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void MethodToCallback(IOResponse ioresponse, PayloadResponse payloadresponse)
	{
		// payloadresponse and callback are used without checks, so both must be non-null even when
		// the command failed.
		byte[] data = payloadresponse.data;
		
		if(ioresponse.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
			data = null;
		
		this.callback.MethodToCallback(ioresponse, data);
	}
}
