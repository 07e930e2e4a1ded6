/*
 * Turns the reply to a single-device Status select into a QueryCurrentLevelCallback result. The
 * level handed back is always taken from device_item.GetCurrentLevel() at callback time, even when
 * the command failed.
 */
package com.zentaro.framework.gatewaytype.chill.device;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.device.interfaces.QueryCurrentLevelCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class CurrentLevelResponseHandler implements RemoteDatabaseCommandCallback
{
	private QueryCurrentLevelCallback callback;
	private DeviceItem device_item;

	public CurrentLevelResponseHandler(final QueryCurrentLevelCallback callback,
	                                   final DeviceItem device_item)
	{
		this.callback = callback;
		this.device_item = device_item;
	}

	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(final IOResponse response,
                                                                              final DatabasePayloadServer<T> server,
                                                                              final DatabaseStatus db_status)
	{
		// Only a successful reply with an invalid packet is rewritten to FAILED_TO_PARSE_RESULT.
		// Failures and valid replies pass their own response through, and db_status is forwarded
		// in both branches.
		if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() && !server.IsValidPacket())
			callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), device_item.GetCurrentLevel(), db_status);
		else
			callback.MethodToCallback(response, device_item.GetCurrentLevel(), db_status);
	}
}
