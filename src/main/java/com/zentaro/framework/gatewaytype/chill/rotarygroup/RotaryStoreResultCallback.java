/*
 * Adapts the result of a remote database command for a RotaryStoreCallback, passing on only the
 * response and the database status and dropping the payload.
 */
package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.rotarygroup.interfaces.RotaryStoreCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class RotaryStoreResultCallback implements RemoteDatabaseCommandCallback
{
	private final RotaryStoreCallback callback;
	
	public RotaryStoreResultCallback(RotaryStoreCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> result, DatabaseStatus databaseStatus)
	{
		// When the transport succeeded but the payload is unparsable, the code on the same
		// IOResponse object is rewritten to FAILED_TO_PARSE_RESULT. When the transport failed, the
		// payload is not inspected at all.
		if(response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() && !result.IsValidPacket())
			response.SetResponseCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
		
		this.callback.MethodToCallback(response, databaseStatus);
	}
}
