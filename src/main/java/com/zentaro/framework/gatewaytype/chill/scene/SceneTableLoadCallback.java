/*
 * Loads the gateway's scene table reply into the shared scene cache. Each returned row whose
 * status column holds true gets a fresh ChillSceneItem with no group. Every cached ID not among
 * those rows is then removed, so the map ends up holding exactly the active scenes. The caller
 * receives all cached items, or an empty array together with the failure.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.database.interfaces.RemoteDatabaseCommandCallback;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.database.DatabasePayloadServer;
import com.zentaro.mncp.database.enums.schema.ChillGateway.tables.Scene;
import com.zentaro.mncp.database.interfaces.DatabaseSchemaEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class SceneTableLoadCallback
  implements RemoteDatabaseCommandCallback
{
  public SceneTableLoadCallback(HashMap<Integer, SceneItem> sceneItemsById, Communication communication, int deviceId, QuerySceneSettingsChangeCallback callback)
  {
    this.sceneItemsById = sceneItemsById;
    this.communication = communication;
    this.deviceId = deviceId;
    this.callback = callback;
  }
  
  @Override
  public final <T extends Enum<T> & DatabaseSchemaEnum> void MethodToCallback(IOResponse response, DatabasePayloadServer<T> server, DatabaseStatus status)
  {
    if (response.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
      this.callback.MethodToCallback(response, new SceneItem[0], status);
    } else if (!server.IsValidPacket()) {
      this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), new SceneItem[0], status);
    } else {
      // The select data is read as a map from row ID to a map from column ID to an entry whose key
      // holds the value. Because the types are raw, a differently shaped reply fails only at run
      // time, with ClassCastException.
      LinkedHashMap selectData = server.GetSelectData();
      int statusColumnId = Scene.ColumnStatus.GetID();
      ArrayList<Integer> activeSceneIds = new ArrayList<>();
      Iterator rowIterator = selectData.entrySet().iterator();
      // Keep only rows whose status column is set
      while (rowIterator.hasNext())
      {
        Map.Entry row = (Map.Entry)rowIterator.next();
        // A row without the status column, or with it set to false, is skipped, and so its ID is
        // later removed from the cache.
        if ((((LinkedHashMap)row.getValue()).containsKey(Integer.valueOf(statusColumnId))) && (((Boolean)((Map.Entry)((LinkedHashMap)row.getValue()).get(Integer.valueOf(statusColumnId))).getKey()).booleanValue()))
        {
          activeSceneIds.add((Integer)row.getKey());
          // An active row always replaces the cached item, even when the ID is already present.
          this.sceneItemsById.put((Integer)row.getKey(), new ChillSceneItem(((Integer)row.getKey()).intValue(), this.deviceId, this.communication, null));
        }
      }
      removeUnlisted(activeSceneIds);
      // Removal has already run, so the array holds only the items for active rows.
      this.callback.MethodToCallback(new IOResponse(), this.sceneItemsById.values().toArray(new SceneItem[this.sceneItemsById.size()]), status);
    }
  }
  
  private QuerySceneSettingsChangeCallback callback;
  private Communication communication;
  private int deviceId;
  /**
   * Uses the iterator's remove so the map can shrink during iteration. Each contains call is a
   * linear scan of the list for every cached ID.
   */
  private void removeUnlisted(ArrayList<Integer> activeSceneIds)
  {
    Iterator<Integer> idIterator = this.sceneItemsById.keySet().iterator();
    while (idIterator.hasNext())
    {
      Integer sceneId = idIterator.next();
      if (!activeSceneIds.contains(sceneId)) {
        idIterator.remove();
      }
    }
  }
  
  private HashMap<Integer, SceneItem> sceneItemsById;
}
