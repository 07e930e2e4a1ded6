/*
 * Handles the gateway's reply to a create-scene request for one DALI group and, when the request
 * is accepted, starts polling for completion. Failures, an unparsable packet,
 * MAXIMUM_SCENES_REACHED and any unexpected code go to the CreateSceneResponseCallback with scene
 * index -1, because no index was assigned. On sceneCreatedCode it reads the assigned index and
 * builds a POLL command for that index and group. It hands that command, with a fresh Timer, to
 * CreateScenePollCallback, which reports the final result.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.scene.interfaces.CreateSceneResponseCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.ControlPayloadValidateTarget;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.control.enums.ResponseCodeType;
import com.zentaro.mncp.control.enums.TargetType;

import java.util.Timer;

final class CreateSceneStatusCallback
  implements ControlCallback
{
  /**
   * Only sceneCreatedCode is compared against this reply. pollPendingCode and pollDoneCode are
   * passed on to the poller unchanged.
   */
  public CreateSceneStatusCallback(int groupId, ResponseCodeType sceneCreatedCode, ResponseCodeType pollPendingCode, ResponseCodeType pollDoneCode, CreateSceneResponseCallback callback, Control control)
  {
    this.groupId = groupId;
    this.sceneCreatedCode = sceneCreatedCode;
    this.pollPendingCode = pollPendingCode;
    this.pollDoneCode = pollDoneCode;
    this.callback = callback;
    this.control = control;
  }
  
  @Override
  public final void MethodToCallback(IOResponse response, ControlPayloadResponse payload)
  {
    if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
      this.callback.MethodToCallback(response, -1);
    } else if (!payload.IsValidPacket()) {
      this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), -1);
    } else if (payload.GetResponseCode() == ResponseCodeType.MAXIMUM_SCENES_REACHED.GetValue()) {
      this.callback.MethodToCallback(new IOResponse(IOResponseCodes.MAXIMUM_SUPPORTED_SCENES), -1);
    } else if (payload.GetResponseCode() != this.sceneCreatedCode.GetValue()) {
      this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), -1);
    } else {
      // Scene accepted: poll the gateway until creation of this scene index completes
      int sceneIndex = payload.GetSceneIndex();
      // Each accepted creation gets its own Timer, which the poller cancels once it reports a
      // final result.
      CreateScenePollCallback localCreateScenePollCallback = new CreateScenePollCallback(new ControlPayloadCommand(OperationType.POLL, CommandType.CREATE_SCENE, new ControlPayloadValidateTarget(TargetType.SINGLE_DALI_GROUP, this.groupId), sceneIndex), this.pollPendingCode, this.pollDoneCode, this.callback, this.control, sceneIndex, new Timer());
      // The first poll is also delayed by 200 ms rather than sent at once.
      localCreateScenePollCallback.scheduleRetry();
    }
  }
  
  private final int groupId;
  private final CreateSceneResponseCallback callback;
  private final Control control;
  private final ResponseCodeType pollDoneCode;
  private final ResponseCodeType pollPendingCode;
  private final ResponseCodeType sceneCreatedCode;
}
