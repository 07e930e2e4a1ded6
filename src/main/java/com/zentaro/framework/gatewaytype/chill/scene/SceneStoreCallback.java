/*
 * Converts the result of a remote database store command into a StoreSceneItemCallback call. A
 * failed response is passed through, an invalid packet becomes FAILED_TO_PARSE_RESULT, and
 * otherwise a new IOResponse from the no-argument constructor is sent. The database status is
 * forwarded unchanged in all three cases.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.scene.interfaces.StoreSceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

final class SceneStoreCallback implements RemoteDatabaseCommandCallback
{
	public SceneStoreCallback(StoreSceneItemCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> packet, DatabaseStatus status)
	{
		// The response code is checked before the packet, so a failed command reports its own
		// response even when the packet is invalid.
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
            callback.MethodToCallback(response, status);
        else if(packet.IsValidPacket() == false)
            callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), status);
		else
			callback.MethodToCallback(new IOResponse(), status);
	}
	
	private final StoreSceneItemCallback callback;
}
