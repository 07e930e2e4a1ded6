/*
 * Polls the gateway about one scene being created and turns the replies into a single result for a
 * CreateSceneResponseCallback. A reply carrying pendingCode schedules the same command again on
 * the shared Timer. A transport failure, an unparsable packet, doneCode or any other code is
 * reported once with the scene index, and then the timer is cancelled. CreateSceneStatusCallback
 * builds this object and makes the first scheduleRetry call.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.scene.interfaces.CreateSceneResponseCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Timer;

final class CreateScenePollCallback
  implements ControlCallback
{
  /**
   * The timer belongs to this poll. It is cancelled on the first final outcome, and that also
   * discards any other task scheduled on it.
   */
  public CreateScenePollCallback(ControlPayloadCommand command, ResponseCodeType pendingCode, ResponseCodeType doneCode, CreateSceneResponseCallback callback, Control control, int sceneIndex, Timer timer)
  {
    this.command = command;
    this.pendingCode = pendingCode;
    this.doneCode = doneCode;
    this.callback = callback;
    this.control = control;
    this.sceneIndex = sceneIndex;
    this.timer = timer;
  }
  
  @Override
  public final void MethodToCallback(IOResponse response, ControlPayloadResponse payload)
  {
    // The checks run in order: transport result first, then packet validity. Payload codes are
    // therefore only read from a packet that parsed.
    if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
      this.callback.MethodToCallback(response, this.sceneIndex);
    } else if (!payload.IsValidPacket()) {
      this.callback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT), this.sceneIndex);
    } else if (payload.GetResponseCode() == this.doneCode.GetValue()) {
      // The no-argument IOResponse is what this package passes back as the success result.
      this.callback.MethodToCallback(new IOResponse(), this.sceneIndex);
    } else if (payload.GetResponseCode() == this.pendingCode.GetValue()) {
      // Creation still in progress: poll again later
      scheduleRetry();
      // Returning here skips the cancel below, so the timer stays alive to run the scheduled
      // retry.
      return;
    } else {
      this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), this.sceneIndex);
    }
    // Every other outcome is final, so the timer's thread ends here.
    this.timer.cancel();
  }
  
  /**
   * Sends the poll again after 200 ms through DelayedControlTask. The same instance handles each reply,
   * so polling continues while the gateway answers with pendingCode.
   */
  public final void scheduleRetry()
  {
    this.timer.schedule(new com.zentaro.framework.gatewaytype.chill.control.DelayedControlTask(this.control, this.command, this), 200L);
  }
  
  private final ControlPayloadCommand command;
  private final CreateSceneResponseCallback callback;
  private final Control control;
  private final ResponseCodeType doneCode;
  private final ResponseCodeType pendingCode;
  private final int sceneIndex;
  private final Timer timer;
}
