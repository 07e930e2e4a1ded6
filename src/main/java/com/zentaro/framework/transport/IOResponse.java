package com.zentaro.framework.transport;

import com.zentaro.framework.transport.enums.IOResponseCodes;

/**
 * Class used to encapsulate the response from the gateway
 * @see Gateway
 *
 */
public class IOResponse {
	
	/**
	 * Defaults to the value of COMMAND_SUCCESSFUL
	 */
	public int response_code = 1;
	
	public IOResponse(IOResponseCodes code) {
		SetResponseCode(code);
	}
	
	/**
	 * Leaves response_code at 1, the value of COMMAND_SUCCESSFUL.
	 */
	public IOResponse() {
	}
	
	public int GetResponseCode() {
		return response_code;
	}
	
	public void SetResponseCode(IOResponseCodes code) {
		// Only the integer is stored, so the enum constant itself is not kept.
		response_code = code.GetValue();
	}
}
