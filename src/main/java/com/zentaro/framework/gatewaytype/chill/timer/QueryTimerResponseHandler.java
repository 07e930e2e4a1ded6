/*
 * Turns a timer payload reply into the result of a basic timer query. The transport calls
 * MethodToCallback through TimerPayloadCallback. The handler checks, in order, the transport code,
 * the payload response code, the timer ID given at construction and the number of status entries.
 * It then calls the stored QueryBasicTimerCallback once per call, with a state and the time
 * remaining.
 */
package com.zentaro.framework.gatewaytype.chill.timer;

import com.zentaro.framework.timer.enums.TimerState;
import com.zentaro.framework.timer.interfaces.QueryBasicTimerCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.timer.TimerPayloadResponse;
import com.zentaro.mncp.timer.TimerStatus;
import com.zentaro.mncp.timer.enums.Status;
import com.zentaro.mncp.timer.enums.TimerResponseCodes;

final class QueryTimerResponseHandler implements TimerPayloadCallback
{
 // ----------------
 // Member Variables
 // ----------------

 private final int timerId;
 private final QueryBasicTimerCallback callback;

 // ------------
 // Constructors
 // ------------

 /**
  * Constructor
  *
  * @param timerId the ID of the timer
  * @param callback the callback that will be returned for the query basic timer call
  */
 public QueryTimerResponseHandler(final int timerId, final QueryBasicTimerCallback callback)
 {
  this.timerId = timerId;
  this.callback = callback;
 }

 // ----------
 // Interfaces
 // ----------

 // TimerPayloadCallback
 // --------------------

 @Override
 public final void MethodToCallback(final IOResponse response, final TimerPayloadResponse timerPayload)
 {
  if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
  {
   // A failed transport response is passed through unchanged. Every failure branch reports
   // CANCELLED with zero time remaining.
   callback.MethodToCallback(response, TimerState.CANCELLED, 0);
  }
  else if (timerPayload.GetResponseCode() != TimerResponseCodes.TIMER_PAYLOAD)
  {
   callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), TimerState.CANCELLED, 0);
  }
  else if (timerPayload.GetTimerID() != timerId)
  {
   // A payload for a timer other than the one queried is treated as an error.
   callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), TimerState.CANCELLED, 0);
  }
  else if (!(timerPayload.GetTimerStatus().length <= 1) || !(timerPayload.GetTimerStatus().length > 0))
  {
   // Together the two length tests accept only a status array with exactly one entry, so an empty
   // array or two or more entries end here.
   callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), TimerState.CANCELLED, 0);
  }
  else
  {
   //extract value
   TimerStatus status = timerPayload.GetTimerStatus()[0];
   TimerState state;
   if (status.status == Status.IN_PROGRESS)
   {
    state = TimerState.RUNNING;
   }
   else if (status.status == Status.CANCELLED)
   {
    state = TimerState.CANCELLED;
   }
   else
   {
    // Any status other than IN_PROGRESS or CANCELLED is reported as COMPLETED.
    state = TimerState.COMPLETED;
   }
   callback.MethodToCallback(new IOResponse(), state, timerPayload.GetTimeRemaining());
  }
 }
}
