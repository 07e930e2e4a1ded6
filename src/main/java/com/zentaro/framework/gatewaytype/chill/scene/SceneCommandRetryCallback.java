/*
 * Turns the replies to a scene command into one result for a SceneItemCallback, re-sending the
 * command on a Timer while the gateway answers with pendingCode. A transport failure, an
 * unparsable packet, doneCode or any other code ends the exchange with one report. The same
 * instance serves as the callback for every retry.
 */
package com.zentaro.framework.gatewaytype.chill.scene;

import com.zentaro.framework.control.Control;
import com.zentaro.framework.control.ControlCallback;
import com.zentaro.framework.scene.interfaces.SceneItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.ControlPayloadResponse;
import com.zentaro.mncp.control.enums.ResponseCodeType;

import java.util.Timer;

final class SceneCommandRetryCallback
  implements ControlCallback
{
  /**
   * The Timer is supplied by the caller; this class only schedules tasks on it.
   */
  public SceneCommandRetryCallback(ControlPayloadCommand command, ResponseCodeType pendingCode, ResponseCodeType doneCode, SceneItemCallback itemCallback, Control control, Timer timer)
  {
    this.command = command;
    this.pendingCode = pendingCode;
    this.doneCode = doneCode;
    this.itemCallback = itemCallback;
    this.control = control;
    this.timer = timer;
  }
  
  @Override
  public final void MethodToCallback(IOResponse response, ControlPayloadResponse payload)
  {
    if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
      this.itemCallback.MethodToCallback(response);
    } else if (!payload.IsValidPacket()) {
      this.itemCallback.MethodToCallback(new IOResponse(IOResponseCodes.FAILED_TO_PARSE_RESULT));
    } else if (payload.GetResponseCode() == this.doneCode.GetValue()) {
      this.itemCallback.MethodToCallback(new IOResponse());
    } else if (payload.GetResponseCode() == this.pendingCode.GetValue()) {
      // Gateway is still busy: ask again later
      scheduleRetry();
    } else {
      this.itemCallback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR));
    }
  }
  
  /**
   * Queues a DelayedControlTask on the timer 200 ms ahead and passes this instance, so the reply
   * comes back to MethodToCallback. The caller must invoke this once to send the first attempt.
   */
  public final void scheduleRetry()
  {
    this.timer.schedule(new com.zentaro.framework.gatewaytype.chill.control.DelayedControlTask(this.control, this.command, this), 200L);
  }
  
  private final Control control;
  private final ControlPayloadCommand command;
  private final ResponseCodeType doneCode;
  private final SceneItemCallback itemCallback;
  private final ResponseCodeType pendingCode;
  private final Timer timer;
}
