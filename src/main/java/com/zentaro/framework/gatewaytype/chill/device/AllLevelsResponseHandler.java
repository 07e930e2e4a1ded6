/*
 * Adapts the reply to a remote database command into a QueryAllLevelsCallback result. The reply is
 * reduced to a status response plus the database status, and the payload itself is never passed
 * on.
 */
package com.zentaro.framework.gatewaytype.chill.device;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.device.interfaces.QueryAllLevelsCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class AllLevelsResponseHandler implements RemoteDatabaseCommandCallback
{
	private final QueryAllLevelsCallback callback;

	public AllLevelsResponseHandler(final QueryAllLevelsCallback callback) { this.callback = callback; }

	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(final IOResponse response,
	                                                                            final DatabasePayloadServer<T> server,
	                                                                            final DatabaseStatus db_status)
	{
		// Checks run in order: a failed transport code is passed through unchanged, a successful
		// reply with an invalid packet becomes FAILED_TO_PARSE_RESULT, and anything else is
		// reported as a fresh default IOResponse. db_status is forwarded in every branch.
		if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
			callback.MethodToCallback(response, db_status);
		else if (!server.IsValidPacket())
			callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), db_status);
		else
			callback.MethodToCallback(new IOResponse(), db_status);
	}
}
