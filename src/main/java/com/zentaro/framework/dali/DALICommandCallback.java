/*
 * Turns an MNCP item response into a DALI command result for a CommandCallback. A failed transport
 * code is passed through with no data. Otherwise the payload is parsed as a DALIPayloadResponse,
 * whose mode and error byte choose the code set on a fresh IOResponse, which is sent along with
 * the parsed data.
 */
package com.zentaro.framework.dali;

import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.sci.DALIPayloadResponse;

public class DALICommandCallback implements MNCPItemCallback
{
	private CommandCallback callback;
	
	public DALICommandCallback(CommandCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void MethodToCallback(IOResponse ioresponse, PayloadResponse payloadresponse)
	{
		// With no callback set, the response is dropped without being parsed.
		if(this.callback != null)
		{
			byte[] data = null;
			
			if(ioresponse.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
				this.callback.MethodToCallback(ioresponse, null);
			else
			{
				IOResponse response = new IOResponse();
				DALIPayloadResponse dalipayloadresponse = new DALIPayloadResponse();
				
				boolean success = dalipayloadresponse.SetResponsePayload(payloadresponse.data);
				
				// Data is read before the success check and cleared when parsing failed, so a
				// parse failure always arrives with null data.
				data = dalipayloadresponse.GetData();
				
				if(!success)
				{
					data = null;
					response.SetResponseCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
				}
				else
				{
					// mode 1: no answer, mode 7: error report, mode 5: interface error
					if(dalipayloadresponse.GetMode() == 1)
						response.SetResponseCode(IOResponseCodes.NO_ANSWER);
					else if(dalipayloadresponse.GetMode() == 7)
					{
						// The third data byte holds the error code. Java bytes are signed, so case
						// -1 matches 0xFF. Error reports still forward their data.
						switch(dalipayloadresponse.GetData()[2])
						{
							case 1:
								response.SetResponseCode(IOResponseCodes.CHECKSUM_ERROR);
								
								break;
							case -1:
								response.SetResponseCode(IOResponseCodes.LINE_LOCKED);
								
								break;
							case 3:
								response.SetResponseCode(IOResponseCodes.TRASH_RECEIVED);
								
								break;
							case 2:
								response.SetResponseCode(IOResponseCodes.SHORT_DETECTED);
								
								break;
							default:
								response.SetResponseCode(IOResponseCodes.UNKNOWN_ERROR);
								
								break;
						}
					}
					else if(dalipayloadresponse.GetMode() == 5)
					{
						response.SetResponseCode(IOResponseCodes.UNKNOWN_ERROR);
					}
					
				}
				
				// Modes other than 1, 5 and 7 set no code on the new IOResponse, and the original
				// ioresponse is not forwarded on this path.
				this.callback.MethodToCallback(response, data);
			}
		}
	}

}
