/*
 * Handles the gateway's table-status reply and chooses how to refresh the scene cache. If the
 * Scene table is missing from the reply, or the gateway's commit counter differs from the local
 * one, it selects every Scene column from the gateway and lets SceneSnapshotCallback continue. If
 * the counters match, it snapshots the cached items, reads the scene IDs from the local database
 * and starts a group settings query whose reply goes to SceneCacheSyncCallback. If either next
 * step fails to start, UNKNOWN_ERROR is reported with no items.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadClient;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.ChillGatewaySchema;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.HashMap;
import java.util.LinkedHashMap;

final class SceneDatabaseQueryCallback
  implements RemoteDatabaseCommandCallback
{
  public SceneDatabaseQueryCallback(QuerySceneSettingsChangeCallback callback, Communication communication, int deviceId, Group group, Scene scene, HashMap<Integer, SceneItem> sceneItemsById)
  {
    this.callback = callback;
    this.communication = communication;
    this.deviceId = deviceId;
    this.group = group;
    this.scene = scene;
    this.sceneItemsById = sceneItemsById;
  }
  
  @Override
  public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> server, DatabaseStatus status)
  {
    if (response.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
      this.callback.MethodToCallback(response, new SceneItem[0], status);
    } else if (!server.IsValidPacket()) {
      this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new SceneItem[0], status);
    } else {
      LinkedHashMap<Integer, int[]> tableStatus = server.GetTableStatusData();
      // The local scene table is current only if its commit counter equals the gateway's
      boolean upToDate = false;
      // A missing Scene entry leaves upToDate false, which forces a full reload.
      if (tableStatus.containsKey(sceneSchema.GetIndex()))
      {
        int[] remoteCounters = tableStatus.get(sceneSchema.GetIndex());
        int[] localCounters = this.communication.Database().GetCommitCounters(sceneSchema);
        // Only the first counter in each array is compared. For example, remote 42 against local
        // 41 leads to the reload branch.
        upToDate = remoteCounters[0] == localCounters[0];
      }
      if (!upToDate)
      {
        // False from DatabaseCommand is reported at once as UNKNOWN_ERROR with no items.
        if (!this.communication.Database().DatabaseCommand(new DatabasePayloadClient<ChillGatewaySchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene>().Select(sceneSchema, com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene.AllColumns, 65535), new SceneSnapshotCallback(this.callback, this.communication, this.deviceId, this.group, this.scene, this.sceneItemsById))) {
          this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new SceneItem[0], status);
        }
      }
      else
      {
        // The snapshot is taken before SceneCacheSyncCallback rebuilds the items, so it holds the
        // old settings to compare against.
        HashMap<Integer, SceneSnapshot> snapshot = SceneSnapshotCallback.takeSnapshot(this.sceneItemsById.values(), this.communication.Database().GetLocalDatabaseHandler());
        SceneCacheSyncCallback localSceneCacheSyncCallback = new SceneCacheSyncCallback(this.callback, this.communication, this.deviceId, this.group, this.scene, this.sceneItemsById, snapshot, ChillScene.GetSceneIDs(this.communication.Database()));
        // The cache sync happens only inside this group query's reply, and false means the query
        // did not start.
        if (!this.group.QuerySettingsChange(localSceneCacheSyncCallback)) {
          this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new SceneItem[0], status);
        }
      }
    }
  }
  
  /**
   * The Scene table key, used both for the status lookup and for the local commit counters.
   */
  private static final ChillGatewaySchema sceneSchema = ChillGatewaySchema.Scene;
  private final QuerySceneSettingsChangeCallback callback;
  private final Communication communication;
  private final int deviceId;
  private final Group group;
  private final Scene scene;
  private final HashMap<Integer, SceneItem> sceneItemsById;
}
