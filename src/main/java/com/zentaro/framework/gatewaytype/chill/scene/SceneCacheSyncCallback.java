/*
 * Runs after a group settings query and brings the in-memory scene cache in line with the scene
 * IDs read from the local database, reporting which scenes changed. Inside one local database
 * transaction it rebuilds a ChillSceneItem for every listed ID and marks the IDs that are new. It
 * then compares each earlier snapshot with the rebuilt item and evicts cached IDs that are no
 * longer listed. The transaction is completed even if a step throws. After that, the group's
 * scenes are refreshed and the changed items go to the QuerySceneSettingsChangeCallback.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.database.LocalDatabaseHandler;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupSettingsChangeCallback;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class SceneCacheSyncCallback
  implements QueryGroupSettingsChangeCallback
{
  /**
   * sceneItemsById is the caller's map and is changed in place. remoteSettings and remoteSceneIds
   * are only read here.
   */
  public SceneCacheSyncCallback(QuerySceneSettingsChangeCallback callback, Communication communication, int deviceId, Group group, Scene scene, HashMap<Integer, SceneItem> sceneItemsById, HashMap<Integer, SceneSnapshot> remoteSettings, ArrayList<Integer> remoteSceneIds)
  {
    this.callback = callback;
    this.communication = communication;
    this.deviceId = deviceId;
    this.group = group;
    this.scene = scene;
    this.sceneItemsById = sceneItemsById;
    this.remoteSettings = remoteSettings;
    this.remoteSceneIds = remoteSceneIds;
  }
  
  @Override
  public final void MethodToCallback(IOResponse response, GroupItem[] groupItems, DatabaseStatus status)
  {
    if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
      this.callback.MethodToCallback(response, new SceneItem[0], status);
    } else if (status == DatabaseStatus.OUT_OF_SYNC) {
      this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), new SceneItem[0], status);
    } else {
      LocalDatabaseHandler localDatabaseHandler = this.communication.Database().GetLocalDatabaseHandler();
      int transaction = localDatabaseHandler.StartTransaction();
      try
      {
        // Rebuild the items for every scene known to the database; new scenes count as changed
        Iterator<Integer> remoteIdIterator = this.remoteSceneIds.iterator();
        while (remoteIdIterator.hasNext())
        {
          Integer sceneId = remoteIdIterator.next();
          boolean isNewScene = !this.sceneItemsById.containsKey(sceneId);
          // The item is replaced even when the ID was already cached. Later lookups therefore see
          // the freshly built item, not the one the snapshot was taken from.
          this.sceneItemsById.put(sceneId, new ChillSceneItem(sceneId.intValue(), this.deviceId, this.communication, this.group));
          if (isNewScene) {
            this.resultItems.add(this.sceneItemsById.get(sceneId));
          }
        }
        // Scenes whose settings differ from the earlier snapshot count as changed
        Iterator<Map.Entry<Integer, SceneSnapshot>> settingsIterator = this.remoteSettings.entrySet().iterator();
        while (settingsIterator.hasNext())
        {
          Map.Entry<Integer, SceneSnapshot> entry = settingsIterator.next();
          // Example: if the snapshot for scene 3 no longer matches the rebuilt item, scene 3 is
          // added, unless it was already added as new. The contains check keeps each item listed
          // once.
          if ((!SceneSnapshot.matches(entry.getValue(), this.sceneItemsById.get(entry.getKey()))) && (!this.resultItems.contains(this.sceneItemsById.get(entry.getKey())))) {
            this.resultItems.add(this.sceneItemsById.get(entry.getKey()));
          }
        }
        // Scenes no longer in the database are reported and dropped from the cache
        Iterator<Integer> cachedIdIterator = this.sceneItemsById.keySet().iterator();
        while (cachedIdIterator.hasNext())
        {
          Integer sceneId = cachedIdIterator.next();
          // Removal goes through the iterator, because removing from the map directly while
          // iterating its key set would throw ConcurrentModificationException.
          if (!this.remoteSceneIds.contains(sceneId))
          {
            if (!this.resultItems.contains(this.sceneItemsById.get(sceneId))) {
              this.resultItems.add(this.sceneItemsById.get(sceneId));
            }
            // DeleteFromCache is called while the entry is still in the map, so the item can still
            // be looked up by ID.
            this.sceneItemsById.get(sceneId).DeleteFromCache();
            cachedIdIterator.remove();
          }
        }
      }
      finally
      {
        localDatabaseHandler.CompleteTransaction(transaction);
      }
      // UpdateScenes runs only on the success path, after the transaction has been completed.
      this.group.UpdateScenes(this.scene);
      this.callback.MethodToCallback(new IOResponse(), this.resultItems.toArray(new SceneItem[this.resultItems.size()]), status);
    }
  }
  
  private final QuerySceneSettingsChangeCallback callback;
  private final Communication communication;
  private final int deviceId;
  private final Group group;
  private final ArrayList<Integer> remoteSceneIds;
  private final HashMap<Integer, SceneSnapshot> remoteSettings;
  /**
   * This list is not cleared between calls, so a second reply to the same instance would add to
   * the earlier results.
   */
  private ArrayList<SceneItem> resultItems = new ArrayList<>();
  private final Scene scene;
  private final HashMap<Integer, SceneItem> sceneItemsById;
}
