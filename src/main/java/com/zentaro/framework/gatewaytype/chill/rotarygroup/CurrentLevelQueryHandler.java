package com.zentaro.framework.gatewaytype.chill.rotarygroup;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryCurrentLevelCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

/**
 * Handles the reply to QueryCurrentLevel's device status select. The reply only decides success or
 * failure; the level itself is computed from local data by groupItem. On any failure the level
 * passed on is null.
 */
final class CurrentLevelQueryHandler implements RemoteDatabaseCommandCallback
{
	private final QueryCurrentLevelCallback callback;
	private final RotaryGroupItem groupItem;

/******************************************************************************/
/*                                Construction                                */
/******************************************************************************/
	
	public CurrentLevelQueryHandler(QueryCurrentLevelCallback callback, RotaryGroupItem groupItem)
	{
		this.callback = callback;
		this.groupItem = groupItem;
	}
	
/******************************************************************************/
/*                             Interface methods                              */
/******************************************************************************/
	
	@Override
	public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse ioresponse,
																				DatabasePayloadServer<T> payloadServer,
																				DatabaseStatus databasestatus)
	{
		// Test if the command was successful, if not, pass the unsuccessful
		// response to the original callback
		if(ioresponse.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			callback.MethodToCallback(ioresponse, null, databasestatus);
		}
		// Test if the result is valid. If not, pass this error to the calling
		// method.
		else if(!payloadServer.IsValidPacket())
		{
			// A success code that arrives with an unparsable packet is reported as
			// FAILED_TO_PARSE_RESULT, together with the received database status.
			callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), null, databasestatus);
		}
		// Otherwise, we were successful in the query. Callback with success.
		else
		{
			// The item contains a method of querying the database to calculate
			// the current level. 
			callback.MethodToCallback(new IOResponse(), groupItem.GetCurrentLevel(), databasestatus);
		}
	}
}
