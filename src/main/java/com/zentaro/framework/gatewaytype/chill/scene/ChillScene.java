/*
 * Manages the scenes of one Chill gateway line. It builds ChillSceneItem entries from the local
 * copy of the Scene table, and turns scene operations into gateway control commands or remote
 * database queries whose outcomes arrive through callback objects. The inherited scene_list map,
 * keyed by scene ID, is handed to several of those callbacks, so they work on the same entries.
 * Line refreshes go through a RefreshFromLine helper built on the control channel.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.Database;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.gatewaytype.chill.control.RefreshFromLine;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshFromLineCallback;
import com.zentaro.framework.gatewaytype.chill.control.interfaces.RefreshLine;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.PollRefreshFromLineCallback;
import com.zentaro.framework.scene.interfaces.QuerySceneCallback;
import com.zentaro.framework.scene.interfaces.QuerySceneItemCallback;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.scene.interfaces.SceneCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.ResponseCodeType;
import com.zentaro.mncp.control.enums.TargetType;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Device;

import java.util.ArrayList;
import java.util.Map;

public class ChillScene extends Scene
{
	private RefreshFromLine refresher;
	protected final Group group;
	
	public ChillScene(Communication communication, int line_ID, Group group)
	{
		super(communication, line_ID);
		
		this.group = group;
		
		refresher = new RefreshFromLine(communication.Control());
		
		// The inherited map is emptied so that only qualifying scenes remain. The group is told
		// about the scenes only after the map is filled, so it sees the full list.
		scene_list.clear();
		
		for(int scene_id : ChillScene.GetSceneIDs(this.communication.Database()))
			scene_list.put(scene_id, new ChillSceneItem(scene_id, this.line_ID, this.communication, this.group));
		
		this.group.UpdateScenes(this);
	}
	
	@Override
	public boolean CreateScene(String label, GroupItem group, SceneCallback callback)
	{
		if(group == null)
			return false;
		
		// Starts scene creation for the chosen DALI group. The status callback gets the group ID
		// and the success, in-progress and completed codes. The label waits in the result callback
		// until the outcome is delivered through these callbacks.
		return communication.Control().ControlCommand(new ControlPayloadCommand(OperationType.START, CommandType.CREATE_SCENE, new ControlPayloadValidateTarget(TargetType.SINGLE_DALI_GROUP, group.GetID()), 0xFF), new CreateSceneStatusCallback(group.GetID(), ResponseCodeType.SUCCESS, ResponseCodeType.IN_PROGRESS, ResponseCodeType.COMPLETED, new CreateSceneResultCallback(label, this, callback), communication.Control()));
	}
	
	protected static ArrayList<Integer> GetSceneIDs(Database database)
	{
		// All reads happen inside a local transaction, and the finally block completes it even
		// when a lookup throws.
		int transaction_id = database.GetLocalDatabaseHandler().StartTransaction();
		
		try
		{
			ArrayList<Integer> scene_list = new ArrayList<Integer>();
			
			com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene column = com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene.ColumnStatus;
			
			// Checks scene indices 0 to 15 with one local row lookup each. A row is skipped when
			// it is missing, has no status column, or has a status that does not parse as a
			// number.
			for(int i = 0; i < 16; i++)
			{
				Map<Integer, Map<String, String>> table_result = database.GetLocalIntIndex(ChillGatewaySchema.Scene, column, i);
				
				if(table_result.containsKey(i))
				{
					if(table_result.get(i).containsKey(column.name()))
					{
						// A status of 3 lists the scene; a status of 2 leaves it out.
						Long result = MacoStringHandler.StringToLong(table_result.get(i).get(column.name()));
						
						if(result == null)
							continue;
						
						// only scenes whose status has bit 0 set are listed
						if((result & 1L) != 0)
							scene_list.add(i);
					}
				}
			}
			
			return scene_list;
		}
		finally
		{
			database.GetLocalDatabaseHandler().CompleteTransaction(transaction_id);
		}
	}
	
	@Override
	public boolean PollRefreshFromLine(final PollRefreshFromLineCallback callback)
	{
		// Answers at once on the caller's thread, with a fresh IOResponse and the refresher's
		// current poll response, and always returns true.
		callback.MethodToCallback(new IOResponse(), refresher.GetPollResponse());
		
		return true;
	}
	
	@Override
	public boolean QuerySceneList(final QuerySceneSettingsChangeCallback callback)
	{
		// Selects the status column of the gateway's Scene table. The load callback receives the
		// shared scene_list, the communication object and the line ID.
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene>().Select(ChillGatewaySchema.Scene, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene.ColumnStatus, 0xFFFF), new SceneTableLoadCallback(scene_list, communication, line_ID, callback));
	}
	
	@Override
	public boolean QuerySceneStatus(final QuerySceneCallback callback)
	{
		// Queries the Device table status column. The anonymous adapter forwards only the response
		// and the database status.
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, Device>().Select(ChillGatewaySchema.Device, Device.Status, 0xFFFF), new SceneDatabaseWriteCallback(new QuerySceneItemCallback() {
			
			@Override
			public final void MethodToCallback(IOResponse response, DatabaseStatus database_status)
			{
				callback.MethodToCallback(response, database_status);
			}
		}));
	}
	
	@Override
	public boolean QuerySceneStatusChange(final QuerySceneSettingsChangeCallback callback)
	{
		// Reuses the device status query, wrapping the caller's callback in a check against the
		// shared scene_list.
		return this.QuerySceneStatus(new SceneStatusCheckCallback(callback, this.scene_list));
	}
	
	@Override
	public boolean QuerySettingsChange(final QuerySceneSettingsChangeCallback callback)
	{
		// Asks for the Scene table status. The query callback is given this manager, the group and
		// the shared scene_list.
		return communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene>().TableStatus(ChillGatewaySchema.Scene, 0), new SceneDatabaseQueryCallback(callback, communication, line_ID, group, this, scene_list));
	}
	
	@Override
	public boolean RefreshFromLine(final SceneCallback callback)
	{
		final ChillScene chill_scene = this;
		
		// The refresher drives the work: it calls QuerySettingschange with its own callback. The
		// second callback relays the refresher's response to the caller.
		return this.refresher.StartRefresh(new RefreshLine() {
			
			@Override
			public final void QuerySettingschange(final RefreshFromLineCallback refresh_callback)
			{
				chill_scene.QuerySettingsChange(new QuerySceneSettingsChangeCallback() {
					
					@Override
					public final void MethodToCallback(IOResponse response, SceneItem[] scenes, DatabaseStatus database_status)
					{
						// Scenes and database status are dropped here; the refresher sees only the
						// response.
						refresh_callback.MethodToCallback(response);
					}
				});
			}
		}, new RefreshFromLineCallback() {
			
			@Override
			public final void MethodToCallback(IOResponse response)
			{
				callback.MethodToCallback(response);
			}
		});
	}
	
	@Override
	public boolean RemoveScene(SceneItem scene, SceneCallback callback)
	{
		// Starts removal for the scene's target group and scene ID. A matching POLL command with
		// the same target and ID is built up front, so the handler can poll for completion once
		// the gateway accepts the start.
		return communication.Control().ControlCommand(new ControlPayloadCommand(OperationType.START, CommandType.REMOVE_SCENE, new ControlPayloadValidateTarget(TargetType.SINGLE_DALI_GROUP, scene.GetTargetGroupID()), scene.GetID()), new RemoveSceneResponseHandler(new ControlPayloadCommand(OperationType.POLL, CommandType.REMOVE_SCENE, new ControlPayloadValidateTarget(TargetType.SINGLE_DALI_GROUP, scene.GetTargetGroupID()), scene.GetID()), ResponseCodeType.SUCCESS, ResponseCodeType.IN_PROGRESS, ResponseCodeType.COMPLETED, new SceneSettingsCallback(this, callback), communication.Control()));
	}
}
