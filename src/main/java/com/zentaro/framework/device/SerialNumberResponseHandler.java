/*
 * Adapts the remote reply to a serial number query into a QuerySerialNumberCallback call. The
 * serial is not read from the reply payload; on success it comes from device.GetSerialNumber,
 * which reads the local index and returns an empty array when the stored value is missing or not a
 * number.
 */
package com.zentaro.framework.device;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.interfaces.QuerySerialNumberCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class SerialNumberResponseHandler implements RemoteDatabaseCommandCallback
{
	private DALIDevice device;
	private final QuerySerialNumberCallback callback;

	public SerialNumberResponseHandler(DALIDevice device, QuerySerialNumberCallback callback)
	{
		this.device = device;
		this.callback = callback;
	}

	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> remote_payload, DatabaseStatus cache_status)
	{
		// Checks run in this order: a non-success code is forwarded unchanged, then an invalid
		// packet becomes FAILED_TO_PARSE_RESULT, and only after both pass is the serial read; the
		// cache status is forwarded in every case.
		if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
			callback.MethodToCallback(response, null, cache_status);
		else if (!remote_payload.IsValidPacket())
			callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null, cache_status);
		else
			callback.MethodToCallback(new IOResponse(), device.GetSerialNumber(), cache_status);
	}
}
