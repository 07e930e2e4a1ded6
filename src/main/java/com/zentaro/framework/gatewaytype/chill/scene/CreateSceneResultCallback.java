/*
 * Handles the end of a scene creation. A failed result goes straight to the SceneCallback. On
 * success, a scene settings query is started that carries the new index and name on to a
 * SceneLabelUpdateCallback.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.interfaces.CreateSceneResponseCallback;
import com.zentaro.framework.scene.interfaces.SceneCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class CreateSceneResultCallback
  implements CreateSceneResponseCallback
{
  public CreateSceneResultCallback(String name, Scene scene, SceneCallback callback)
  {
    this.sceneName = name;
    this.scene = scene;
    this.callback = callback;
  }
  
  @Override
  public final void MethodToCallback(IOResponse response, int sceneIndex)
  {
    if (response.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
      this.callback.MethodToCallback(response);
    } else if (!this.scene.QuerySettingsChange(new SceneLabelUpdateCallback(sceneIndex, this.sceneName, this.scene, this.callback))) {
      this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
    }
  }
  
  private final SceneCallback callback;
  private final Scene scene;
  private final String sceneName;
}
