/*
 * Turns a database command reply into a levels-query result. A failed response is passed through
 * unchanged, an invalid packet becomes FAILED_TO_PARSE_RESULT, and otherwise a default IOResponse
 * with no payload data is sent. Its callback type is the one RotaryGroupChangeDetector implements,
 * so pairing the two lets the detector compare levels once the command finishes.
 */
package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.rotarygroup.interfaces.QueryRotaryGroupLevelsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class RotaryGroupLevelsHandler implements RemoteDatabaseCommandCallback
{
	private final QueryRotaryGroupLevelsCallback callback;

	public RotaryGroupLevelsHandler(QueryRotaryGroupLevelsCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(com.zentaro.framework.transport.IOResponse response, com.zentaro.mncp.database.DatabasePayloadServer<T> serverPayload, DatabaseStatus status)
	{
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			this.callback.MethodToCallback(response, status);
		}
		else if(!serverPayload.IsValidPacket())
		{
			this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), status);
		}
		else
		{
			// The packet's contents are not read here; the callback learns only whether the
			// command went through and what the database status was.
			this.callback.MethodToCallback(new IOResponse(), status);
		}
	}
}
