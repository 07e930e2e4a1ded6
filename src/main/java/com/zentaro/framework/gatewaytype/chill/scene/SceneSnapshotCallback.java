/*
 * Handles the answer to a remote database command for scenes. At construction it snapshots every
 * scene item in the given map. When the answer is successful, valid and not OUT_OF_SYNC, it starts
 * a group settings refresh through SceneCacheSyncCallback. That callback receives the snapshots
 * and the scene IDs, so the state from before the command is available to it. Each failure path
 * reports an empty SceneItem array with the received status.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.LocalDatabaseHandler;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.Collection;
import java.util.HashMap;

final class SceneSnapshotCallback implements RemoteDatabaseCommandCallback
{
	public SceneSnapshotCallback(QuerySceneSettingsChangeCallback callback, Communication communication, int sceneID, Group group, Scene scene, HashMap<Integer, SceneItem> sceneItems)
	{
		this.callback = callback;
		this.communication = communication;
		this.sceneID = sceneID;
		this.group = group;
		this.scene = scene;
		this.sceneItems = sceneItems;
		// The snapshot is taken when this callback is built, before the command's answer arrives,
		// and it covers whatever sceneItems holds at that moment.
		this.snapshots = takeSnapshot(this.sceneItems.values(), this.communication.Database().GetLocalDatabaseHandler());
	}
	
	@Override
	public <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> packet, DatabaseStatus status)
	{
		// The checks run in order. A failed response wins over an invalid packet, and an invalid
		// packet wins over an OUT_OF_SYNC status.
		if(response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        	callback.MethodToCallback(response, new SceneItem[0], status);
        else if(packet.IsValidPacket() == false)
        	callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new SceneItem[0], status);
        else if(status == DatabaseStatus.OUT_OF_SYNC)
        	callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new SceneItem[0], status);
        else
        {
        	// The scene IDs are read from the database now, when the answer arrives, not at
        	// construction.
        	if(group.QuerySettingsChange(new SceneCacheSyncCallback(callback, communication, sceneID, group, scene, sceneItems, snapshots, ChillScene.GetSceneIDs(communication.Database()))) == false)
        		callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new SceneItem[0], status);
        }
	}
	
	/**
	 * Builds a map of snapshots keyed by item ID; if two items share an ID, the later one replaces
	 * the earlier. The reads run inside a local database transaction, and the finally block
	 * completes it even if a getter throws, in which case the exception propagates and nothing is
	 * returned.
	 */
	protected static HashMap<Integer, SceneSnapshot> takeSnapshot(Collection<SceneItem> items, LocalDatabaseHandler database)
	{
		HashMap<Integer, SceneSnapshot> snapshot = null;
		int id = database.StartTransaction();
		
		try
		{
			snapshot = new HashMap<Integer, SceneSnapshot>();
			
			for(SceneItem i : items)
			{
				SceneSnapshot s = new SceneSnapshot();
				
				s.label = i.GetSceneLabel();
				s.deviceLevels = i.GetDeviceSceneLevel();
				s.id = i.GetID();
				s.iconId = i.GetIconID();
				snapshot.put(i.GetID(), s);
			}
		}
		finally
		{
			database.CompleteTransaction(id);
		}
		
		return snapshot;
	}
	
	private final QuerySceneSettingsChangeCallback callback;
	private final Communication communication;
	private final int sceneID;
	private final Group group;
	private final Scene scene;
	private final HashMap<Integer, SceneItem> sceneItems;
	private final HashMap<Integer, SceneSnapshot> snapshots;
}
