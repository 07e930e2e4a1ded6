/*
 * Parses a control reply into a ControlPayloadResponse and maps the gateway's blocking and
 * addressing error codes onto transport response codes before calling the caller's
 * ControlCallback. The parsed result is passed only when the transport succeeded, the packet
 * parsed, and its code is outside the mapped groups. Otherwise it is null, and the response code
 * tells why.
 */
package com.zentaro.framework.control;

import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

final class ControlResponseCallback implements MNCPItemCallback
{
	private ControlCallback callback;
	
	public ControlResponseCallback(ControlCallback _control_callback)
	{
		this.callback = _control_callback;
	}
	
	@Override
	public final void MethodToCallback(IOResponse response, PayloadResponse payload_response)
	{
		// The payload is parsed before the success check, so payload_response must be non-null
		// even when the transport failed.
		ControlPayloadResponse control_result = new ControlPayloadResponse(payload_response.data);
		
		if (response.response_code == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			// A successful transfer whose packet does not parse is reported as
			// FAILED_TO_PARSE_RESULT.
			if (control_result.valid_packet == false)
			{
				response.SetResponseCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
				control_result = null;
			}
			else
			{
				// Plain startup or bootloader blocks become GATEWAY_LOCKED, while their DALI-short
				// variants are checked next and become SHORT_DETECTED instead.
				if (control_result.GetResponseCode() == ResponseCodeType.BLOCKED_BY_STARTUP.GetValue() ||
					control_result.GetResponseCode() == ResponseCodeType.BLOCKED_BY_BOOTLOADER.GetValue())
				{
					response.SetResponseCode(IOResponseCodes.GATEWAY_LOCKED);
					control_result = null;
				}
				else if (control_result.GetResponseCode() == ResponseCodeType.BLOCKED_BY_STARTUP_DALI_SHORT.GetValue() ||
					control_result.GetResponseCode() == ResponseCodeType.BLOCKED_BY_BOOTLOADER_DALI_SHORT.GetValue())
				{
					response.SetResponseCode(IOResponseCodes.SHORT_DETECTED);
					control_result = null;
				}
				else if (control_result.GetResponseCode() == ResponseCodeType.BLOCKED.GetValue())
				{
					response.SetResponseCode(IOResponseCodes.LINE_LOCKED);
					control_result = null;
				}
				else if (control_result.GetResponseCode() == ResponseCodeType.INVALID_DATA_ADDRESS.GetValue() ||
					control_result.GetResponseCode() == ResponseCodeType.INVALID_TARGET_ADDRESS.GetValue() ||
					control_result.GetResponseCode() == ResponseCodeType.MISSING_SOURCE_DEVICE.GetValue() ||
					control_result.GetResponseCode() == ResponseCodeType.MISSING_DESTINATION_DEVICE.GetValue() ||
					control_result.GetResponseCode() == ResponseCodeType.INVALID_MEMBERSHIP.GetValue())
				{
					response.SetResponseCode(IOResponseCodes.DEVICES_CHANGED);
					control_result = null;
				}
			}
		}
		else
		{
			control_result = null;
		}
		
		// The incoming response object is changed in place by SetResponseCode, so the mapped code
		// is also what any other holder of that object sees.
		this.callback.MethodToCallback(response, control_result);
	}
}
