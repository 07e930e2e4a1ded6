/*
 * Reports which cached scene items changed status across one scene query. The constructor records
 * each item's status by ID. When the reply arrives, the items whose status now differs are
 * collected and passed on. A failed reply is passed on with an empty array.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.enums.SceneStatus;
import com.zentaro.framework.scene.interfaces.QuerySceneCallback;
import com.zentaro.framework.scene.interfaces.QuerySceneSettingsChangeCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class SceneStatusCheckCallback
  implements QuerySceneCallback
{
  public SceneStatusCheckCallback(QuerySceneSettingsChangeCallback callback, HashMap<Integer, SceneItem> sceneItemsById)
  {
    this.callback = callback;
    this.sceneItemsById = sceneItemsById;
    // The baseline is the status at construction time, so this object must be built before the
    // query runs.
    Iterator<SceneItem> itemIterator = sceneItemsById.values().iterator();
    while (itemIterator.hasNext())
    {
      SceneItem sceneItem = itemIterator.next();
      this.initialStatuses.put(sceneItem.GetID(), sceneItem.GetSceneStatus());
    }
  }
  
  @Override
  public final void MethodToCallback(IOResponse response, DatabaseStatus status)
  {
    if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
    {
      Iterator<SceneItem> itemIterator = this.sceneItemsById.values().iterator();
      while (itemIterator.hasNext())
      {
        SceneItem sceneItem = itemIterator.next();
        // Items added to the map after construction have no baseline and are never reported. For
        // example, scene 5 changing status is reported, but a newly added scene 9 is not.
        if ((this.initialStatuses.containsKey(sceneItem.GetID())) && (sceneItem.GetSceneStatus() != this.initialStatuses.get(sceneItem.GetID()))) {
          this.changedItems.add(sceneItem);
        }
      }
    }
    this.callback.MethodToCallback(response, this.changedItems.toArray(new SceneItem[this.changedItems.size()]), status);
  }
  
  private QuerySceneSettingsChangeCallback callback;
  private HashMap<Integer, SceneStatus> initialStatuses = new HashMap<>();
  private ArrayList<SceneItem> changedItems = new ArrayList<>();
  private HashMap<Integer, SceneItem> sceneItemsById;
}
