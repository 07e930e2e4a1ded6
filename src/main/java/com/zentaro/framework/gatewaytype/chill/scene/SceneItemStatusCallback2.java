/*
 * Passes a group item query result on to a scene item query callback without changing the
 * response. Statuses are merged: SYNCHRONISED from the query keeps the status given at
 * construction, and any other value replaces it.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.interfaces.QueryGroupItemCallback;
import com.zentaro.framework.scene.interfaces.QuerySceneItemCallback;
import com.zentaro.framework.transport.IOResponse;

final class SceneItemStatusCallback2 implements QueryGroupItemCallback
{
	public SceneItemStatusCallback2(QuerySceneItemCallback callback, DatabaseStatus status)
	{
		this.callback = callback;
		this.status = status;
	}
	
	@Override
	public void MethodToCallback(IOResponse response, DatabaseStatus status)
	{
		if(status != DatabaseStatus.SYNCHRONISED)
			this.status = status;
		
		this.callback.MethodToCallback(response, this.status);
	}
	
	private final QuerySceneItemCallback callback;
	private DatabaseStatus status;
}
