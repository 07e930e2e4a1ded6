/*
 * After a scene item's own query succeeds, follows up with a group settings query so the caller
 * receives one combined result.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.scene.interfaces.QuerySceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class SceneItemStatusCallback
  implements QuerySceneItemCallback
{
  public SceneItemStatusCallback(QuerySceneItemCallback callback, ChillSceneItem sceneItem)
  {
    this.callback = callback;
    this.sceneItem = sceneItem;
  }
  
  @Override
  public final void MethodToCallback(IOResponse response, DatabaseStatus status)
  {
    // Records whether any follow-up query started. If none did, UNKNOWN_ERROR is reported so the
    // caller still gets an answer.
    boolean queryStarted = false;
    if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
      this.callback.MethodToCallback(response, status);
    } else {
      GroupItem localGroupItem = this.sceneItem.GetTargetGroup();
      // Query the target group first, falling back to the scene's group
      if (localGroupItem == null || !localGroupItem.QuerySettings(new SceneItemStatusCallback2(this.callback, status))) {
        if (this.sceneItem.group != null) {
          queryStarted = this.sceneItem.group.QuerySettingsChange(new SceneItemGroupCallback(this.sceneItem, this.callback, status));
        }
      } else {
        queryStarted = true;
      }
      if (!queryStarted) {
        this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), status);
      }
    }
  }
  
  private final QuerySceneItemCallback callback;
  private final ChillSceneItem sceneItem;
}
